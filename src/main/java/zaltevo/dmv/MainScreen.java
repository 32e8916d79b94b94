/*
 * The application window: a tree of node 0 with two levels beneath it, a status line, and the File
 * and Help menus. run() opens the DataStore, builds the NodeProvider, AlertManager and help
 * broker, lays out the window and starts the provider; a subclass must set m_MainFrame,
 * m_SplashScreen and m_MainMenuBar first. Domain events and rescan completion reach the tree
 * through the Swing event thread. Each finished store write makes PMSynchronizer send a
 * synchronize request to a Persistent Monitor on the loopback address. shutdownGUI stops the
 * provider and alert manager, saves the window bounds and disposes the frame.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.DataStore;
import zaltevo.dmv.internal.DataStoreException;
import zaltevo.dmv.internal.DomainChangeEvent;
import zaltevo.dmv.internal.DomainChangeListener;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.Edge;
import zaltevo.dmv.internal.InternalResource;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.SYMbolDeviceFactory;
import zaltevo.dmv.internal.ServerNode;
import zaltevo.dmv.pm.DataStoreWriteEvent;
import zaltevo.dmv.pm.DataStoreWriteListener;
import zaltevo.dmv.pm.PMConstants;
import zaltevo.dmv.pm.PMEMWMsg;
import zaltevo.dmv.pm.PMServer;
import zaltevo.dmv.util.MessageBox;
import zaltevo.trace.Trace;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.Properties;

import javax.help.HelpSetException;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;

/**
 * The Enterprise Management Window: the tree of this management station's
 * hosts, storage arrays and unidentified devices, a status line, and the
 * menus that reach Add Device, Rescan, the alert settings, help and Exit. A
 * subclass puts it in its frame (m_MainFrame) and calls run(). After each
 * write of the store it tells a running Persistent Monitor to restart its
 * monitoring on what the store holds now.
 */
public class MainScreen extends JApplet implements DomainChangeListener
{
    /**
     * PreferenceStore key of the frame bounds saved by shutdownGUI and restored by run.
     */
    private static final String BOUNDS_KEY = "MainScreen_Bounds";
    /**
     * Frame size used when no bounds have been saved yet.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(640, 480);

    /**
     * Set by the subclass before run(). run sizes this frame, disposes the splash screen, and
     * buildMenus fills the menu bar.
     */
    protected JFrame m_MainFrame;
    protected SplashScreen m_SplashScreen;
    protected boolean m_IsApplet = true;
    protected JMenuBar m_MainMenuBar;

    private DataStore m_DataStore;
    private NodeProvider m_NodeProvider;
    private AlertManager m_AlertManager;
    private ModalSupportHelpBroker m_HelpBroker;
    private JTree m_Tree;
    private DefaultTreeModel m_TreeModel;
    private DMVProgressLabel m_ProgressLabel = new DMVProgressLabel();
    private DMVProgressBar m_ProgressBar = new DMVProgressBar();
    private JMenuItem m_RescanItem;
    private JMenuItem m_AlertDestinationItem;
    /**
     * True while a RescanThread runs, which keeps selection changes from re-enabling Rescan. It is
     * only read and written on the event thread.
     */
    private boolean m_Rescanning;

