package zaltevo.dmv.internal;

import java.util.EventObject;

/**
 * Tells that the domain changed.
 */
public class DomainChangeEvent extends EventObject
{
    /** A node's status changed; getNode() names it. */
    public static final int NODE_STATUS_CHANGED = 2;
    /** A discovery found nothing new. */
    public static final int DISCOVERY_NOTHING_NEW = 4;
    /** A discovery added the edges of getDiscoveredEdges(). */
    public static final int DISCOVERY_DONE = 6;

    private int m_EventType;
    private Edge[] m_DiscoveredEdges;
    private DomainNode m_Node;

    /**
     * NodeProvider passes null edges for NODE_STATUS_CHANGED and a null node for discovery events.
     * The array is kept, not copied.
     */
    public DomainChangeEvent(Object source, int eventType, Edge[] discoveredEdges, DomainNode node)
    {
        super(source);
        m_EventType = eventType;
        m_DiscoveredEdges = discoveredEdges;
        m_Node = node;
    }

    public int getEventType()
    {
        return m_EventType;
    }

    public Edge[] getDiscoveredEdges()
    {
        // For DISCOVERY_NOTHING_NEW from NodeProvider this is an empty array.
        return m_DiscoveredEdges;
    }

    public DomainNode getNode()
    {
        return m_Node;
    }
}
