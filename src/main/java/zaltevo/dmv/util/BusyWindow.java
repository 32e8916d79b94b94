package zaltevo.dmv.util;

import zaltevo.dmv.SalsaResource;

import java.awt.Cursor;
import java.awt.Dialog;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

/**
 * A small window without decorations that asks the user to wait while
 * its owner works. It disposes itself when it receives WINDOW_CLOSING.
 */
public class BusyWindow extends JDialog
{
    private static final int MARGIN = 15;


    /**
     * @param owner the dialog that is busy
     */
    public BusyWindow(Dialog owner)
    {
        // Not modal, so setVisible(true) returns and the caller can go on and close the box.
        super(owner, false);
        JLabel messageLabel;

        setUndecorated(true);
        // Only WINDOW_CLOSING or dispose() removes it; the window has no decorations to close it.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        messageLabel = new JLabel(SalsaResource.getString("BUSY_WINDOW_MESSAGE"));
        messageLabel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createRaisedBevelBorder(),
                BorderFactory.createEmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN)));
        getContentPane().add(messageLabel);
        pack();
        // After pack() so the size is known when centering on the owner.
        setLocationRelativeTo(owner);
    }
}
