package zaltevo.v0710api08.symbol;

import java.io.Serializable;

/**
 * A volume group (an "array" in the script language): drives joined at one RAID level.
 */
public class VolumeGroup implements Serializable
{
    private int m_Number;
    private int m_RaidLevel;
    /**
     * The member drives, stored as passed in, not copied.
     */
    private TraySlot[] m_Drives;
    private int m_Owner;
    private long m_UsableCapacity;
    private long m_FreeCapacity;

    public VolumeGroup(int number, int raidLevel, TraySlot[] drives, int owner, long usableCapacity)
    {
        m_Number = number;
        // Number and RAID level have no setters and keep their constructed values.
        m_RaidLevel = raidLevel;
        m_Drives = drives;
        m_Owner = owner;
        m_UsableCapacity = usableCapacity;
        // A new group has nothing allocated, so free capacity starts equal to usable capacity.
        m_FreeCapacity = usableCapacity;
    }

    public int getNumber()
    {
        return m_Number;
    }

    public int getRaidLevel()
    {
        return m_RaidLevel;
    }

    public TraySlot[] getDrives()
    {
        return m_Drives;
    }

    /** @return the index of the owning controller, 0 for a and 1 for b */
    public int getOwner()
    {
        return m_Owner;
    }

    public void setOwner(int owner)
    {
        m_Owner = owner;
    }

    public long getUsableCapacity()
    {
        return m_UsableCapacity;
    }

    public long getFreeCapacity()
    {
        return m_FreeCapacity;
    }

    public void setFreeCapacity(long freeCapacity)
    {
        m_FreeCapacity = freeCapacity;
    }
}
