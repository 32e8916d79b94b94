package zaltevo.dmv.util;

/**
 * Told by a BackgroundTask, on the event dispatch thread, how its
 * operation ended.
 */
public interface BackgroundTaskComplete
{
    /**
     * Called when performOp() has returned.
     */
    public void done();


    /**
     * Called when performOp() has thrown.
     *
     * @param e the exception performOp() threw
     */
    public void handleException(Exception e);
}
