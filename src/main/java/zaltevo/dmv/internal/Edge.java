package zaltevo.dmv.internal;

import zaltevo.shared.LinkPath;

import java.io.Serializable;

/**
 * Joins a node to its parent: an array to this station or to the host whose
 * agent manages it, a host or an unidentified device to this station. It
 * holds the link paths that reach the child through the parent.
 */
public class Edge implements Serializable
{
    /** The child answers through this edge. */
    public static final int STATUS_OPTIMAL = 0;
    /** The child does not answer through this edge. */
    public static final int STATUS_UNRESPONSIVE = 3;

    /**
     * "From" is the child and "to" is the parent: edges point upward, to the station.
     */
    private DomainNode m_FromNode;
    private DomainNode m_ToNode;
    private LinkPath[] m_LinkPaths;
    private int m_Status = STATUS_OPTIMAL;

    /**
     * Creating an Edge registers it with both nodes, which changes the graph. Never build one just
     * to compare.
     */
    Edge(DomainNode child, DomainNode parent, LinkPath[] linkPaths)
    {
        m_FromNode = child;
        m_ToNode = parent;
        m_LinkPaths = linkPaths;
        child.getConnectivity().addOutEdge(this);
        parent.getConnectivity().addInEdge(this);
    }

    /** @return the child */
    public DomainNode getFromNode()
    {
        return m_FromNode;
    }

    /** @return the parent */
    public DomainNode getToNode()
    {
        return m_ToNode;
    }

    public LinkPath[] getLinkPath()
    {
        // The array itself is returned, not a copy. To add a path, build a longer array and pass
        // it to setLinkPath.
        return m_LinkPaths;
    }

    void setLinkPath(LinkPath[] linkPaths)
    {
        m_LinkPaths = linkPaths;
    }

    /** @return STATUS_OPTIMAL or STATUS_UNRESPONSIVE */
    public int getStatus()
    {
        return m_Status;
    }

    /**
     * Edge statuses (0, 3) differ from DomainNode's, so node statuses must be mapped, as
     * NodeProvider.setNodeStatus does.
     */
    void setStatus(int status)
    {
        m_Status = status;
    }
}
