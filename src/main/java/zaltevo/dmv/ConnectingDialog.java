package zaltevo.dmv;

import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.util.ParentModalDialog;

import java.awt.BorderLayout;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Shows that Add Device is connecting to an address, with the discovery's
 * progress. Closing it stops the add (AddDeviceDialog listens for that).
 */
class ConnectingDialog extends ParentModalDialog
{
    private static final int MARGIN = 15;

    private NodeProvider m_NodeProvider;
    private GUIOperationProgressListener m_ProgressListener;

    ConnectingDialog(AddDeviceDialog owner, String address, NodeProvider nodeProvider)
    {
        super(owner);
        m_NodeProvider = nodeProvider;
        setTitle(SalsaResource.getString("TITLE_CONNECTING_DIALOG"));
        // The pattern's {0} is the address.
        JLabel label = new JLabel(MessageFormat.format(SalsaResource.getString("MESSAGE_CONNECTING"), new Object[] {address}));
        label.setBorder(BorderFactory.createEmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));
        DMVProgressBar progressBar = new DMVProgressBar();
        m_ProgressListener = new GUIOperationProgressListener(progressBar);
        // Removed again in dispose(), so the provider stops updating the bar of a closed dialog.
        nodeProvider.addOperationProgressListener(m_ProgressListener);
        getContentPane().add(label, BorderLayout.CENTER);
        getContentPane().add(progressBar, BorderLayout.SOUTH);
        pack();
    }

    /** Closes the dialog when the add has ended. */
    void dismissDialog()
    {
        closeWindow();
    }

    public void dispose()
    {
        m_NodeProvider.removeOperationProgressListener(m_ProgressListener);
        super.dispose();
    }
}
