package zaltevo.dmv.util;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A MessageBox, not modal, whose Yes button calls an action listener and
 * leaves the box open until done() is called. No and closing just close it.
 */
public class ConfirmationBox extends MessageBox
{
    private ActionListener m_ActionListener;


    /**
     * @see MessageBox#MessageBox(Window, String, String, int, int, int, boolean)
     */
    public ConfirmationBox(Window parent, String title, String message, int defaultButton,
                           int optionSet, int messageType)
    {
        // Not modal, so the Yes action runs while the box stays shown.
        super(parent, title, message, defaultButton, optionSet, messageType, false);
    }


    /**
     * @param listener called when Yes is pressed
     */
    public void setActionListener(ActionListener listener)
    {
        m_ActionListener = listener;
    }


    /**
     * Closes the box once the confirmed action no longer needs it.
     */
    public void done()
    {
        // Does nothing if No or closing has already disposed the box.
        if (isDisplayable())
        {
            closeWindow();
        }
    }


    protected void buttonPressed(int response, ActionEvent event)
    {
        if (response == YES && m_ActionListener != null)
        {
            // one press starts the action once
            ((Component)event.getSource()).setEnabled(false);
            // The box is the source of the new event; the button's action command is passed on.
            m_ActionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, event.getActionCommand()));
        }
        else
        {
            super.buttonPressed(response, event);
        }
    }
}
