package zaltevo.dmv.internal;

import java.io.Serializable;
import java.util.Vector;

/**
 * A node of the management domain: this management station, a host with a
 * host agent, a storage array, or a device that could not be identified.
 */
public class DomainNode implements Serializable
{
    /**
     * Types and statuses are saved with each node, so renumbering them changes what saved files
     * mean.
     */
    public static final int TYPE_MANAGEMENT_STATION = 0;
    public static final int TYPE_HOST = 1;
    public static final int TYPE_STORAGE_ARRAY = 2;
    public static final int TYPE_UNIDENTIFIED = 3;

    public static final int STATUS_INITIALIZING = 0;
    public static final int STATUS_FIXING = 1;
    public static final int STATUS_NEEDS_ATTENTION = 2;
    public static final int STATUS_OPTIMAL = 3;
    public static final int STATUS_UNRESPONSIVE = 4;

    private String m_Name;
    private int m_NodeType;
    /**
     * Every node starts out initializing; only DMVHostNode sets another status at once.
     */
    private int m_Status = STATUS_INITIALIZING;
    /**
     * Its kind depends on the node type. Nodes made by createUnidentifiedNode hold null.
     */
    private Object m_NodeInfo;
    private Connectivity m_Connectivity = new Connectivity();
    private Vector m_AlertSettings = new Vector();

    public DomainNode(String name, int nodeType, Object nodeInfo)
    {
        m_Name = name;
        m_NodeType = nodeType;
        m_NodeInfo = nodeInfo;
    }

    public String getName()
    {
        return m_Name;
    }

    /** @return one of the TYPE_ constants */
    public int getNodeType()
    {
        return m_NodeType;
    }

    /** @return one of the STATUS_ constants */
    public int getStatus()
    {
        return m_Status;
    }

    /**
     * The setters are package-private, so only this package changes a node; NodeProvider saves the
     * changes.
     */
    void setStatus(int status)
    {
        m_Status = status;
    }

    /**
     * @return for an array its SANicAndLocationInfo[], one per controller
     *         added directly; for a host or this station its InetAddress[]
     */
    public Object getNodeInfo()
    {
        return m_NodeInfo;
    }

    void setNodeInfo(Object nodeInfo)
    {
        m_NodeInfo = nodeInfo;
    }

    public Connectivity getConnectivity()
    {
        return m_Connectivity;
    }

    /** @return where alerts about this node are mailed */
    public AlertSetting[] getAlertSettings()
    {
        // This is a copy; adding goes through addAlertSetting.
        AlertSetting[] settings = new AlertSetting[m_AlertSettings.size()];
        m_AlertSettings.copyInto(settings);
        return settings;
    }

    void addAlertSetting(AlertSetting setting)
    {
        m_AlertSettings.addElement(setting);
    }
}
