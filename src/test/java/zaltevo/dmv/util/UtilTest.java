/*
 * Drives MessageBox dialogs on the Swing event thread and checks the response that each way of
 * answering yields, and checks that BackgroundTask reports success or failure to its observer on
 * the event thread. Boxes are built and answered inside invokeAndWait, which leaves the dialog in
 * m_Box for the test thread to read afterwards. Buttons are found by their localized text through
 * SalsaResource. For BackgroundTask, an Observer records what it was told and releases a latch
 * that the test waits on with a timeout.
 */
package zaltevo.dmv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import zaltevo.dmv.SalsaResource;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

/**
 * MessageBox responses and default button, BackgroundTask notification.
 */
public class UtilTest
{
    /**
     * Upper bound on waiting for a background task's callback before the test fails.
     */
    private static final int TIMEOUT_SECONDS = 10;
    /**
     * Milliseconds before the timer presses Retry in the modal dialog.
     */
    private static final int CLICK_DELAY     = 300;

    /**
     * Set on the event thread inside invokeAndWait and read by the test thread once that call
     * returns.
     */
    private MessageBox m_Box;


    @Test
    public void yesNoAnswersThePressedButton() throws Exception
    {
        assertEquals(MessageBox.YES, pressAndGetResponse("BUTTON_YES"));
        assertEquals(MessageBox.NO, pressAndGetResponse("BUTTON_NO"));
    }


    @Test
    public void closingYesNoAnswersNo() throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                m_Box = newBox(MessageBox.DEFAULT_FIRST_BUTTON, MessageBox.OPTION_YES_NO);
                m_Box.setVisible(true);
                // Sending WINDOW_CLOSING imitates the user closing the window without pressing a
                // button.
                m_Box.dispatchEvent(new WindowEvent(m_Box, WindowEvent.WINDOW_CLOSING));
            }
        });
        assertEquals(MessageBox.NO, m_Box.getResponse());
    }


    @Test
    public void modalRetryCancelAnswersRetry() throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // The seven-argument form with true gives the modal box, and Cancel is passed as
                // the default button, so a Retry answer can only come from the press.
                m_Box = new MessageBox((Frame)null, "title", "message", MessageBox.CANCEL,
                                       MessageBox.OPTION_RETRY_CANCEL, MessageBox.ERROR_MESSAGE, true);
                Timer timer = new Timer(CLICK_DELAY, new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        findButton(m_Box, "BUTTON_RETRY").doClick();
                    }
                });
                // One press is enough; a repeating timer would keep firing.
                timer.setRepeats(false);
                timer.start();
                // blocks until the timer has pressed Retry
                m_Box.setVisible(true);
            }
        });
        assertEquals(MessageBox.RETRY, m_Box.getResponse());
    }


    @Test
    public void backgroundTaskReportsDoneOnTheEventThread() throws Exception
    {
        Observer observer = new Observer();

        new BackgroundTask(observer)
        {
            public void performOp()
            {
            }
        }.start();
        // await returns false on timeout, which fails the assertion instead of hanging the test.
        assertTrue(observer.m_Latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS));
        assertTrue(observer.m_Done);
        assertTrue(observer.m_OnEventThread);
    }


    @Test
    public void backgroundTaskReportsTheExceptionOnTheEventThread() throws Exception
    {
        Observer observer = new Observer();
        final Exception thrown = new Exception("failed");

        new BackgroundTask(observer)
        {
            public void performOp() throws Exception
            {
                throw thrown;
            }
        }.start();
        assertTrue(observer.m_Latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS));
        // The observer must receive the very exception that performOp threw.
        assertSame(thrown, observer.m_Exception);
        assertTrue(observer.m_OnEventThread);
    }


    private int pressAndGetResponse(final String buttonKey) throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                m_Box = newBox(MessageBox.DEFAULT_FIRST_BUTTON, MessageBox.OPTION_YES_NO);
                // The box from newBox is not modal: setVisible returns, and the click runs next
                // within the same event-thread task.
                m_Box.setVisible(true);
                findButton(m_Box, buttonKey).doClick();
            }
        });
        return m_Box.getResponse();
    }


    private static MessageBox newBox(int defaultButton, int optionSet)
    {
        return new MessageBox((Frame)null, "title", "message", defaultButton,
                              optionSet, MessageBox.QUESTION_MESSAGE);
    }


    /**
     * @return the button whose text is the string of the key
     */
    private static JButton findButton(Container container, String key)
    {
        // Looks the key up in SalsaResource and searches the whole component tree; when no button
        // matches, the key becomes the failure message.
        JButton button = findButton(container.getComponents(), SalsaResource.getString(key));
        assertNotNull(key, button);
        return button;
    }


    /**
     * Depth-first search: a button matches by its text, any other container (including a button
     * that does not match) is searched in turn, and the first match is returned, or null.
     */
    private static JButton findButton(Component[] components, String text)
    {
        for (int i = 0; i < components.length; i++)
        {
            if (components[i] instanceof JButton && text.equals(((AbstractButton)components[i]).getText()))
            {
                return (JButton)components[i];
            }
            if (components[i] instanceof Container)
            {
                JButton button = findButton(((Container)components[i]).getComponents(), text);
                if (button != null)
                {
                    return button;
                }
            }
        }
        return null;
    }


    static class Observer implements BackgroundTaskComplete
    {
        /**
         * Released by whichever callback arrives first; the test waits on it before reading the
         * fields.
         */
        CountDownLatch     m_Latch = new CountDownLatch(1);
        volatile boolean   m_Done;
        volatile boolean   m_OnEventThread;
        volatile Exception m_Exception;

        public void done()
        {
            m_Done = true;
            // Recorded inside the callback itself to prove which thread BackgroundTask called it
            // on.
            m_OnEventThread = SwingUtilities.isEventDispatchThread();
            m_Latch.countDown();
        }

        public void handleException(Exception e)
        {
            m_Exception = e;
            m_OnEventThread = SwingUtilities.isEventDispatchThread();
            m_Latch.countDown();
        }
    }
}
