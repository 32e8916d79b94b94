package zaltevo.dmv;

/**
 * Is told of the errors that the management station's background work meets.
 */
public interface DMVLogListener
{
    /**
     * Called on AlertManager's mail thread, so GUI work must move to the event thread.
     */
    void doDMVLog(DMVLogEvent event);
}
