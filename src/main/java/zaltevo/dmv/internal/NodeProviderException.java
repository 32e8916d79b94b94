package zaltevo.dmv.internal;

/**
 * A device could not be discovered.
 */
public class NodeProviderException extends Exception
{
    /** No route to the address. */
    public static final int NO_ROUTE_ERROR = 1;
    /** Nothing listens at the address. */
    public static final int CONNECTION_REFUSED_ERROR = 2;
    /** The address did not answer in time. */
    public static final int TIMEOUT_ERROR = 3;
    /** The connection failed. */
    public static final int NETWORK_ERROR = 4;
    /** The address answered but no storage array could be reached through it. */
    public static final int NO_STORAGE_ARRAY_ERROR = 7;

    private int m_ErrorCode;

    /**
     * The code is stored as given; nothing checks that it is one of the constants above, so
     * getErrorCode returns whatever was passed.
     */
    public NodeProviderException(int errorCode)
    {
        m_ErrorCode = errorCode;
    }

    /** @return one of the error codes above */
    public int getErrorCode()
    {
        return m_ErrorCode;
    }
}
