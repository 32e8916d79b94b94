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
    private DomainNode m_FromNode;
    private DomainNode m_ToNode;
    private LinkPath[] m_LinkPaths;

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
        return m_LinkPaths;
    }

    void setLinkPath(LinkPath[] linkPaths)
    {
        m_LinkPaths = linkPaths;
    }
}
