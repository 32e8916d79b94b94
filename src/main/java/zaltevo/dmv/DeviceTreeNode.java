package zaltevo.dmv;

import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.Edge;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the EMW's device tree: a DomainNode and the edge to its parent.
 */
public class DeviceTreeNode extends DefaultMutableTreeNode
{
    private Edge m_ParentEdge;

    /**
     * @param parentEdge the edge to the parent, null for the root
     */
    public DeviceTreeNode(DomainNode node, Edge parentEdge)
    {
        super(node);
        m_ParentEdge = parentEdge;
    }

    /** @return the status of the edge to the parent: Edge.STATUS_OPTIMAL or STATUS_UNRESPONSIVE */
    public int getParentEdgeStatus()
    {
        // The root has no edge and is always shown as optimal.
        return m_ParentEdge == null ? Edge.STATUS_OPTIMAL : m_ParentEdge.getStatus();
    }

    public String getDisplayName()
    {
        // The user object must be a DomainNode.
        return ((DomainNode)getUserObject()).getName();
    }

    public String toString()
    {
        return getDisplayName();
    }
}
