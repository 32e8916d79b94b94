package zaltevo.shared;

/**
 * Where the Persistent Monitor writes its messages.
 */
public interface SystemLogger
{
    /** Severity of an informational message. */
    public static final int SEVERITY_INFORMATION = 6;
    /** Severity of an error message. */
    public static final int SEVERITY_ERROR = 3;

    /**
     * @param msg the text to log
     * @param severity SEVERITY_INFORMATION or SEVERITY_ERROR
     */
    void log(String msg, int severity);
}
