/*
 * Adds a host type index to an NVSRAM byte attribute, so the offset, value and mask apply to one
 * host type's entry.
 */
package zaltevo.v0710api08.sam.scriptengine;

public class HostNVSRAMAttribute extends NVSRAMAttribute
{
    /**
     * Left at 0 by the no-argument constructor.
     */
    private int m_HostTypeIndex;

    public HostNVSRAMAttribute()
    {
    }

    /**
     * HostNVSRAMAttribute
     *
     * @param hostTypeIndex int
     * @param offset int
     */
    public HostNVSRAMAttribute(int hostTypeIndex, int offset)
    {
        super(offset);
        m_HostTypeIndex = hostTypeIndex;
        // Must follow super(offset) because that constructor sets NVSRAM_BYTE; this call replaces
        // it with HOST_NVSRAM_BYTE.
        setAttributeType(HOST_NVSRAM_BYTE);
    }

    /** @return int */
    public int getHostTypeIndex()
    {
        return m_HostTypeIndex;
    }

    /** @param hostTypeIndex int */
    public void setHostTypeIndex(int hostTypeIndex)
    {
        m_HostTypeIndex = hostTypeIndex;
    }
}
