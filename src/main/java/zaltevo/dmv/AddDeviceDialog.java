package zaltevo.dmv;

import zaltevo.dmv.internal.DataStoreException;
import zaltevo.dmv.internal.DomainChangeEvent;
import zaltevo.dmv.internal.DomainChangeListener;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.Edge;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.NodeProviderException;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.dmv.internal.SAPathInfo;
import zaltevo.dmv.util.BackgroundTask;
import zaltevo.dmv.util.BackgroundTaskComplete;
import zaltevo.dmv.util.BusyWindow;
import zaltevo.dmv.util.ConfirmationBox;
import zaltevo.dmv.util.MessageBox;
import zaltevo.dmv.util.ParentModalDialog;
import zaltevo.trace.Trace;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Dialog for adding a device by host name or IP address.
 */

class AddDeviceDialog extends ParentModalDialog
        implements DomainChangeListener, BackgroundTaskComplete {

    /**
      * The NodeProvider devices are discovered through.
      */

    private  NodeProvider  m_NodeProvider;
    private  DMVProgressLabel  m_PLabel;
    private  ModalSupportHelpBroker m_Broker;

    private  String  m_UserEnteredAddress;

      /**
        * A <b>ConnectingDialog</b> to dismiss upon
        * receiving a <b>done</b> notice after <B>CreateDeviceThread</B>
        * finishes.
        */

    private ConnectingDialog m_ConnectingDialog;


      /**
        * Reference to the new <b>DomainNode</b> array.
        */

    private  DomainNode[]  m_Devices;

      /**
        * Reference to addressTextField
        */

    private  JTextField  m_AddressTextField;


      /**
        * Reference to a new <b>CreateDeviceThread</b> object.
        */

    private  CreateDeviceThread  m_CreateDeviceThread;


      /**
        * Reference to addButton
        */

    private  JButton  m_AddButton;


      /**
        * Reference to closeButton
        */

    private  JButton  m_CloseButton;


      /**
        * Reference to helpButton
        */
    private  JButton  m_HelpButton;

      /**
        * Reference to feedbackTextField
        */

    private  JTextField  m_FeedbackTextField;

     /**
      * Listens for Escape key.
      */

    private  EscapeKeyListener  m_EscapeKeyListener = new EscapeKeyListener();


      /**
        * Reference to the focused component.
        */

    private  JComponent  m_CurrentFocusComponent;


      /**
        * Listens for current focus component.
        */

    private  FocusRecoder  m_FocusListener = new FocusRecoder (this);

     /**
      * Focus changes are only recorded while this is zero.
      */

    private  int  m_Lock;


     /**
      * Warns zaltevo.client can't reach specified host.
      */

    private ConfirmationBox m_ConnectionErrorDialog;


      /**
        * Busy window shown while an unidentified device node
        * is being created.
        */

    private  BusyWindow    m_BusyWindow;


      /**
        * Reference to iconLabel
        */

    private  JLabel  m_IconLabel;

      /**
        * SymKeyListener
        */
    private  SymKeyListener m_AddressTextFieldKeyListener;

     /**
      * Flag used to indicate whether or not the AddDeviceDialog
      * has been disposed off or not.
      */
    private boolean m_AddDeviceDialogDisposed;

      /**
        * Constructor.
        *
        * @param src The help broker, may be null
        * @param plabel The Progress label in the applet
        * @param app Applet Reference
        * @param nodeProvider The provider devices are discovered through.
        */

    public AddDeviceDialog( ModalSupportHelpBroker helpBroker, DMVProgressLabel plabel,
                            Applet app, NodeProvider nodeProvider) {

        super(app);

        // Build the dialog GUI interface

        JLabel  label   = new JLabel("");

        String partialAddPattern = SalsaResource.getString("GUI_DISCOVERY_ADDED_PARTIALY");
        Object[] args = new Object[1];

        m_Broker = helpBroker;
        m_PLabel = plabel;
        m_NodeProvider = nodeProvider;
        m_UserEnteredAddress  = new String("");

        // Register as a DomainChangeListener.

        m_NodeProvider.addDomainChangeListener(this);

        // Reset the flag used to indicate whether or not this disposed
        // was invoked.
        m_AddDeviceDialogDisposed = false;

        // Layout the outermost <BorderLayout> container

        getContentPane().setLayout(new BorderLayout());

        setTitle(SalsaResource.getString("TITLE_ADD_DEVICE_DIALOG"));

        // ***********************************************************
        // Set up Center Panel Gui Components.
        // ***********************************************************

        //  Set the main panel... should have all the components except the
        //  button row.

        Container main_panel = new BorderJPanel(this);

        main_panel.setLayout(new BorderLayout());

        // Initialize the "confirm to add" icon and add to
        // the center panel.

        m_IconLabel = new JLabel(SalsaResource.getIcon(
                                                this.getClass(),
                                                "ICON_ADD_CONFIRM"));
        main_panel.add(m_IconLabel, BorderLayout.WEST);

        // Send the "Center center" panel to the "Center" location.
        // The border provides spacing on the top (10 pixels.)

        BorderJPanel center_center_panel = new BorderJPanel(this);

        center_center_panel.setInsets(new Insets(10, 20, 0, 10));
        center_center_panel.setLayout(new BorderLayout());

        JTextArea LabelTextArea = new JTextArea( SalsaResource.getString("LABEL_ADD_DEVICE_DIALOG")) {
             public boolean isRequestFocusEnabled(){
                return false;
             }
        };
        // Make the TextArea the same color as the underlying panel.

        LabelTextArea.setBackground(UIManager.getColor("control"));

        // A 30-character placeholder for the pattern's single argument. The measured width matches
        // a partial-add message naming a 30-character device.
        args[0] = new String("abcdefghijklmnopqrstuvwxyzabcd");

        // Make it the same size as the replacement text and use
        // the preferred size of a textfield to measure the replacement text.

        JTextField measureField = new JTextField(MessageFormat.format(partialAddPattern, args));
        // Width of that message as a text field would show it, less 30 pixels.
        int myWidth = measureField.getPreferredSize().width - 30;

        // Will make thisTextArea 10 pixels high; only the width matters here.

        LabelTextArea.setBounds(0, 0, myWidth, 10);

        // Same font as the center center panel.

        LabelTextArea.setFont(center_center_panel.getFont());
        LabelTextArea.setEditable(false);
        LabelTextArea.setHighlighter(null);

        // <LineWrap> = <true> with <WrapStyleWord> = <true>
        // tells the textarea to wrap at the last space before
        // the end.

        LabelTextArea.setLineWrap(true);
        LabelTextArea.setWrapStyleWord(true);

        center_center_panel.add(LabelTextArea, BorderLayout.CENTER);

        m_AddressTextField = new JTextField();
        // Control characters typed or pasted into the field are dropped here, so the entered
        // address never contains tabs or line breaks.
        m_AddressTextField.setDocument(new ReplacingDocument (this));
        m_AddressTextField.setMargin(new Insets(0,5,0,5));

        // Enter on an empty field takes the same path as Close. On a non-empty field it is ignored
        // while a CreateDeviceThread is still alive, so two discoveries never run at once from
        // this field.
        m_AddressTextField.addActionListener(
            new ActionListener() {

                  public void actionPerformed(ActionEvent ae){

                     // Enter closes the dialog on an empty field,
                     // otherwise starts adding unless an add is running.

                     if ((m_AddressTextField.getText() == null) ||
                        (m_AddressTextField.getText()).equals("")){
                        cancelButton_Action();
                     }
                     else{
                        if ((m_CreateDeviceThread == null) ||
                            (!m_CreateDeviceThread.isAlive())){
                             addButton_Action();
                        }
                     }
                  }
            });

        // Save AddressTextField as the current focus component object.

        m_CurrentFocusComponent = m_AddressTextField; 

        center_center_panel.add(m_AddressTextField, BorderLayout.SOUTH);

        main_panel.add (center_center_panel, BorderLayout.CENTER);

        getContentPane().add(main_panel, BorderLayout.CENTER);

        // ***********************************************************
        // Set up buttonRow panel.
        // ***********************************************************

        Container buttonRow = new JPanel();
        buttonRow.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 5));

        Container southPanel = Box.createVerticalBox ();
        southPanel.add (buttonRow);

        Container feedbackRow = Box.createHorizontalBox ();
        // The strut grows with the icon width. A 32-pixel icon gives a 57-pixel indent before the
        // feedback text.
        feedbackRow.add (Box.createHorizontalStrut (25 + m_IconLabel.getPreferredSize().width));
        m_FeedbackTextField = new JTextField ();
        m_FeedbackTextField.setEditable (false);
        m_FeedbackTextField.setBackground(UIManager.getColor("control"));
        m_FeedbackTextField.setFont (center_center_panel.getFont());
        m_FeedbackTextField.setBorder (new EmptyBorder (0, 0, 5, 0));

        feedbackRow.add (m_FeedbackTextField);
        southPanel.add (feedbackRow);

        m_AddButton    = new JButton();
        m_AddButton.setText(SalsaResource.getString("BUTTON_ADD"));
        m_AddButton.setMnemonic(SalsaResource.getChar("BUTTON_ADD_MNEMONIC"));
        // Enabled by SymKeyListener once the field holds text, and disabled again whenever an add
        // finishes or the field empties.
        m_AddButton.setEnabled(false); // should start off disabled.
        buttonRow.add(m_AddButton);

        m_CloseButton  = new JButton();
        m_CloseButton.setText(SalsaResource.getString("BUTTON_CLOSE"));
        m_CloseButton.setMnemonic(SalsaResource.getChar("BUTTON_CLOSE_MNEMONIC"));
        buttonRow.add(m_CloseButton);

        m_HelpButton  = new JButton();
        m_HelpButton.setText(SalsaResource.getString("BUTTON_HELP"));
        m_HelpButton.setMnemonic(SalsaResource.getChar("BUTTON_HELP_MNEMONIC"));
        // Tabbing past the help button wraps back to the address field.
        m_HelpButton.setNextFocusableComponent (m_AddressTextField);

        if( m_Broker != null) {
             m_Broker.enableHelpOnButton(m_HelpButton, "add_device", null);
             m_Broker.enableHelpKey(getRootPane(), "add_device", null);
        }

        buttonRow.add(m_HelpButton);

        getContentPane().add(southPanel, BorderLayout.SOUTH);

        // Save AddressTextField as the initial focus component.

        super.setInitialFocusTo(m_AddressTextField); // initial focus

        // Register a keyboard action to issue a cancel event if
        // users chooses to press the escape key.

        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        removeAllListeners();
        // Escape anywhere in the window takes the same close path as the Close button.
        getRootPane().registerKeyboardAction(
             m_EscapeKeyListener,
             KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
             JComponent.WHEN_IN_FOCUSED_WINDOW
        );

        // Add a WindowListener to know when the dialog
        // box is active or getting closed.

        addWindowListener(new AddDeviceDialogWindowAdapter (this));

        // ***********************************************************
        // Register listeners...
        // ***********************************************************
             
        m_AddButton.addActionListener(
             new ActionListener() {
                  public void actionPerformed(ActionEvent ae){
                     addButton_Action();
                  }}
       );

        m_CloseButton.addActionListener(
             new ActionListener() {
                  public void actionPerformed(ActionEvent ae){
                      cancelButton_Action();
                  }
             }
        );

        // Register the focus listener with each component.

        m_AddressTextField.addFocusListener(m_FocusListener);
        m_AddButton.addFocusListener(m_FocusListener);
        m_CloseButton.addFocusListener(m_FocusListener);
        m_HelpButton.addFocusListener(m_FocusListener);

        // The key listener is registered here so that it is in place
        // before the first key is typed.

        m_AddressTextFieldKeyListener = new SymKeyListener(this);
        m_AddressTextField.addKeyListener(m_AddressTextFieldKeyListener);

        // ***********************************************************
        // Size the window to its preferred size.
        // ***********************************************************

        Rectangle rect = getBounds();

        // Keeps the current location and sets only the size to the preferred size.
        Dimension pref = getPreferredSize();

        rect.width = pref.width;
        rect.height = pref.height;

        setBounds(rect);

    }  // End method <constructor>.



      /**
        * Add button action
        */
    private void addButton_Action(){

        m_FeedbackTextField.setText("");

        m_UserEnteredAddress  = m_AddressTextField.getText().trim();

        if( m_UserEnteredAddress  == null) {
           return;
        }

        m_UserEnteredAddress = m_UserEnteredAddress.trim();

        // Whitespace-only input is cleared from the field and disables Add, so the field and
        // button stay consistent.
        if( m_UserEnteredAddress.equals("")) {
            m_AddressTextField.setText("");
            m_AddButton.setEnabled(false);
            return;
        }

        // The connecting dialog is created before the thread starts. If the user closes it,
        // ConnectingDialogListener interrupts the thread.
        m_ConnectingDialog = new ConnectingDialog (this, m_UserEnteredAddress , m_NodeProvider);

           // Register as a listener now in order to be notified
           // if the user has decided to cancel the connection
           // while the connecting dialog is on screen.

        m_ConnectingDialog.addWindowListener(new ConnectingDialogListener (this));
        m_ConnectingDialog.setVisible (true);

        // This dialog is the observer, so done or handleException runs when the lookup and
        // discovery finish.
        m_CreateDeviceThread = new CreateDeviceThread(this, this);
        m_CreateDeviceThread.setName("CreateDeviceThread");
        m_CreateDeviceThread.start();

    } // End method <addButton_Action>.


     /**
       * Close button action
       */

    private void cancelButton_Action(){

           // A null or empty result means no warning, and the dialog closes at once.
           SAPathInfo[] pathInfos = m_NodeProvider.getIncompletePath();

           // If have any incomplete path node, warn the user.

           if ( (pathInfos != null) && (pathInfos.length != 0 )) {

               IncompletePathDialog incompletePathDialog = new IncompletePathDialog (m_Broker, this, pathInfos);

               incompletePathDialog.setVisible (true);

               // Going back keeps the dialog open and still registered as a domain listener, with
               // the focus returned to the address field.
               if( incompletePathDialog.getResult() == IncompletePathDialog.GO_BACK) {
                  m_AddressTextField.requestFocus();
                  return;
               }
           }

           // Unregistered before closing so later domain events no longer touch this dialog's
           // components.
           m_NodeProvider.removeDomainChangeListener(this);
           closeWindow();

    } // End method <cancelButton_Action>.


      /**
        * Dismisses the ConnectingDialog if it is still visible
        */
     private void dismissConnectingDialog() {

         // Both done and handleException end here. Clearing the field makes a second call do
         // nothing.
         if (m_ConnectingDialog != null) {

             if (m_ConnectingDialog.isVisible()) {
             Trace.println(35, "&-> Dismissing ConnectingDialog from AddDeviceDialog.");
                 m_ConnectingDialog.dismissDialog();
             }

             m_ConnectingDialog = null;
         }
     }



       /**
         * Dispose
         */

     public void dispose() {

       JRootPane  rootPane = getRootPane();

       // Remove the key listener.

       m_AddressTextField.removeKeyListener(m_AddressTextFieldKeyListener);
       m_AddressTextFieldKeyListener = null;

       if( rootPane != null) {
           rootPane.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false));

           Container container = rootPane.getContentPane();
           if( container != null) {
               removeComponents(container);
           }
          m_EscapeKeyListener = null;
       }

       super.dispose();
       // Set after disposal. From then on imageUpdate returns false, which tells the image
       // producer that no more updates are wanted.
       m_AddDeviceDialogDisposed = true;

     }



      /**
        * Updates the feedback line when devices have been added.
        */
    public void domainChanged(DomainChangeEvent e) {

      int  nodeType ;
      String   message = null;
      String barePath   = null;
      int      pathCount;
      Edge[]  edges;

      // A discovery that found nothing new still reports success, clears the field and disables
      // Add.
      if( e.getEventType() == DomainChangeEvent.DISCOVERY_NOTHING_NEW) {

            m_AddressTextField.setText("");
            m_AddButton.setEnabled(false);
            m_FeedbackTextField.setText(SalsaResource.getString("GUI_DISCOVERY_ADDED_SUCCESSFULLY"));
            m_IconLabel.setIcon (SalsaResource.getIcon(this.getClass(), "ICON_ADD_CONFIRM"));
            m_FeedbackTextField.invalidate();
            validate();
            pack();
            return;
      }

      // Every other event type except DISCOVERY_DONE is ignored and leaves the field untouched.
      if( e.getEventType() != DomainChangeEvent.DISCOVERY_DONE) {
          return;
      }


      edges = e.getDiscoveredEdges();

      // Zero edges skip the loop: the field is cleared and Add disabled, but the feedback line
      // keeps its old text.
      pathCount = edges.length;

      Trace.println (35, "***Add device counter is :" + (new Integer (pathCount)).toString());

      DomainNode[] devices = new DomainNode[pathCount];

      // With several edges, each matching one overwrites the feedback line, so the last match is
      // what stays shown. The dialog is repacked once per edge.
      for( int i = 0; i  < pathCount; i++) {

          devices[i] = edges[i].getFromNode();
          nodeType = devices[i].getNodeType();

          if( nodeType == DomainNode.TYPE_HOST) {
                Object[] args = new Object[1];

                args[0] = devices[i].getName();
                message = MessageFormat.format( SalsaResource.getString("GUI_DISCOVERY_ADDED_SERVER"), args);

                m_PLabel.setMessage(message);

                m_FeedbackTextField.setText(message);
                m_IconLabel.setIcon (SalsaResource.getIcon(this.getClass(), "ICON_ADD_CONFIRM"));

          } else if( nodeType == DomainNode.TYPE_STORAGE_ARRAY &&
                     edges[i].getToNode().getNodeType() == DomainNode.TYPE_MANAGEMENT_STATION) {

                Object[] args = new Object[1];

                args[0] = devices[i].getName();
                message = MessageFormat.format( SalsaResource.getString ("GUI_DISCOVERY_ADDED_DEVICE"), args);
                m_PLabel.setMessage(message);

                // An incomplete path gets the partial-add text and its own icon, while the
                // progress label still gets the plain added message.
                if( ((SADeviceNode)devices[i]).hasIncompletePath()) {

                      m_FeedbackTextField.setText(
                            MessageFormat.format( SalsaResource.getString("GUI_DISCOVERY_ADDED_PARTIALY"), args));
                      m_IconLabel.setIcon (SalsaResource.getIcon(this.getClass(), "ICON_INCOMPLETE_PATH"));
                 }
                 else {
                      m_FeedbackTextField.setText(message);
                      m_IconLabel.setIcon (SalsaResource.getIcon(this.getClass(), "ICON_ADD_CONFIRM"));
                 }
          }

          m_FeedbackTextField.invalidate();
          validate();
          pack();
      }

      // Clear out the text in the textfield and set the "addbutton" to
      // disabled.

      m_AddressTextField.setText("");
      m_AddButton.setEnabled(false);

    }

     /**
       * This method is called after performOp() has completed
       */

    public void done(){
        dismissConnectingDialog();
    }

    public void handleException(Exception e) {

        dismissConnectingDialog();

        // A name that cannot be resolved gets a plain error box. A NodeProviderException offers to
        // add the address anyway, and any other exception only dismisses the connecting dialog.
        if( e instanceof UnknownHostException) {
           Trace.println(35, "UnknownHostException connecting to " + m_UserEnteredAddress);
           MessageBox errorBox = new MessageBox (this, SalsaResource.getString("TITLE_CONNECTION_ERROR"),
                                 SalsaResource.getString("MESSAGE_CONNECTION_ERROR"), MessageBox.DEFAULT_FIRST_BUTTON, MessageBox.OPTION_OK,
                                 MessageBox.ERROR_MESSAGE, false);

           errorBox.setVisible(true);
           return;
        } // End if( UnknownHostException)

        if( e instanceof NodeProviderException) {
            // Connection Errored...
            showConnectErrorDialog(m_UserEnteredAddress);
        }
    }

     /**
       * Ignores image updates once the dialog has been disposed.
       */
    public boolean imageUpdate(Image image, int infoFlags, int x, int y, int width, int height) {

          if( m_AddDeviceDialogDisposed) {
           return false;
          }

          return super.imageUpdate(image, infoFlags, x, y, width, height);
    } // End method <imageUpdate>.


      /**
        * Recursively removes all child components of the container.
        */

    private void removeComponents(Container container) {

        Component[]  components = container.getComponents();
        Component    component;

        for( int i = 0; i < components.length; i++) {

           component = components[i];

           if( component != null) {
               container.remove(component);

               // A child container is emptied after it is detached, so the whole tree is taken
               // apart.
               if( component instanceof Container) {
                   removeComponents((Container)component);
               }
           }
        }
    } // End of method <removeComponents>.


      /**
        *  Creates new Confirmation box.
        */

    private void showConnectErrorDialog (String address) {

       String title   = SalsaResource.getString("TITLE_CONNECTION_FAILED");
       String message = SalsaResource.getString("MESSAGE_CONNECTION_FAILED");

       m_ConnectionErrorDialog = new ConfirmationBox (this, title, message,
                    MessageBox.DEFAULT_FIRST_BUTTON, MessageBox.OPTION_YES_NO, MessageBox.QUESTION_MESSAGE);
       // The address is captured now, so edits to the field after this point do not change what
       // gets created.
       m_ConnectionErrorDialog.setActionListener(new ConnectionErrorActionListener(address));
       m_ConnectionErrorDialog.setVisible(true);

    }


  // ********************************************************
  // INNER CLASSES...
  // ********************************************************

  static private class BorderJPanel extends JPanel {

      private  Insets  m_pInsets;
      private AddDeviceDialog owner;

      BorderJPanel (AddDeviceDialog o) {
           super();
           owner = o;
           // Defaults to 10 pixels on every side. setInsets replaces the whole object, and
           // getInsets returns it as stored.
           m_pInsets = new Insets (10, 10, 10, 10);
      }

      public Insets getInsets() {
            return m_pInsets;
      }

      public void setInsets (Insets i)  {
            m_pInsets = i;
      }
  } // End object class <BorderJpanel>


    /**
      * The listener to be attached to the AddressTextField.  Disables
      * the AddButton if the last key specified yields a 0-length
      * AddressTextField.  Enables the AddButton if the user types
      * a character to produce a non-null length string in the
      * AddressTextField.
      */

   static private class SymKeyListener extends KeyAdapter {
       private AddDeviceDialog owner;

       SymKeyListener(AddDeviceDialog o) {
           owner = o;
       }

      /**
       * Runs on key release, so the field text already includes the key just typed. This is what
       * enables the add button on the first non-empty text.
       */
      public void keyReleased(KeyEvent event) {

         boolean someText ;

         someText = true;

         // The add button gets enabled when the user types something
         // and disabled when the field becomes empty.

         if( owner.m_AddressTextField.getText().length() > 0) {
            someText = true;
         } else {
            someText = false;
         }

         if( someText) {

              if( ! owner.m_AddButton.isEnabled()) {

                owner.m_AddButton.setEnabled(true);

                // The focus goes to the add button and straight back, so the field takes focus
                // again with the caret at the end of the text.
                owner.m_AddButton.requestFocus();
                owner.m_AddressTextField.requestFocus();
                owner.m_AddressTextField.setSelectionStart(owner.m_AddressTextField.getDocument().getLength());

             }

         } else {

              // If no text, disable the add button.

              if( owner.m_AddressTextField.isEnabled()) {
                owner.m_AddButton.setEnabled(false);

                // Same bounce as above, this time through the close button, when the field becomes
                // empty.
                owner.m_CloseButton.requestFocus();
                owner.m_AddressTextField.requestFocus();
                owner.m_AddressTextField.setSelectionStart(owner.m_AddressTextField.getDocument().getLength());
              }
         }
      }  // End method <keyReleased>

   }  // End object class <SymKeyListener>



     private class ConnectionErrorActionListener implements ActionListener {

           private String m_UserEnteredAddress;

           public ConnectionErrorActionListener(String address) {
               super();
               m_UserEnteredAddress = address;
           }

           public void actionPerformed(ActionEvent e) {
                 // Creates the unidentified node for the captured address on a background task,
                 // not the event thread.
                 new CreateUnidentifiedDeviceNodeTask (AddDeviceDialog.this, new CreateUnidentifiedDeviceNodeTaskComplete(),
                            m_NodeProvider, m_ConnectionErrorDialog, m_UserEnteredAddress).start();
           }

      }  // End object class <AddDeviceDialog.ConnectionErrorActionListener>



        /**
          * Stops the add thread when the ConnectingDialog is closed.
          */

      static private class ConnectingDialogListener extends WindowAdapter{

         private AddDeviceDialog owner;

         ConnectingDialogListener(AddDeviceDialog o) {
               owner = o;
         }

         public void windowClosing(WindowEvent e) {

               // Interrupts only a thread that is still running; a finished one is left as it is.
               if ((owner.m_CreateDeviceThread != null) && (owner.m_CreateDeviceThread.isAlive())) {
                     Trace.println(35, "&-> Stopping add thread...");
                     owner.m_CreateDeviceThread.interrupt();
               }

         }

      }


      /**
        * WindowAdapter for AddDeviceDialog class.  Keeps insures that the proper
        * components are focused on when changing active window state
        */
      static private class AddDeviceDialogWindowAdapter extends WindowAdapter {      
          private AddDeviceDialog owner;

          AddDeviceDialogWindowAdapter(AddDeviceDialog o) {
            owner = o;
          }

         /**
           * Restores the focus to the last recorded focus component
           * when the window becomes active again.
           */

          public void windowActivated(WindowEvent e){              
              SwingUtilities.invokeLater(new Runnable(){
                   public void run(){
                      // The counter goes from 0 to -1 for the time the focus is shuffled.
                      // FocusRecoder records only at 0, so focus events handled before the
                      // matching increment below leave m_CurrentFocusComponent unchanged.
                      owner.m_Lock--;

                      // Focus first goes to a button other than the recorded component. The
                      // request that follows is then a real change of focus, not a request for a
                      // component that already has it.
                      if((owner.m_AddressTextField.getText() == null) ||
                           (owner.m_AddressTextField.getText()).equals(""))
                      {
                           if( owner.m_CurrentFocusComponent.equals(owner.m_CloseButton)) {
                              owner.m_AddButton.requestFocus();
                           }
                           else {
                              owner.m_CloseButton.requestFocus();
                           }
                      }
                      else{
                           if(owner.m_CurrentFocusComponent.equals(owner.m_AddButton))
                                    owner.m_CloseButton.requestFocus();
                           else
                                    owner.m_AddButton.requestFocus();
                      }

                      //Now set the proper focus

                      if(  owner.m_CurrentFocusComponent.equals(owner.m_AddressTextField)) {
                            owner.m_AddressTextField.requestFocus();
                            // With the start at the document length, the selection collapses. The
                            // caret sits at the end of the text with nothing selected.
                            owner.m_AddressTextField.setSelectionStart(owner.m_AddressTextField.getDocument().getLength());
                      }
                      else {
                            owner.m_CurrentFocusComponent.requestFocus();
                      }

                      //Now reset the lock
                      
                      owner.m_Lock++;

                   }  // End method <run>
               }); // end <invokeLater>...
          } // end <windowActivated>
          
           /**
             * Listens for closing the dialog window.
             */

           public void windowClosing(WindowEvent windowEvent){

              owner.cancelButton_Action();
           }


           /**
            * Called after the box is opened.  Switches focus to
            * the inner AddressTextField.
            */

          public void windowOpened(WindowEvent windowEvent) {
         
               // set the default focus component...
               owner.m_AddressTextField.requestFocus();                             
           }
       }  // End object class <AddDeviceDialog.AddDeviceDialogWindowAdapter>


     /**
       * Document that drops ISO control characters from inserted
       * text, beeping once for each one dropped.
       */

      private static class ReplacingDocument extends PlainDocument {

           private AddDeviceDialog owner;

           ReplacingDocument(AddDeviceDialog o) {
               owner = o;
           }

           public void insertString(int offs, String str, AttributeSet a)
               throws BadLocationException
           {
                  String newString = "";

                  if(str != null ){
                     for( int i = 0; i < str.length(); i++){
                        // Each control character is dropped and beeps once. For example, "a\tb"
                        // inserts "ab" with one beep. A null string inserts nothing.
                        if(  !Character.isISOControl(str.charAt(i))){
                             newString = newString + str.charAt(i);
                        }
                        else {
                             java.awt.Toolkit.getDefaultToolkit().beep();
                        }
                     }
                     super.insertString(offs, newString, a);
                  }

           }

      }  // End object class <ReplacingDocument>


     /**
       * Background task that resolves the entered address and
       * discovers the devices there.  It will notify the observer
       * when its <performOp> method returns.
       */

      static private class CreateDeviceThread extends BackgroundTask {

           private AddDeviceDialog owner;
           private InetAddress  m_Ip;

           public CreateDeviceThread (AddDeviceDialog dialogArg, BackgroundTaskComplete observer) {
               super(observer);
               this.owner = dialogArg;
           }

           public void performOp() throws Exception {
               // The name lookup and discovery both run on this thread, not the event thread. A
               // failure here reaches handleException as the thrown exception.
               m_Ip =  InetAddress.getByName(owner.m_UserEnteredAddress);
               owner.m_NodeProvider.discoverDevices( m_Ip);
           }

      }  // End class <CreateDeviceThread>



      /**
        * Closes the dialog when the Escape key is pressed.
        */

    class EscapeKeyListener implements ActionListener {

            public void actionPerformed(ActionEvent e) {
                cancelButton_Action();
            }
    } // End object class <EscapeKeyListener>



      /**
        * FocusRecoder is a FocusListener that keeps track of
        * the last component that had keyboard focus, so that
        * when the AddDeviceDialog gets focus back, it can
        * set the focus to the same component back.  It relies
        * on the global lock to prevent infinite looping, but
        * ensures some level of consistency in GUI appearance
        * across windows state transitions.
        */

      private static class FocusRecoder extends FocusAdapter {

              private AddDeviceDialog owner;

              FocusRecoder(AddDeviceDialog o) {
                   owner = o;
              }

            public void focusGained(FocusEvent e){

                  // While the counter is non-zero, this is a focus move made by the window
                  // adapter, not a user choice, so it is not recorded. Components other than these
                  // four never become the recorded component.
                  if(owner.m_Lock == 0){

                       if( e.getComponent().equals(owner.m_AddressTextField)){

                               owner.m_CurrentFocusComponent = owner.m_AddressTextField;
                       }
                       else if( e.getComponent().equals(owner.m_AddButton)){

                               owner.m_CurrentFocusComponent = owner.m_AddButton;
                       }
                       else if( e.getComponent().equals(owner.m_CloseButton)){

                               owner.m_CurrentFocusComponent = owner.m_CloseButton;
                       }
                       else if( e.getComponent().equals(owner.m_HelpButton)){

                               owner.m_CurrentFocusComponent = owner.m_HelpButton;
                       }
                  }
            }
      }



  // ------------------------------------------------------------------
  // Background task that creates an unidentified device node for the
  // entered address, showing a busy window meanwhile.
  // ------------------------------------------------------------------

  private static class CreateUnidentifiedDeviceNodeTask extends BackgroundTask {

        private NodeProvider m_NodeProvider;
        private ConfirmationBox  m_ConnectionErrorDialog;
        private String m_UserEnteredAddress;

        private AddDeviceDialog owner;

        public CreateUnidentifiedDeviceNodeTask (AddDeviceDialog dialogArg, CreateUnidentifiedDeviceNodeTaskComplete observer, NodeProvider nodeProvider,
                                                              ConfirmationBox connectionErrorDialog, String address) {
            super(observer);
            this.owner = dialogArg;
            m_NodeProvider = nodeProvider;
            m_ConnectionErrorDialog = connectionErrorDialog;
            m_UserEnteredAddress = address;
        }

        public void performOp() throws Exception {

               // Swing work is posted to the event thread. The confirmation box is closed before
               // the busy window is shown, while node creation continues on this thread.
               SwingUtilities.invokeLater(new Runnable(){
                  public void run(){

                     m_ConnectionErrorDialog.done();

                     owner.m_BusyWindow = new BusyWindow(owner);
                     owner.m_BusyWindow.setVisible(true);
                     owner.m_BusyWindow.toFront();
                  }});

              m_NodeProvider.createUnidentifiedNode(m_UserEnteredAddress);
        }
  }

 // ------------------------------------------------------------------
 // The notification for when the worker thread is done!
 // ------------------------------------------------------------------

  private class CreateUnidentifiedDeviceNodeTaskComplete implements BackgroundTaskComplete {

              public void done() {

                     if( m_BusyWindow != null) {
                         // Closed by posting WINDOW_CLOSING rather than disposing it, so the busy
                         // window's own close handling runs.
                         m_BusyWindow.dispatchEvent(new WindowEvent( m_BusyWindow, WindowEvent.WINDOW_CLOSING));
                     }
              }

              public void handleException( Exception le) {

                  if( m_BusyWindow != null) {
                      m_BusyWindow.dispatchEvent(new WindowEvent( m_BusyWindow, WindowEvent.WINDOW_CLOSING));
                  }

                  // Checked in this order: NodeProviderException, then DataStoreException. Any
                  // other exception gets the unknown-error message.
                  if( le instanceof NodeProviderException) {
                      new MessageBox (AddDeviceDialog.this, SalsaResource.getString("TITLE_NODE_CREATION_ERROR_DIALOG"),
                                                    SalsaResource.getString("MESSAGE_NODE_CREATION_DIALOG_NODE_PROVIDER_EXCEPTION"),
                                                    MessageBox.DEFAULT_FIRST_BUTTON, MessageBox.OPTION_OK,
                                                    MessageBox.ERROR_MESSAGE, false).setVisible(true);
                     return;
                  }

                  if( le instanceof DataStoreException) {
                      new MessageBox (AddDeviceDialog.this, SalsaResource.getString("TITLE_NODE_CREATION_ERROR_DIALOG"),
                                                    SalsaResource.getString("MESSAGE_NODE_CREATION_DIALOG_DATA_STORE_EXCEPTION"),
                                                    MessageBox.DEFAULT_FIRST_BUTTON, MessageBox.OPTION_OK,
                                                    MessageBox.ERROR_MESSAGE, false).setVisible(true);
                     return;
                  }

                  new MessageBox (AddDeviceDialog.this, SalsaResource.getString("TITLE_NODE_CREATION_ERROR_DIALOG"),
                                                SalsaResource.getString("MESSAGE_NODE_CREATION_DIALOG_UNKNOWN_EXCEPTION"),
                                                MessageBox.DEFAULT_FIRST_BUTTON, MessageBox.OPTION_OK,
                                                MessageBox.ERROR_MESSAGE, false).setVisible(true);

              }
  }  // End object class <AddDeviceDialogCreateUnidentifiedDeviceNodeTaskComplete>

}
