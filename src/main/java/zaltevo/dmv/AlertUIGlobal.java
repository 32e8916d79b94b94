/*
 * Presents a modal dialog for editing the alert mail server name and sender address held by the
 * AlertManager, with both fields prefilled from the manager's current values. OK, or releasing
 * Enter in either text field, runs setGlobalEntries. That method checks the trimmed input, pushes
 * both values into the manager, asks it to persist them and then closes the dialog by dispatching
 * a window-closing event. Cancel dispatches the same event without saving. The manager and both
 * text fields live in static fields, so each newly built dialog replaces those of any earlier
 * instance.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.DataStore;
import zaltevo.dmv.internal.DataStoreException;
import zaltevo.dmv.internal.InternalResource;
import zaltevo.dmv.util.MessageBox;
import zaltevo.dmv.util.ParentModalDialog;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.net.UnknownHostException;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class AlertUIGlobal extends ParentModalDialog
{
  /**
   * Shared by all instances: each constructor call overwrites it, and setGlobalEntries reads it to
   * store the values.
   */
  private static AlertManager m_TheAlertManager;
  /**
   * Static like the manager, so setGlobalEntries acts on the fields created by the most recently
   * constructed dialog.
   */
  private static JTextField m_MailServerTextField;
  private static JTextField m_MailSenderTextField;
  
  private JButton m_OKButton;
  private JButton m_CancelButton; 
  private GlobalButtonListener m_GlobalButtonListener; 
  private GlobalKeyListener m_GlobalKeyListener; 
  /**
   * May be null; the help button and help key are wired only when a broker is given.
   */
  private ModalSupportHelpBroker m_Broker;

  /**
   * Tells the buttons apart by event source identity: OK saves, Cancel closes, and any other
   * source is ignored.
   */
  private class GlobalButtonListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      Object buttonPressed = e.getSource();

      if (buttonPressed == m_OKButton)
        setGlobalEntries();
      else if (buttonPressed == m_CancelButton)
        dispatchEvent(new WindowEvent( AlertUIGlobal.this, WindowEvent.WINDOW_CLOSING));
    }
  }

  //-------------------------------------------------------------------------
  // KeyListener Class
  //-------------------------------------------------------------------------
  private static class GlobalKeyListener extends KeyAdapter
  {
    private AlertUIGlobal global;

    //-----------------------------------------------------------------------
    /**
     * Constructor.
     */
    GlobalKeyListener( AlertUIGlobal g )
    {
      global = g;
    }
    
    //-----------------------------------------------------------------------
    public void keyReleased(KeyEvent e)
    {
      // Releasing Enter in either text field submits the same way as OK; any other key is ignored.
      if (e.getKeyCode() == KeyEvent.VK_ENTER)
        global.setGlobalEntries();
    }
  }
  //-----------------------------------------------------------------------
  
  //-------------------------------------------------------------------------------
  private static class LimitedLengthPlainDocument extends PlainDocument
  {
    private AlertUIGlobal global;
    /**
     * Cap on the total document length in characters, checked on every insert.
     */
    private int m_MaxLength;
    
    //-----------------------------------------------------------------------
    public LimitedLengthPlainDocument(AlertUIGlobal g, int maxLength)
    {
      global = g;
      m_MaxLength = maxLength;
    }
    
    //-----------------------------------------------------------------------
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
    {
      // A null string inserts nothing.
      if (str != null)
      {
        // An insert that would pass the cap is rejected whole with a beep rather than truncated:
        // with 48 characters present, a 5-character paste gives 53 > 50, so nothing is inserted.
        if ( (getLength() + str.length()) > m_MaxLength)
        {
          // Reject input that would exceed the maximum length.
          Toolkit.getDefaultToolkit().beep();
        }
        else
          super.insertString(offs, str, a);  
      }        
    }
  }

  //---------------------------------------------------------------------------
  // AlertUIGlobal
  //---------------------------------------------------------------------------
  public AlertUIGlobal(ModalSupportHelpBroker helpBroker, Applet a, AlertManager alertMgr)
  {
    // Builds the whole layout and reads the current values from the manager before any listener is
    // attached, so filling the fields triggers no save.
    super(a);
    
    JPanel contentPane = new JPanel();
    JPanel textFieldPane;
    Container buttonPane;

    EmptyBorder emptyBorder = null;
     
    m_Broker = helpBroker;
    m_TheAlertManager = alertMgr;

    getContentPane().setLayout(new BorderLayout(0,0));
    setTitle(SalsaResource.getString("ALERT_GLOBAL_SETTINGS"));
    // Starting size, which is enlarged at the end of the constructor if the laid-out contents need
    // more room.
    setSize(310,200);  

    textFieldPane = new JPanel();
    textFieldPane.setLayout(new BoxLayout(textFieldPane, BoxLayout.Y_AXIS));
    getContentPane().add("Center", textFieldPane);

    JLabel  mailServerLabel = new javax.swing.JLabel();
    mailServerLabel.setAlignmentX(0.0F);
    mailServerLabel.setDisplayedMnemonic(SalsaResource.getChar("ALERT_MAILSERVER_MNEMONIC"));
    m_MailServerTextField = new JTextField();
    // The limited document is installed before setText, so the stored value is also held to the
    // 50-character cap; a longer stored value is rejected with a beep and the field opens empty.
    m_MailServerTextField.setDocument( new LimitedLengthPlainDocument(this, 50));
    m_MailServerTextField.setMargin(new Insets(0,3,0,0));
    m_MailServerTextField.setAlignmentX(0.0F);
    // Links the label's mnemonic to this field, so pressing it moves focus here.
    mailServerLabel.setLabelFor(m_MailServerTextField);
    m_MailServerTextField.setText(m_TheAlertManager.getMailServerName());
    
    // Padding applied to the whole field column once both fields are added.
    emptyBorder = new EmptyBorder(10, 10, 10, 10);
    textFieldPane.add(mailServerLabel);
    textFieldPane.add(Box.createVerticalStrut(5));
    textFieldPane.add(m_MailServerTextField);
      
    JLabel  mailSenderLabel = new javax.swing.JLabel();
    mailSenderLabel.setAlignmentX(0.0F);
    mailSenderLabel.setDisplayedMnemonic(SalsaResource.getChar("ALERT_MAILSENDER_MNEMONIC"));
    m_MailSenderTextField = new JTextField();
    m_MailSenderTextField.setDocument( new LimitedLengthPlainDocument(this, 50));
    m_MailSenderTextField.setMargin(new Insets(0,3,0,0));
    m_MailSenderTextField.setAlignmentX(0.0F);
    mailSenderLabel.setLabelFor(m_MailSenderTextField);
    m_MailSenderTextField.setText(m_TheAlertManager.getMailSenderAddr());
    
    textFieldPane.add(Box.createVerticalStrut(20));
    textFieldPane.add(mailSenderLabel);
    textFieldPane.add(Box.createVerticalStrut(5));
    textFieldPane.add(m_MailSenderTextField);
    textFieldPane.add(Box.createVerticalStrut(20));
    textFieldPane.setBorder(emptyBorder);

    buttonPane = new JPanel();
    buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 10));
    getContentPane().add("South", buttonPane);
    // Glue takes up any extra vertical space below the fields.
    textFieldPane.add(Box.createVerticalGlue());

    m_OKButton = new JButton();
    buttonPane.add(m_OKButton);

    m_CancelButton = new JButton();
    buttonPane.add(m_CancelButton);

    JButton helpButton = new JButton();
    helpButton.setMnemonic(SalsaResource.getChar("ALERT_GUI_HELP_MNEMONIC"));
    buttonPane.add(helpButton);

    // Without a broker the Help button is still shown, but no action is attached to it here.
    if (m_Broker != null)
      m_Broker.enableHelpOnButton(helpButton, "alert_global", null);    

    // Internationalize widgets
    mailServerLabel.setText(SalsaResource.getString("SMTP_MAILSERVER_TEXT"));
    mailSenderLabel.setText(SalsaResource.getString("SMTP_SENDER_ADDRESS"));
    m_OKButton.setText(SalsaResource.getString("BUTTON_OK"));       
    m_CancelButton.setText(SalsaResource.getString("BUTTON_CANCEL"));
    helpButton.setText(SalsaResource.getString("BUTTON_HELP"));

    super.setInitialFocusTo(m_MailServerTextField);
    
    // Register listeners on widgets...
    m_GlobalButtonListener = new GlobalButtonListener();
    m_GlobalKeyListener = new GlobalKeyListener(this);
        
    m_OKButton.addActionListener(m_GlobalButtonListener);
    m_CancelButton.addActionListener(m_GlobalButtonListener);
    
    m_MailServerTextField.addKeyListener(m_GlobalKeyListener);
    m_MailSenderTextField.addKeyListener(m_GlobalKeyListener);
    
    //-------------------------------------------------------------------------------------
    if (m_Broker != null)
      m_Broker.enableHelpKey(this.getRootPane(), "alert_global", null );

    // Grows each too-small dimension to the preferred size plus 10 pixels: a preferred size of
    // 330x180 against the 310x200 set earlier gives a width of 340 and keeps the height at 200.
    Dimension prefSize = getPreferredSize();
    Dimension realSize = getSize();
    if (realSize.width < prefSize.width) realSize.width = prefSize.width + 10;
    if (realSize.height < prefSize.height) realSize.height = prefSize.height + 10;
    setSize(realSize);

  }

  /**
   * Reads, checks and saves both settings, then closes the dialog. It returns early and leaves the
   * dialog open when the user chooses to fix missing input or the server name cannot be resolved.
   */
  private void setGlobalEntries()
  {
    String mailserverString = null;
    String mailsenderString = null;  

    // Starts false, so the input block below always runs; after a store failure it records the
    // user's choice.
    boolean retry = false;  
    
    if (retry == false)
    {
      // Input made only of whitespace counts as missing and becomes null.
      mailserverString = m_MailServerTextField.getText().trim();
      if (mailserverString.length() == 0)
        mailserverString = null;
      
      mailsenderString = m_MailSenderTextField.getText().trim();
      if (mailsenderString.length() == 0)
        mailsenderString = null;

      // If either value is missing, a Yes/No box asks whether to continue; any answer other than
      // No goes on and passes the null to the manager.
      if ( (mailserverString == null) || (mailsenderString == null) )
      {
        MessageBox mb = new MessageBox(this, SalsaResource.getString("ALERT_NO_GLOBAL_INPUT_TITLE"),
                                             SalsaResource.getString("ALERT_NO_GLOBAL_INPUT_OPTIONS"), 
                                             MessageBox.DEFAULT_FIRST_BUTTON,  
                                             MessageBox.OPTION_YES_NO,
                                             MessageBox.ERROR_MESSAGE, true);      
        mb.setVisible(true);    

        if (mb.getResponse() == MessageBox.NO)
        {
          // Focus goes to the first empty field, server before sender, and the dialog stays open.
          if (mailserverString == null)
            m_MailServerTextField.requestFocus();
          else if (mailsenderString == null)
            m_MailSenderTextField.requestFocus();
          return;
        }
      }
       
      // An UnknownHostException aborts the save here, so setMailSenderAddr and setAlertGlobals are
      // not called.
      try
      {
        m_TheAlertManager.setMailServerName(mailserverString);
      }
      catch (UnknownHostException e1)
      {
        MessageBox mb = new MessageBox(this, SalsaResource.getString("ALERT_GLOBAL_SETTINGS"),
                                             SalsaResource.getString("SMTP_MAILSERVER_UNKNOWNHOST"), 
                                             MessageBox.DEFAULT_FIRST_BUTTON, 
                                             MessageBox.OPTION_OK, 
                                             MessageBox.ERROR_MESSAGE, true);       
        mb.setVisible(true);    
      
          m_MailServerTextField.requestFocus();
          return;
      }
      // Set only after the server name has been accepted.
      m_TheAlertManager.setMailSenderAddr(mailsenderString);
    }
 
    try
    {
      // Persists the values the manager now holds; a failure arrives as DataStoreException.
      m_TheAlertManager.setAlertGlobals();
    }
    catch (DataStoreException e1)
    {
      // Fills the first two placeholders of the message pattern with the data store file name and
      // its backup file name.
      Object [] args = new Object[2];
      args[0] = DataStore.getFileName();
      args[1] = DataStore.getBackupFileName();
    
      String message = MessageFormat.format(InternalResource.getString("DATA_STORE_ERROR"), args);
          
      MessageBox mb = new MessageBox(this, SalsaResource.getString("TITLE_DATASTORE_WRITE_ERROR"), 
                           message, 
                           MessageBox.CANCEL,
                           MessageBox.OPTION_RETRY_CANCEL, 
                           MessageBox.ERROR_MESSAGE, true); 
                               
      mb.setVisible(true);
        
      // Retry re-runs the whole save by clicking OK from code, which calls setGlobalEntries again
      // through the button listener before this call goes on.
      if (mb.getResponse() == MessageBox.RETRY)
        retry = true;
      else
        retry = false;
      
      if (retry == true)
      {
        m_OKButton.requestFocus();
        m_OKButton.doClick();
      }
    }
    // Reached after a successful save and after either choice in the store-error box, so the
    // dialog is closed in all of these cases.
    dispatchEvent(new WindowEvent( this, WindowEvent.WINDOW_CLOSING));
  }
}

/* End of AlertUIGlobal.java */
