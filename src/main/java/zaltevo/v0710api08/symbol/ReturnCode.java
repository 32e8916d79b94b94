/*
 * Carries one int result as a serializable object; callers such as SYMbolAPIClientV1.bindThrough
 * compare getValue() with these constants, and the constructor takes any int unchecked, so a code
 * outside them reaches the caller as it is.
 */
package zaltevo.v0710api08.symbol;

import java.io.Serializable;

/**
 * The array's answer to a change: RETCODE_OK, or why it refused.
 */
public class ReturnCode implements Serializable
{
    /**
     * The codes run from 1 to 12 without gaps, so 0 matches none of them.
     */
    public static final int RETCODE_OK = 1;
    public static final int RETCODE_ERROR = 2;
    public static final int RETCODE_PASSWORD_FAILED = 3;
    public static final int RETCODE_UNKNOWN_CONTROLLER = 4;
    public static final int RETCODE_NO_CAPACITY = 5;
    public static final int RETCODE_UNKNOWN_DRIVE = 6;
    public static final int RETCODE_DRIVE_ASSIGNED = 7;
    public static final int RETCODE_UNKNOWN_VOLUME = 8;
    public static final int RETCODE_UNKNOWN_VOLUME_GROUP = 9;
    public static final int RETCODE_BOTH_CONTROLLERS_PASSIVE = 10;
    public static final int RETCODE_DUPLICATE_LABEL = 11;
    public static final int RETCODE_INVALID_PARAMETER = 12;

    private int m_Value;

    public ReturnCode(int value)
    {
        m_Value = value;
    }

    public int getValue()
    {
        return m_Value;
    }
}
