package zaltevo.v0710api08.symbol;

import java.io.Serializable;

/**
 * One drive: its place, capacity, use and link error counters.
 */
public class Drive implements Serializable
{
    private TraySlot m_Location;
    private long m_Capacity;
    private boolean m_HotSpare;
    private boolean m_Failed;
    /**
     * 0 means the drive is in no volume group, and that is where a new Drive starts.
     */
    private int m_VolumeGroup;
    /**
     * Always three counters, in the order the getter's comment gives. The getter hands out this
     * array, so writes through it change the drive.
     */
    private int[] m_LinkErrors = new int[3];

    /**
     * Hot spare and failed start false, and the volume group starts at 0.
     */
    public Drive(TraySlot location, long capacity)
    {
        m_Location = location;
        m_Capacity = capacity;
    }

    public TraySlot getLocation()
    {
        return m_Location;
    }

    public long getCapacity()
    {
        return m_Capacity;
    }

    public boolean isHotSpare()
    {
        return m_HotSpare;
    }

    public void setHotSpare(boolean hotSpare)
    {
        m_HotSpare = hotSpare;
    }

    public boolean isFailed()
    {
        return m_Failed;
    }

    public void setFailed(boolean failed)
    {
        m_Failed = failed;
    }

    /** @return the number of the volume group the drive belongs to, 0 if none */
    public int getVolumeGroup()
    {
        return m_VolumeGroup;
    }

    public void setVolumeGroup(int volumeGroup)
    {
        m_VolumeGroup = volumeGroup;
    }

    /** @return the link failure, loss of sync and invalid transmission word counts */
    public int[] getLinkErrors()
    {
        return m_LinkErrors;
    }
}
