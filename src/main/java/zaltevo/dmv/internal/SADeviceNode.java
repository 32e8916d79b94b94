package zaltevo.dmv.internal;

/**
 * A storage array. Its node info lists the controllers added directly.
 */
public class SADeviceNode extends DomainNode
{
    private byte[] m_WorldWideName;
    private int m_ControllerCount;

    SADeviceNode(String name, byte[] worldWideName, int controllerCount)
    {
        super(name, TYPE_STORAGE_ARRAY, new SANicAndLocationInfo[0]);
        m_WorldWideName = worldWideName;
        m_ControllerCount = controllerCount;
    }

    byte[] getWorldWideName()
    {
        return m_WorldWideName;
    }

    /**
     * @return true if the array is attached directly and not all of its
     *         controllers have been added
     */
    public boolean hasIncompletePath()
    {
        // The constructor gives an empty controller array, so a new array reports no incomplete
        // path until controllers are added.
        int added = ((SANicAndLocationInfo[])getNodeInfo()).length;
        // Example: 1 of 2 controllers added gives true; 0 added means not attached directly, so
        // false.
        return added > 0 && added < m_ControllerCount;
    }
}
