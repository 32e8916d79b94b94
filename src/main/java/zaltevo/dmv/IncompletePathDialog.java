/*
 * A modal warning listing, for each SAPathInfo, the array name and the host name of the controller
 * that was added. Go Back and Close both close the dialog, but only Go Back changes the result.
 * The owner reads getResult() after setVisible returns.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.SAPathInfo;
import zaltevo.dmv.util.ParentModalDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Warns, when Add Device closes, of the arrays that are managed through one
 * controller only. Modal; getResult() tells whether to go back and add the
 * other controllers.
 */
class IncompletePathDialog extends ParentModalDialog
{
    /** getResult(): go back to Add Device. */
    static final int GO_BACK = 1;
    /** getResult(): close Add Device anyway. */
    static final int CLOSE_ANYWAY = 0;

    private static final int MARGIN = 10;

    /**
     * Defaults to CLOSE_ANYWAY, so closing through the window frame counts the same as the Close
     * button.
     */
    private int m_Result = CLOSE_ANYWAY;

    IncompletePathDialog(ModalSupportHelpBroker broker, AddDeviceDialog owner, SAPathInfo[] paths)
    {
        super(owner, true);
        setTitle(SalsaResource.getString("TITLE_INCOMPLETE_PATH_DIALOG"));
        StringBuffer message = new StringBuffer(SalsaResource.getString("MESSAGE_INCOMPLETE_PATH"));
        for (int i = 0; i < paths.length; i++)
        {
            // Each path adds one line formatted from the array name and the added controller's
            // host name.
            message.append('\n').append(MessageFormat.format(SalsaResource.getString("INCOMPLETE_PATH_FORMAT"), new Object[] {
                paths[i].getArrayName(), paths[i].getAddedController().getHostName()}));
        }
        JTextArea text = new JTextArea(message.toString());
        text.setEditable(false);
        // The "control" background makes the read-only text area look like the dialog body rather
        // than an input field.
        text.setBackground(UIManager.getColor("control"));
        text.setBorder(BorderFactory.createEmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));
        JButton back = new JButton(SalsaResource.getString("BUTTON_GO_BACK"));
        JButton close = new JButton(SalsaResource.getString("BUTTON_CLOSE"));
        JButton help = new JButton(SalsaResource.getString("BUTTON_HELP"));
        back.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_Result = GO_BACK;
                closeWindow();
            }
        });
        close.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                closeWindow();
            }
        });
        // Without a help broker the Help button is still shown but does nothing.
        if (broker != null)
        {
            broker.enableHelpOnButton(help, "add_device", null);
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, MARGIN, MARGIN));
        buttons.add(back);
        buttons.add(close);
        buttons.add(help);
        getContentPane().add(text, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter triggers Go Back.
        getRootPane().setDefaultButton(back);
        pack();
    }

    /** @return GO_BACK or CLOSE_ANYWAY */
    int getResult()
    {
        return m_Result;
    }
}