    /**
     * Sends MONITOR_SYNCH_REQUEST_MSG to the Persistent Monitor's port, written
     * in Monitor/PMServer.properties, when a write of the store has ended. No
     * monitor running is no error.
     */
    private static class PMSynchronizer implements DataStoreWriteListener, PMConstants
    {
        public void dataStoreProxyEvent(DataStoreWriteEvent event)
        {
            // Only the end of a write triggers a synchronization; other write events are ignored.
            if (event.getEventType() != DATA_STORE_WRITE_ENDED)
            {
                return;
            }
            // The file and socket work run off the thread that wrote the store, so that write
            // returns without waiting on the monitor.
            new Thread("PMSynchronizer")
            {
                public void run()
                {
                    try
                    {
                        Properties properties = new Properties();
                        InputStream in = new FileInputStream(PMServer.getPropertiesFile());
                        try
                        {
                            properties.load(in);
                        }
                        finally
                        {
                            in.close();
                        }
                        // The monitor's port comes from its properties file. If the file is
                        // missing, the port cannot be parsed or nothing listens, the exception
                        // lands in the catch below.
                        Socket socket = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(properties.getProperty(PORT_KEY)));
                        PMEMWMsg answer;
                        try
                        {
                            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
                            // One request object out and one reply object back, after which the
                            // socket is closed in the finally.
                            out.writeObject(new PMEMWMsg(MONITOR_SYNCH_REQUEST_MSG));
                            out.flush();
                            answer = (PMEMWMsg)new ObjectInputStream(socket.getInputStream()).readObject();
                        }
                        finally
                        {
                            socket.close();
                        }
                        Trace.println(7, "Persistent Monitor synchronization: " + answer.getMessage());
                    }
                    catch (Exception e)
                    {
                        // Every failure is only traced. The window works the same with or without
                        // a monitor.
                        Trace.println(7, "No Persistent Monitor to synchronize: " + e);
                    }
                }
            }.start();
        }
    }

    public void setLookAndFeel()
    {
        try
        {
            // If the system look and feel cannot be set, Swing keeps the one it already has.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e)
        {
            Trace.printStackTrace(7, e);
        }
    }

    /**
     * Opens the store, starts watching the arrays and builds the window.
     */
    public void run()
    {
        // The data directory defaults to the working directory. mkdirs makes sure it exists before
        // DataStore opens its file there, and does nothing if it already does.
        new File(System.getProperty(DataStore.DATA_DIRECTORY_PROPERTY, ".")).mkdirs();
        try
        {
            m_DataStore = new DataStore();
        }
        catch (DataStoreException e)
        {
            // The splash screen goes first so it cannot cover the modal error box.
            m_SplashScreen.dispose();
            new MessageBox(m_MainFrame, SalsaResource.getString("TITLE_DATASTORE_READ_ERROR"),
                           MessageFormat.format(SalsaResource.getString("MESSAGE_DATASTORE_READ_ERROR"),
                                                new Object[] {DataStore.getFileName()}),
                           MessageBox.DEFAULT_FIRST_BUTTON, MessageBox.OPTION_OK, MessageBox.ERROR_MESSAGE, true).setVisible(true);
            // Here finalExitDMV runs shutdownGUI, which skips the provider steps because
            // m_NodeProvider is still null, and then exits with status 1.
            finalExitDMV(1);
            // The frame's owner shows it once run() returns: close it again then.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    m_MainFrame.dispose();
                }
            });
            return;
        }
        // Registered before anything else writes the store, so every later write reaches the
        // monitor.
        m_DataStore.addDataStoreWriteListener(new PMSynchronizer());
        PreferenceStore.initializePreferenceStore(m_DataStore);
        m_NodeProvider = new NodeProvider(m_DataStore);
        // The device factory is added before fastStart, so discovery can create devices from the
        // start.
        m_NodeProvider.addDeviceFactory(new SYMbolDeviceFactory(m_NodeProvider));
        // The AlertManager constructor registers itself with the provider, so alert mail starts
        // with discovery.
        m_AlertManager = new AlertManager(m_DataStore, m_NodeProvider);
        try
        {
            m_HelpBroker = new ModalSupportHelpBroker();
        }
        catch (HelpSetException e)
        {
            // The broker stays null when the help set cannot load. Help Contents and the dialogs
            // then check for null.
            Trace.printStackTrace(7, e);
        }

        DeviceTreeCellRenderer renderer = new DeviceTreeCellRenderer();
        m_TreeModel = new DefaultTreeModel(null);
        m_Tree = new JTree(m_TreeModel);
        m_Tree.setCellRenderer(renderer);
        m_Tree.setRowHeight(renderer.getMaxRowHeight());
        // Registration is needed for the tree to show its cell tooltips.
        ToolTipManager.sharedInstance().registerComponent(m_Tree);
        m_Tree.addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                // Rescan is enabled only for a ServerNode selection while no rescan runs. Alert
                // destinations can be added to any selected node.
                m_RescanItem.setEnabled(!m_Rescanning && getSelectedNode() instanceof ServerNode);
                m_AlertDestinationItem.setEnabled(getSelectedNode() != null);
            }
        });
        JPanel statusLine = new JPanel(new BorderLayout());
        statusLine.add(m_ProgressLabel, BorderLayout.CENTER);
        statusLine.add(m_ProgressBar, BorderLayout.EAST);
        getContentPane().add(new JScrollPane(m_Tree), BorderLayout.CENTER);
        getContentPane().add(statusLine, BorderLayout.SOUTH);
        // The menu items must exist before the tree is filled, because the selection listener
        // above calls setEnabled on them.
        buildMenus();

        // The listener is in place before the tree is built and discovery starts, so no
        // DISCOVERY_DONE event is missed.
        m_NodeProvider.addDomainChangeListener(this);
        rebuildTree();
        m_NodeProvider.fastStart();

        // Null on the first run, before shutdownGUI has ever saved a Rectangle.
        Rectangle bounds = (Rectangle)PreferenceStore.getInstance().get(BOUNDS_KEY);
        if (bounds != null)
        {
            m_MainFrame.setBounds(bounds);
        }
        else
        {
            m_MainFrame.setSize(DEFAULT_SIZE);
        }
        m_SplashScreen.dispose();
    }

    private JMenuItem addItem(JMenu menu, String key, ActionListener action)
    {
        JMenuItem item = new JMenuItem(SalsaResource.getString(key));
        // The mnemonic key is the item key plus "_MNEMONIC", so "MENU_EXIT" looks up
        // "MENU_EXIT_MNEMONIC".
        item.setMnemonic(SalsaResource.getChar(key + "_MNEMONIC"));
        item.addActionListener(action);
        menu.add(item);
        return item;
    }

    private void buildMenus()
    {
        JMenu file = new JMenu(SalsaResource.getString("MENU_FILE"));
        file.setMnemonic(SalsaResource.getChar("MENU_FILE_MNEMONIC"));
        addItem(file, "MENU_ADD_DEVICE", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                new AddDeviceDialog(m_HelpBroker, m_ProgressLabel, MainScreen.this, m_NodeProvider).setVisible(true);
            }
        });
        m_RescanItem = addItem(file, "MENU_RESCAN", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The flag is set and the item disabled before the thread starts, so a second
                // click cannot start another rescan. The cast holds because the item is enabled
                // only while a ServerNode is selected.
                m_Rescanning = true;
                m_RescanItem.setEnabled(false);
                new RescanThread(m_ProgressLabel, m_ProgressBar, MainScreen.this, (ServerNode)getSelectedNode(),
                                 m_NodeProvider).start();
            }
        });
        // Both selection-dependent items start disabled because nothing is selected yet.
        m_RescanItem.setEnabled(false);
        file.addSeparator();
        addItem(file, "MENU_ALERT_SETTINGS", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                new AlertUIGlobal(m_HelpBroker, MainScreen.this, m_AlertManager).setVisible(true);
            }
        });
        m_AlertDestinationItem = addItem(file, "MENU_ALERT_DESTINATION", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addAlertDestination();
            }
        });
        m_AlertDestinationItem.setEnabled(false);
        file.addSeparator();
        addItem(file, "MENU_EXIT", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                exitDMV();
            }
        });
        JMenu help = new JMenu(SalsaResource.getString("MENU_HELP"));
        help.setMnemonic(SalsaResource.getChar("MENU_HELP_MNEMONIC"));
        addItem(help, "MENU_HELP_CONTENTS", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Help Contents does nothing when the help set failed to load.
                if (m_HelpBroker != null)
                {
                    m_HelpBroker.setDisplayed(true);
                }
            }
        });
        m_MainMenuBar.add(file);
        m_MainMenuBar.add(help);
    }

    /** Asks for a mail address and adds it as an alert destination of the selected node. */
    private void addAlertDestination()
    {
        // Not null, because this item is enabled only while something is selected.
        DomainNode node = getSelectedNode();
        String address = JOptionPane.showInputDialog(m_MainFrame,
            MessageFormat.format(SalsaResource.getString("ALERT_DESTINATION_PROMPT"), new Object[] {node.getName()}),
            SalsaResource.getString("ALERT_DESTINATION_TITLE"), JOptionPane.QUESTION_MESSAGE);
        // Cancel returns null. A blank entry is ignored, and any other entry is trimmed before it
        // is stored.
        if (address == null || address.trim().length() == 0)
        {
            return;
        }
        try
        {
            m_AlertManager.addAlertDestination(node, address.trim());
        }
        catch (DataStoreException e)
        {
            new MessageBox(m_MainFrame, SalsaResource.getString("TITLE_DATASTORE_WRITE_ERROR"),
                           MessageFormat.format(InternalResource.getString("DATA_STORE_ERROR"),
                                                new Object[] {DataStore.getFileName(), DataStore.getBackupFileName()}),
                           MessageBox.DEFAULT_FIRST_BUTTON, MessageBox.OPTION_OK, MessageBox.ERROR_MESSAGE, true).setVisible(true);
        }
        // The selected row is refreshed even when the store write failed, so it shows whatever the
        // node now holds.
        m_TreeModel.nodeChanged((DeviceTreeNode)m_Tree.getLastSelectedPathComponent());
    }

    /** @return the DomainNode selected in the tree, or null */
    private DomainNode getSelectedNode()
    {
        // The tree holds only DeviceTreeNodes, each wrapping a DomainNode as its user object.
        DeviceTreeNode node = (DeviceTreeNode)m_Tree.getLastSelectedPathComponent();
        return node == null ? null : (DomainNode)node.getUserObject();
    }

    /** Builds the tree: this station, and under it its hosts with their arrays, its arrays and devices. */
    private void rebuildTree()
    {
        // Two levels are built: the nodes with edges into the station, then the nodes with edges
        // into each of those. A station with host H serving arrays A and B gives root, H, then A
        // and B.
        DomainNode station = m_NodeProvider.getNodes()[0];
        DeviceTreeNode root = new DeviceTreeNode(station, null);
        Edge[] children = station.getConnectivity().getInEdges();
        for (int i = 0; i < children.length; i++)
        {
            DeviceTreeNode child = new DeviceTreeNode(children[i].getFromNode(), children[i]);
            Edge[] arrays = children[i].getFromNode().getConnectivity().getInEdges();
            for (int j = 0; j < arrays.length; j++)
            {
                child.add(new DeviceTreeNode(arrays[j].getFromNode(), arrays[j]));
            }
            root.add(child);
        }
        m_TreeModel.setRoot(root);
        // getRowCount grows as rows expand, so the loop also reaches the children it uncovers and
        // leaves every level open.
        for (int i = 0; i < m_Tree.getRowCount(); i++)
        {
            m_Tree.expandRow(i);
        }
    }

    /** Rebuilds the tree when devices were added; repaints it when a status changed. */
    public void domainChanged(final DomainChangeEvent event)
    {
        // Events may come from discovery threads, so tree work is moved to the event thread. Only
        // DISCOVERY_DONE rebuilds the tree; any other event just repaints status icons.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if (event.getEventType() == DomainChangeEvent.DISCOVERY_DONE)
                {
                    rebuildTree();
                }
                m_Tree.repaint();
            }
        });
    }

    /** Called by RescanThread when it has ended. */
    public void rescanCompleted()
    {
        // Called from the rescan thread, so the flag and the menu item are updated on the event
        // thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                m_Rescanning = false;
                m_RescanItem.setEnabled(getSelectedNode() instanceof ServerNode);
            }
        });
    }

    public void exitDMV()
    {
        finalExitDMV(0);
    }

    protected void finalExitDMV(int exitStatus)
    {
        shutdownGUI();
        // Ends the VM with the given status after the window is shut down. The store-error path in
        // run passes 1 and Exit passes 0.
        System.exit(exitStatus);
    }

    /**
     * Stops watching, saves the window's bounds and closes the windows.
     */
    public void shutdownGUI()
    {
        // m_NodeProvider is null when the store failed to open or shutdown has already run. It is
        // set to null below, so a second call skips these steps.
        if (m_NodeProvider != null)
        {
            m_NodeProvider.stop();
            m_AlertManager.stop();
            // The bounds go into the preference store first, and the flush that follows writes
            // them out.
            PreferenceStore.getInstance().put(BOUNDS_KEY, m_MainFrame.getBounds());
            try
            {
                m_DataStore.flush();
            }
            catch (DataStoreException e)
            {
                // A failed flush only loses the bounds; shutdown continues.
                Trace.println(7, "The window's bounds could not be saved.");
            }
            m_NodeProvider = null;
        }
        if (m_HelpBroker != null)
        {
            m_HelpBroker.destroy();
        }
        m_MainFrame.dispose();
    }
}
