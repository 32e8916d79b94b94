package zaltevo.dmv.internal;

import java.util.Arrays;

/**
 * Small helpers of the management station's configuration.
 */
public class InternalUtilities
{
    private InternalUtilities() {}

    /** @return true if both arrays hold the same bytes */
    public static boolean areByteArraysEqual(byte[] first, byte[] second)
    {
        // Two nulls count as equal; a null and an array do not.
        return Arrays.equals(first, second);
    }
}
