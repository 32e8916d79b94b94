package zaltevo.dmv.util;

import zaltevo.dmv.SalsaResource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * A dialog that shows a message with the icon of its message type and
 * one set of buttons. getResponse() tells which button closed it; closing
 * it from the title bar or with Escape answers No, Cancel or OK.
 */
public class MessageBox extends ParentModalDialog
{
    /** Option set: OK. */
    public static final int OPTION_OK           = 6;
    /** Option set: Yes and No. */
    public static final int OPTION_YES_NO       = 9;
    /** Option set: Retry and Cancel. */
    public static final int OPTION_RETRY_CANCEL = 22;

    /** Message type: an error; shows the error icon. */
    public static final int ERROR_MESSAGE    = 11;
    /** Message type: a question; shows the question icon. */
    public static final int QUESTION_MESSAGE = 12;

    /** Responses: the button that closed the box. */
    public static final int YES    = 16;
    public static final int NO     = 17;
    public static final int OK     = 18;
    public static final int CANCEL = 19;
    public static final int RETRY  = 23;

    /** Default button value that names no button: the first button is the default. */
    public static final int DEFAULT_FIRST_BUTTON = 2;

    private static final int MESSAGE_COLUMNS = 45;
    private static final int GAP             = 10;

    private int m_Response;


    /**
     * @param parent the window the box belongs to; disabled while it shows
     * @param title the title of the box
     * @param message the message, wrapped to the width of the box
     * @param defaultButton the response of the default button, else the first button is
     * @param optionSet OPTION_OK, OPTION_YES_NO or OPTION_RETRY_CANCEL
     * @param messageType ERROR_MESSAGE or QUESTION_MESSAGE
     * @param modal true if setVisible(true) blocks until the box closes
     */
    public MessageBox(Window parent, String title, String message, int defaultButton,
                      int optionSet, int messageType, boolean modal)
    {
        super(parent, modal);
        int[]     responses;
        String[]  keys;
        JPanel    contentPanel;
        JPanel    buttonPanel;
        JButton   button;
        JButton   defaultJButton = null;
        Icon      icon = null;
        JTextArea messageArea;

        if (optionSet == OPTION_YES_NO)
        {
            responses  = new int[] {YES, NO};
            keys       = new String[] {"BUTTON_YES", "BUTTON_NO"};
            // The initial response is what closing without a button answers.
            m_Response = NO;
        }
        else if (optionSet == OPTION_RETRY_CANCEL)
        {
            responses  = new int[] {RETRY, CANCEL};
            keys       = new String[] {"BUTTON_RETRY", "BUTTON_CANCEL"};
            m_Response = CANCEL;
        }
        else
        {
            // Any unknown optionSet value gets the OK set.
            responses  = new int[] {OK};
            keys       = new String[] {"BUTTON_OK"};
            m_Response = OK;
        }

        setTitle(title);
        contentPanel = new JPanel(new BorderLayout(GAP, GAP));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(GAP, GAP, GAP, GAP));

        // Other message types show no icon.
        if (messageType == ERROR_MESSAGE)
        {
            icon = UIManager.getIcon("OptionPane.errorIcon");
        }
        else if (messageType == QUESTION_MESSAGE)
        {
            icon = UIManager.getIcon("OptionPane.questionIcon");
        }
        if (icon != null)
        {
            JLabel iconLabel = new JLabel(icon);
            iconLabel.setVerticalAlignment(SwingConstants.TOP);
            contentPanel.add(iconLabel, BorderLayout.WEST);
        }

        messageArea = new JTextArea(message);
        messageArea.setEditable(false);
        messageArea.setFocusable(false);
        messageArea.setOpaque(false);
        messageArea.setLineWrap(true);
        messageArea.setWrapStyleWord(true);
        messageArea.setFont(UIManager.getFont("Label.font"));
        // give the text its width so that its preferred height is that of the wrapped lines
        messageArea.setSize(MESSAGE_COLUMNS * messageArea.getFontMetrics(messageArea.getFont()).charWidth('m'), 1);
        contentPanel.add(messageArea, BorderLayout.CENTER);

        buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, GAP, 0));
        for (int i = 0; i < responses.length; i++)
        {
            button = new JButton(SalsaResource.getString(keys[i]));
            button.addActionListener(new ButtonListener(responses[i]));
            buttonPanel.add(button);
            // The first button is default unless a later one matches defaultButton;
            // DEFAULT_FIRST_BUTTON matches no response.
            if (i == 0 || responses[i] == defaultButton)
            {
                defaultJButton = button;
            }
        }
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);

        setContentPane(contentPanel);
        // Enter presses the default button.
        getRootPane().setDefaultButton(defaultJButton);
        setInitialFocusTo(defaultJButton);
        pack();
    }


    /**
     * A box that is not modal.
     *
     * @see #MessageBox(Window, String, String, int, int, int, boolean)
     */
    public MessageBox(Frame parent, String title, String message, int defaultButton,
                      int optionSet, int messageType)
    {
        this(parent, title, message, defaultButton, optionSet, messageType, false);
    }


    /**
     * @return YES, NO, OK, CANCEL or RETRY: the button that closed the box
     */
    public int getResponse()
    {
        return m_Response;
    }


    /**
     * Records the response of the pressed button and closes the box.
     *
     * @param response the response of the button
     * @param event the button's event
     */
    protected void buttonPressed(int response, ActionEvent event)
    {
        // Recorded before closing so code reacting to the close reads the right response.
        m_Response = response;
        closeWindow();
    }


    class ButtonListener implements ActionListener
    {
        private int m_ButtonResponse;

        ButtonListener(int response)
        {
            m_ButtonResponse = response;
        }

        public void actionPerformed(ActionEvent event)
        {
            buttonPressed(m_ButtonResponse, event);
        }
    }
}
