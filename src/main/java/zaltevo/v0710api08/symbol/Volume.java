/*
 * Serializable bag of a volume's settings, filled by plain setters that check no ranges; a fresh
 * Volume carries the defaults set on its fields, and SYMbolAPIClientV1 sends one as the template
 * of createVolume or as the settings of setVolumeParams.
 */
package zaltevo.v0710api08.symbol;

import java.io.Serializable;

/**
 * A volume (a "logicaldrive" in the script language) and its settings.
 */
public class Volume implements Serializable
{
    /**
     * Null until set; the client's setVolumeParams and deleteVolume name volumes by such label
     * strings.
     */
    private String m_Label;
    /**
     * Defaults to 0, which createVolume reads as no group, so a fresh template makes a new group
     * from the given drives or from driveCount free drives.
     */
    private int m_VolumeGroup;
    /**
     * Starts at 0 and is not checked here against any group's free capacity.
     */
    private long m_Capacity;
    /**
     * 64 KB unless set.
     */
    private int m_SegmentSize = 64;
    /**
     * Defaults to 0, controller a.
     */
    private int m_Owner;
    /**
     * Starts as fileSystem; the setter stores any string, not only the three names that
     * getUsageHint lists.
     */
    private String m_UsageHint = "fileSystem";
    /**
     * A fresh volume is mapped to the default host group.
     */
    private boolean m_DefaultMapping = true;
    /**
     * Index 8 lies midway in the 0 to 15 range; nothing here keeps a value set later inside that
     * range.
     */
    private int m_CacheFlushModifier = 8;
    /**
     * Starts false, while media scan, mirroring, read caching and write caching start enabled.
     */
    private boolean m_CacheWithoutBatteryEnabled;
    private boolean m_MediaScanEnabled = true;
    private boolean m_MirrorEnabled = true;
    /**
     * Redundancy check starts disabled.
     */
    private boolean m_RedundancyCheckEnabled;
    private boolean m_ReadCacheEnabled = true;
    private int m_ReadAheadMultiplier = 1;
    /**
     * 2 is the middle of the range from 0, highest, to 4, lowest.
     */
    private int m_ModificationPriority = 2;
    private boolean m_WriteCacheEnabled = true;

    /** @return the volume's label */
    public String getLabel()
    {
        return m_Label;
    }

    public void setLabel(String label)
    {
        m_Label = label;
    }

    /** @return the number of its volume group */
    public int getVolumeGroup()
    {
        return m_VolumeGroup;
    }

    public void setVolumeGroup(int volumeGroup)
    {
        m_VolumeGroup = volumeGroup;
    }

    /** @return its capacity in bytes */
    public long getCapacity()
    {
        return m_Capacity;
    }

    public void setCapacity(long capacity)
    {
        m_Capacity = capacity;
    }

    /** @return its segment size in KB */
    public int getSegmentSize()
    {
        return m_SegmentSize;
    }

    public void setSegmentSize(int segmentSize)
    {
        m_SegmentSize = segmentSize;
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

    /** @return fileSystem, dataBase or multiMedia */
    public String getUsageHint()
    {
        return m_UsageHint;
    }

    public void setUsageHint(String usageHint)
    {
        m_UsageHint = usageHint;
    }

    /** @return true if it is mapped to the default host group */
    public boolean isDefaultMapping()
    {
        return m_DefaultMapping;
    }

    public void setDefaultMapping(boolean defaultMapping)
    {
        m_DefaultMapping = defaultMapping;
    }

    /** @return the cache flush modifier index, 0 immediate to 15 infinite */
    public int getCacheFlushModifier()
    {
        return m_CacheFlushModifier;
    }

    public void setCacheFlushModifier(int cacheFlushModifier)
    {
        m_CacheFlushModifier = cacheFlushModifier;
    }

    public boolean isCacheWithoutBatteryEnabled()
    {
        return m_CacheWithoutBatteryEnabled;
    }

    public void setCacheWithoutBatteryEnabled(boolean cacheWithoutBatteryEnabled)
    {
        m_CacheWithoutBatteryEnabled = cacheWithoutBatteryEnabled;
    }

    public boolean isMediaScanEnabled()
    {
        return m_MediaScanEnabled;
    }

    public void setMediaScanEnabled(boolean mediaScanEnabled)
    {
        m_MediaScanEnabled = mediaScanEnabled;
    }

    public boolean isMirrorEnabled()
    {
        return m_MirrorEnabled;
    }

    public void setMirrorEnabled(boolean mirrorEnabled)
    {
        m_MirrorEnabled = mirrorEnabled;
    }

    public boolean isRedundancyCheckEnabled()
    {
        return m_RedundancyCheckEnabled;
    }

    public void setRedundancyCheckEnabled(boolean redundancyCheckEnabled)
    {
        m_RedundancyCheckEnabled = redundancyCheckEnabled;
    }

    public boolean isReadCacheEnabled()
    {
        return m_ReadCacheEnabled;
    }

    public void setReadCacheEnabled(boolean readCacheEnabled)
    {
        m_ReadCacheEnabled = readCacheEnabled;
    }

    public int getReadAheadMultiplier()
    {
        return m_ReadAheadMultiplier;
    }

    public void setReadAheadMultiplier(int readAheadMultiplier)
    {
        m_ReadAheadMultiplier = readAheadMultiplier;
    }

    /** @return the modification priority, 0 highest to 4 lowest */
    public int getModificationPriority()
    {
        return m_ModificationPriority;
    }

    public void setModificationPriority(int modificationPriority)
    {
        m_ModificationPriority = modificationPriority;
    }

    public boolean isWriteCacheEnabled()
    {
        return m_WriteCacheEnabled;
    }

    public void setWriteCacheEnabled(boolean writeCacheEnabled)
    {
        m_WriteCacheEnabled = writeCacheEnabled;
    }
}
