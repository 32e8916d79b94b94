/*
 * Identifies the attribute of a script statement by an int type code. The base class holds only
 * that code, and subclasses such as BooleanAttributeValuePair add the value. CommandExecutor
 * switches on getAttributeType and then casts to the subclass it expects for that code, so an
 * object's code and its subclass must agree.
 */
package zaltevo.v0710api08.sam.scriptengine;

/**
 * An attribute named in a script statement; its type says which one. The
 * subclasses carry the value that a statement sets.
 */
public class Attribute
{
    /**
     * The codes are distinct but not contiguous, since 2 and 19 are absent. CommandExecutor only
     * matches them in switch statements, so the gaps change nothing there.
     */
    public static final int AVAILABILITY = 0;
    public static final int BATTERY = 1;
    public static final int CACHE_BLOCK_SIZE = 3;
    public static final int CACHE_FLUSH_MODIFIER = 4;
    public static final int CACHE_WITHOUT_BATTERY_ENABLED = 5;
    public static final int NVSRAM_BYTE = 6;
    public static final int MODE = 7;
    public static final int PROFILE = 8;
    public static final int HEALTH_STATUS = 9;
    public static final int TIME_OF_DAY = 10;
    public static final int HOTSPARE = 11;
    public static final int OWNER = 12;
    public static final int USER_LABEL = 13;
    public static final int SEGMENT_SIZE = 14;
    public static final int MODIFICATION_PRIORITY = 15;
    public static final int READ_CACHE_ENABLED = 16;
    public static final int REDUNDANCY_CHECK_ENABLED = 17;
    public static final int MEDIA_SCAN_ENABLED = 18;
    public static final int CAPACITY = 20;
    public static final int MEDIA_SCAN_RATE = 21;
    public static final int DEMAND_FLUSH_AMOUNT = 22;
    public static final int RESET_CONFIGURATION = 23;
    public static final int DEMAND_FLUSH_THRESHOLD = 24;
    public static final int MIRROR_ENABLED = 25;
    public static final int RAID_LEVEL = 26;
    public static final int READ_AHEAD_MULTIPLIER = 27;
    public static final int WRITE_CACHE_ENABLED = 28;
    public static final int USAGE_HINT = 29;
    public static final int PASSWORD = 30;
    public static final int CLEAR_EVENT_LOG = 31;
    public static final int MAPPING = 32;
    public static final int HOST_NVSRAM_BYTE = 33;
    public static final int GLOBAL_NVSRAM_BYTE = 34;
    public static final int HOST_TYPE_TABLE = 35;
    public static final int RLS_COUNTS = 36;

    /**
     * An int field starts at 0, which is AVAILABILITY, so an object built with the no-argument
     * constructor is an AVAILABILITY attribute until setAttributeType is called.
     */
    private int m_AttributeType;

    public Attribute()
    {
    }

    public Attribute(int attributeType)
    {
        m_AttributeType = attributeType;
    }

    /** @return which attribute this is, one of the constants above */
    public int getAttributeType()
    {
        return m_AttributeType;
    }

    /**
     * Changing the code after construction also changes which cast CommandExecutor applies, so the
     * new code must still match this object's subclass.
     */
    public void setAttributeType(int attributeType)
    {
        m_AttributeType = attributeType;
    }
}
