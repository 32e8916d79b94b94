package zaltevo.dmv.internal;

/**
 * Follows how far a discovery has come.
 */
public interface OperationProgressListener
{
    /** @param percentComplete 0 to 100 */
    void operationProgressed(int percentComplete);
}
