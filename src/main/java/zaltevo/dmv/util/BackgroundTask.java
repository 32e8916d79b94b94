package zaltevo.dmv.util;

import javax.swing.SwingUtilities;

/**
 * A thread that runs performOp() away from the event dispatch thread and
 * then tells its observer, on the event dispatch thread, whether it
 * completed or threw; a task interrupted to cancel it tells nobody.
 */
public abstract class BackgroundTask extends Thread
{
    private BackgroundTaskComplete m_Observer;


    /**
     * @param observer told how performOp() ended
     */
    public BackgroundTask(BackgroundTaskComplete observer)
    {
        m_Observer = observer;
    }


    /**
     * The work of the task; runs on this thread.
     *
     * @throws Exception handed to the observer's handleException
     */
    public abstract void performOp() throws Exception;


    public void run()
    {
        Exception failure = null;

        try
        {
            performOp();
        }
        catch (Exception e)
        {
            // Only Exception is caught; an Error ends the thread without telling the observer.
            failure = e;
        }
        // Checked after performOp; if performOp cleared the interrupt status, the observer is
        // still told.
        if (!isInterrupted())
        {
            SwingUtilities.invokeLater(new Notifier(failure));
        }
    }


    /**
     * Tells the observer the outcome on the event dispatch thread.
     */
    class Notifier implements Runnable
    {
        private Exception m_Failure;

        Notifier(Exception failure)
        {
            m_Failure = failure;
        }

        public void run()
        {
            if (m_Failure == null)
            {
                m_Observer.done();
            }
            else
            {
                m_Observer.handleException(m_Failure);
            }
        }
    }
}
