package zaltevo.dmv.internal;

import java.io.Serializable;
import java.util.Vector;

/**
 * The edges of a node: out edges lead to its parents, in edges come from its children.
 */
public class Connectivity implements Serializable
{
    private Vector m_OutEdges = new Vector();
    private Vector m_InEdges = new Vector();

    public Edge[] getOutEdges()
    {
        // Both getters return copies. Only Edge's constructor adds to these lists, one edge at
        // each end.
        Edge[] edges = new Edge[m_OutEdges.size()];
        m_OutEdges.copyInto(edges);
        return edges;
    }

    public Edge[] getInEdges()
    {
        Edge[] edges = new Edge[m_InEdges.size()];
        m_InEdges.copyInto(edges);
        return edges;
    }

    void addOutEdge(Edge edge)
    {
        m_OutEdges.addElement(edge);
    }

    void addInEdge(Edge edge)
    {
        m_InEdges.addElement(edge);
    }
}
