package zaltevo.dmv;

import java.awt.Cursor;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * The message of the EMW's status line; may be set from any thread.
 */
public class DMVProgressLabel extends JLabel
{
    public void setMessage(final String message)
    {
        // Queued to the event thread; callers may be on any thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                setText(message);
            }
        });
    }

    /** Shows the wait cursor over the label while an operation runs. */
    public void setProgressing(final boolean progressing)
    {
        // Same as setMessage: the cursor change runs later on the event thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                setCursor(Cursor.getPredefinedCursor(progressing ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
            }
        });
    }
}
