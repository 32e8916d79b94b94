package zaltevo.dmv;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The progress bar of the EMW's status line; may be set from any thread.
 */
public class DMVProgressBar extends JProgressBar
{
    /** @param percent 0 to 100 */
    public void setProgressValue(final int percent)
    {
        // Queued to the event thread so callers on any thread never touch Swing directly.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                setValue(percent);
            }
        });
    }

    public void clearBar()
    {
        setProgressValue(0);
    }
}
