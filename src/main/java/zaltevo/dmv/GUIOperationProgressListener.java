/*
 * Forwards each discovery progress percentage to a DMVProgressBar, which applies it on the Swing
 * event thread, so any thread may report progress.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.OperationProgressListener;

/**
 * Shows a discovery's progress on the status line's bar.
 */
public class GUIOperationProgressListener implements OperationProgressListener
{
    private DMVProgressBar m_ProgressBar;

    public GUIOperationProgressListener(DMVProgressBar progressBar)
    {
        m_ProgressBar = progressBar;
    }

    public void operationProgressed(int percentComplete)
    {
        m_ProgressBar.setProgressValue(percentComplete);
    }
}
