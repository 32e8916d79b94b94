package zaltevo.v0710api08.symbol;

import java.io.Serializable;
import java.util.Vector;

/**
 * The whole configuration and status of an array, as one read returns it.
 */
public class ObjectBundle implements Serializable
{
    /**
     * Status values start at 1, so a zero status matches neither constant.
     */
    public static final int STATUS_OPTIMAL = 1;
    public static final int STATUS_NEEDS_ATTENTION = 2;
    /** Size of the array's global NVSRAM region. */
    public static final int GLOBAL_NVSRAM_SIZE = 160;

    private SAInfo m_SAInfo;
    /**
     * A new bundle reports optimal until setStatus says otherwise.
     */
    private int m_Status = STATUS_OPTIMAL;
    /**
     * Every Vector starts empty and its getter returns it directly, so callers fill the bundle by
     * adding to these. Element types are listed on the getters.
     */
    private Vector m_Controllers = new Vector();
    private Vector m_Drives = new Vector();
    private Vector m_VolumeGroups = new Vector();
    private Vector m_Volumes = new Vector();
    private Vector m_HostTypes = new Vector();
    private Vector m_EventLog = new Vector();
    /**
     * Zero-filled and exactly GLOBAL_NVSRAM_SIZE (160) bytes long.
     */
    private byte[] m_GlobalNVSRAM = new byte[GLOBAL_NVSRAM_SIZE];
    /**
     * Defaults of a new bundle: 16 KB cache blocks, flush start and stop both at 80 percent, and
     * media scan every 30 days.
     */
    private int m_CacheBlockSize = 16;
    private int m_DemandFlushAmount = 80;
    private int m_DemandFlushThreshold = 80;
    private int m_MediaScanRate = 30;
    /**
     * Milliseconds since 1970, the scale of System.currentTimeMillis.
     */
    private long m_BatteryInstallDate;

    /**
     * Only the identity and battery date come from the caller. Everything else takes the field
     * defaults above.
     */
    public ObjectBundle(SAInfo saInfo, long batteryInstallDate)
    {
        m_SAInfo = saInfo;
        m_BatteryInstallDate = batteryInstallDate;
    }

    public SAInfo getSAInfo()
    {
        return m_SAInfo;
    }

    /** @return STATUS_OPTIMAL or STATUS_NEEDS_ATTENTION */
    public int getStatus()
    {
        return m_Status;
    }

    public void setStatus(int status)
    {
        m_Status = status;
    }

    /** @return the Controllers, a first */
    public Vector getControllers()
    {
        return m_Controllers;
    }

    /** @return the Drives */
    public Vector getDrives()
    {
        return m_Drives;
    }

    /** @return the VolumeGroups */
    public Vector getVolumeGroups()
    {
        return m_VolumeGroups;
    }

    /** @return the Volumes */
    public Vector getVolumes()
    {
        return m_Volumes;
    }

    /** @return the HostTypes of the host type table */
    public Vector getHostTypes()
    {
        return m_HostTypes;
    }

    /** @return the event log's entries, as Strings */
    public Vector getEventLog()
    {
        return m_EventLog;
    }

    public byte[] getGlobalNVSRAM()
    {
        return m_GlobalNVSRAM;
    }

    /** @return the cache block size in KB */
    public int getCacheBlockSize()
    {
        return m_CacheBlockSize;
    }

    public void setCacheBlockSize(int cacheBlockSize)
    {
        m_CacheBlockSize = cacheBlockSize;
    }

    /** @return the percentage of the cache flushed on demand (cacheFlushStop) */
    public int getDemandFlushAmount()
    {
        return m_DemandFlushAmount;
    }

    public void setDemandFlushAmount(int demandFlushAmount)
    {
        m_DemandFlushAmount = demandFlushAmount;
    }

    /** @return the percentage of unwritten cache that starts a flush (cacheFlushStart) */
    public int getDemandFlushThreshold()
    {
        return m_DemandFlushThreshold;
    }

    public void setDemandFlushThreshold(int demandFlushThreshold)
    {
        m_DemandFlushThreshold = demandFlushThreshold;
    }

    /** @return the media scan rate in days, 0 if media scan is disabled */
    public int getMediaScanRate()
    {
        return m_MediaScanRate;
    }

    public void setMediaScanRate(int mediaScanRate)
    {
        m_MediaScanRate = mediaScanRate;
    }

    /** @return the battery install date, in milliseconds since 1970 */
    public long getBatteryInstallDate()
    {
        return m_BatteryInstallDate;
    }

    public void setBatteryInstallDate(long batteryInstallDate)
    {
        m_BatteryInstallDate = batteryInstallDate;
    }
}
