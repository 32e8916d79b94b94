package zaltevo.dmv.internal;

/**
 * The configuration file could not be read or written.
 */
public class DataStoreException extends Exception
{
    /** The file may not be read. */
    public static final int READ_PERMISSION_ERROR = 1;
    /** The file may not be written. */
    public static final int WRITE_PERMISSION_ERROR = 4;
    /** The file holds no configuration. */
    public static final int CORRUPTED_ERROR = 6;
    /** The file does not exist. */
    public static final int NOT_EXIST_ERROR = 13;
    /** The data directory does not exist. */
    public static final int DIRECTORY_ERROR = 15;

    private int m_ErrorCode;

    /**
     * The code is kept as given and not checked. DataStore itself treats a missing file as an
     * empty store rather than raising NOT_EXIST_ERROR.
     */
    public DataStoreException(int errorCode)
    {
        m_ErrorCode = errorCode;
    }

    /** @return one of the error codes above */
    public int getErrorCode()
    {
        return m_ErrorCode;
    }
}
