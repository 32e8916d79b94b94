package zaltevo.dmv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import javax.help.JHelp;
import javax.help.JHelpNavigator;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.tivoli.twg.engine.TWGTaskActivator;

import storagearray.StorageArrayStandIn;
import zaltevo.dmv.internal.DataStore;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.help.SM7IndexNavigator;
import zaltevo.help.SM7TOCNavigator;

/**
 * Drives the Enterprise Management Window as IBM Director starts it, through
 * DmvTaskFrame, against the storage-array stand-in, under Xvfb.
 */
public class EnterpriseManagementWindowTest
{
    /**
     * Serves the arrays and agent described in startStandIn; rescanOfTheSelectedHost stops it and
     * replaces it midway.
     */
    private StorageArrayStandIn m_StandIn;
    /**
     * Temporary directory that DataStore is pointed at through a system property, so no test reads
     * another test's saved configuration.
     */
    private File m_DataDir;
    /**
     * Set by start() and cleared once the window has been cancelled or has closed itself; while it
     * is non-null, stopThem still has a window to cancel.
     */
    private DmvTaskFrame m_Task;
    /**
     * Written by the task activator's guiExiting callback on the event thread and read by the test
     * thread after cancel() returns.
     */
    private boolean m_GuiExiting;

    /** A condition to wait for. */
    private abstract static class Condition
    {
        /**
         * Called on the event thread by waitUntil, so it may read Swing components directly; a
         * thrown exception counts as not holding for that poll.
         */
        abstract boolean holds() throws Exception;
    }

    @Before
    public void startStandIn() throws Exception
    {
        Properties config = new Properties();
        // Each row gives a label and the two controller addresses; a null address leaves that
        // controller unset, and the empty label of the third array is what the tree later shows
        // under the unnamed-node text.
        String[][] arrays = {{"Payroll", "127.0.6.2", "127.0.6.3"}, {"Engineering", null, null}, {"", null, null},
                             {"Archive", "127.0.6.4", null}};
        // The index is one-based in the keys: the first row gets prefix "array.1." and a WWN
        // ending in 1, and the fourth gets "array.4." and a WWN ending in 4.
        for (int i = 0; i < arrays.length; i++)
        {
            String prefix = "array." + (i + 1) + ".";
            config.setProperty(prefix + "label", arrays[i][0]);
            config.setProperty(prefix + "wwn", "600A0B800066000" + (i + 1));
            if (arrays[i][1] != null)
            {
                config.setProperty(prefix + "controllerA", arrays[i][1]);
            }
            if (arrays[i][2] != null)
            {
                config.setProperty(prefix + "controllerB", arrays[i][2]);
            }
        }
        // Archive has two drives and both are listed as failed; this is why its tree icon is
        // expected to read needs-attention while Payroll's reads optimal.
        config.setProperty("array.4.drives", "2");
        config.setProperty("array.4.failedDrives", "1,2");
        // One host agent is configured, serving arrays 2 and 3 by their indexes, so Engineering
        // and the unlabelled array are reached only through it.
        config.setProperty("agent.1.address", "127.0.6.10");
        config.setProperty("agent.1.arrays", "2 3");
        m_StandIn = new StorageArrayStandIn(config);
        m_DataDir = Files.createTempDirectory("emw").toFile();
        System.setProperty(DataStore.DATA_DIRECTORY_PROPERTY, m_DataDir.getPath());
    }

    @After
    public void stopThem() throws Exception
    {
        // Tests that close the window themselves, or that never open one, leave m_Task null so it
        // is not cancelled twice.
        if (m_Task != null)
        {
            cancel();
        }
        m_StandIn.stop();
        // Clearing the property keeps later code from writing into a directory that belongs to a
        // finished test.
        System.clearProperty(DataStore.DATA_DIRECTORY_PROPERTY);
    }

    /** Starts the EMW as the console does. */
    private JFrame start() throws Exception
    {
        // Reset on each start so a later assertion sees only the exit reported for this window.
        m_GuiExiting = false;
        // invokeAndWait makes the frame exist before window() begins polling; the activator
        // records when the frame reports that the GUI is exiting.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                m_Task = new DmvTaskFrame();
                m_Task.setTaskActivator(new TWGTaskActivator()
                {
                    public void guiExiting()
                    {
                        m_GuiExiting = true;
                    }
                });
                // init runs before consoleStart here; aCorruptStoreIsReportedAndEndsTheWindow
                // calls consoleStart without init.
                m_Task.init();
                m_Task.consoleStart();
            }
        });
        // The frame is found by its resource title rather than taken from m_Task, which waits
        // until it is actually showing.
        return (JFrame)window(SalsaResource.getString("DMV_MAIN_SCREEN_TITLE"));
    }

    private void cancel() throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // Runs on the event thread like the console's own cancel; the dialogs the window
                // owns are expected to close with it.
                m_Task.consoleCancel(1);
            }
        });
        // Clearing the field stops stopThem from cancelling the same task again.
        m_Task = null;
    }

    private static void waitUntil(Condition condition) throws Exception
    {
        // 200 polls with a 50 ms sleep between them allow the condition roughly ten seconds, plus
        // the time each event-thread check takes.
        for (int i = 0; i < 200; i++)
        {
            // One-element arrays carry the result out of the anonymous Runnable, whose captured
            // locals must be final.
            final boolean[] holds = new boolean[1];
            final Exception[] failure = new Exception[1];
            final Condition c = condition;
            // Every check runs on the event thread, so conditions may read Swing state without
            // racing the window's updates.
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        holds[0] = c.holds();
                    }
                    catch (Exception e)
                    {
                        failure[0] = e;
                    }
                }
            });
            if (holds[0])
            {
                return;
            }
            // Sleeping between checks leaves the event thread free to process the events that
            // change the condition.
            Thread.sleep(50);
        }
        // Reached only after every poll has failed, which turns a hang into a test failure.
        fail("the condition did not come about");
    }

    /** @return the showing window of that title, waiting for it */
    private static Window window(final String title) throws Exception
    {
        final Window[] found = new Window[1];
        waitUntil(new Condition()
        {
            boolean holds()
            {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++)
                {
                    // Only frames and dialogs carry titles; any other window yields null and can
                    // never match.
                    String text = windows[i] instanceof Frame ? ((Frame)windows[i]).getTitle()
                        : windows[i] instanceof Dialog ? ((Dialog)windows[i]).getTitle() : null;
                    // The loop does not stop at the first match, so when several showing windows
                    // share the title, the one kept is the last in getWindows() order.
                    if (windows[i].isShowing() && title.equals(text))
                    {
                        found[0] = windows[i];
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    private static boolean isShowing(String title)
    {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
        {
            // Only dialogs are checked, so a frame with the same title does not count.
            if (windows[i].isShowing() && windows[i] instanceof Dialog && title.equals(((Dialog)windows[i]).getTitle()))
            {
                return true;
            }
        }
        return false;
    }

    /** @return the first component of the type, with the text if one is given */
    private static Component find(Container container, Class type, String text)
    {
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++)
        {
            // Search is depth-first in component order; with text given, a JButton is compared by
            // its text, and any other match is compared as a JLabel.
            if (type.isInstance(components[i]) && (text == null || text.equals(
                components[i] instanceof JButton ? ((JButton)components[i]).getText() : ((JLabel)components[i]).getText())))
            {
                return components[i];
            }
            // Recursion happens only after the component itself fails to match, so an outer match
            // wins over anything nested inside it.
            if (components[i] instanceof Container)
            {
                Component found = find((Container)components[i], type, text);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(final JButton button) throws Exception
    {
        // invokeLater lets the test thread go on while doClick runs; if the click opens a modal
        // dialog, invokeAndWait would block until that dialog closed.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                button.doClick();
            }
        });
    }

    /** Clicks a menu item once it is enabled. */
    private static void menu(JFrame frame, String key) throws Exception
    {
        // The menu bar is looked up fresh on each call, and the item is matched by its localized
        // text.
        JMenuBar bar = (JMenuBar)find(frame, JMenuBar.class, null);
        for (int i = 0; i < bar.getMenuCount(); i++)
        {
            for (int j = 0; j < bar.getMenu(i).getItemCount(); j++)
            {
                final JMenuItem item = bar.getMenu(i).getItem(j);
                // JMenu.getItem returns null for separators and other entries that are not menu
                // items, so those are skipped.
                if (item != null && item.getText().equals(SalsaResource.getString(key)))
                {
                    // Some items are enabled only after the window has finished loading or a
                    // selection has been made, so the click waits for that.
                    waitUntil(new Condition()
                    {
                        boolean holds()
                        {
                            return item.isEnabled();
                        }
                    });
                    // Clicked later for the same reason as click(): the item may open a modal
                    // dialog.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            item.doClick();
                        }
                    });
                    return;
                }
            }
        }
        fail("no menu item " + key);
    }

    /** @return the rendering of the tree's row that shows the name */
    private static Container row(JTree tree, String name)
    {
        for (int i = 0; i < tree.getRowCount(); i++)
        {
            Object node = tree.getPathForRow(i).getLastPathComponent();
            // The renderer is asked for the row as unselected, expanded, a leaf and without focus;
            // the returned container is inspected rather than the tree's painted row.
            Container rendering = (Container)tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, true, true, i, false);
            // The name label's text ends in a single space, so "Payroll" matches only the text
            // "Payroll ".
            if (((JLabel)rendering.getComponent(1)).getText().equals(name + " "))
            {
                return rendering;
            }
        }
        return null;
    }

    private static String iconOf(Container rendering, int label)
    {
        // Component 0 carries the node's status icon and component 1 the alert icon; the icon's
        // description is compared, and a label with no icon gives null.
        ImageIcon icon = (ImageIcon)((JLabel)rendering.getComponent(label)).getIcon();
        return icon == null ? null : icon.getDescription();
    }

    private void saveConfiguration() throws Exception
    {
        // Builds a configuration in the test's data directory before the window starts, using the
        // same store and node classes the window uses.
        DataStore store = new DataStore();
        NodeProvider nodeProvider = new NodeProvider(store);
        String[] addresses = {"127.0.6.2", "127.0.6.3", "127.0.6.10", "127.0.6.4"};
        for (int i = 0; i < addresses.length; i++)
        {
            // Both Payroll controllers, the host agent and Archive's single controller are
            // discovered, so every configured array is present.
            nodeProvider.discoverDevices(InetAddress.getByName(addresses[i]));
        }
        // A node with no device behind it, which the tree shows with the unidentified-device icon.
        nodeProvider.createUnidentifiedNode("printer");
        // Puts an alert destination on the node at index 1; the later assertions expect Payroll's
        // row to show the alert-set icon and Archive's none.
        new AlertManager(store, nodeProvider).addAlertDestination(nodeProvider.getNodes()[1], "admin@example.com");
    }

    @Test
    public void theWindowShowsTheSavedConfiguration() throws Exception
    {
        saveConfiguration();
        JFrame frame = start();
        // The frame must carry its own icon image.
        assertNotNull(frame.getIconImage());
        final JTree tree = (JTree)find(frame, JTree.class, null);
        // Array status arrives after the window shows, so the icons are polled until both arrays
        // have reported.
        waitUntil(new Condition()
        {
            boolean holds()
            {
                return "ICON_STORAGE_ARRAY_NEEDS_ATTENTION".equals(iconOf(row(tree, "Archive"), 0))
                    && "ICON_STORAGE_ARRAY_OPTIMAL".equals(iconOf(row(tree, "Payroll"), 0));
            }
        });
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // The root is rendered as row 0, not as a leaf, because row() only scans for named
                // rows.
                assertEquals("ICON_DMV_CLIENT", iconOf((Container)tree.getCellRenderer().getTreeCellRendererComponent(
                    tree, tree.getModel().getRoot(), false, true, false, 0, false), 0));
                assertEquals("ICON_SERVER", iconOf(row(tree, "127.0.6.10"), 0));
                assertEquals("ICON_UNIDENTIFIED_DEVICE", iconOf(row(tree, "printer"), 0));
                assertNotNull(row(tree, "Engineering"));
                // The array with an empty label is looked up by the resource text that the tree
                // shows in its place.
                assertEquals("ICON_STORAGE_ARRAY_OPTIMAL", iconOf(row(tree, SalsaResource.getString("NODE_UNNAMED_NAME")), 0));
                // An array's tooltip lists each controller in order as "host (address)" joined by
                // ", "; the host agent's tooltip is just its address.
                assertEquals("127.0.6.2 (127.0.6.2), 127.0.6.3 (127.0.6.3)", ((JComponent)row(tree, "Payroll")).getToolTipText());
                assertEquals("127.0.6.10", ((JComponent)row(tree, "127.0.6.10")).getToolTipText());
                assertEquals("ICON_ALERT_SET", iconOf(row(tree, "Payroll"), 1));
                assertNull(iconOf(row(tree, "Archive"), 1));
            }
        });
    }

    /**
     * Collects text fields depth-first in component order into the shared vector; only the
     * top-level call's array is used, and it holds every field in the window.
     */
    private static JTextField[] textFields(Container container, java.util.Vector found)
    {
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++)
        {
            if (components[i] instanceof JTextField)
            {
                found.addElement(components[i]);
            }
            else if (components[i] instanceof Container)
            {
                textFields((Container)components[i], found);
            }
        }
        // The inner recursive calls also build arrays, which are discarded.
        JTextField[] fields = new JTextField[found.size()];
        found.copyInto(fields);
        return fields;
    }

    /** Types an address into Add Device and presses Add. */
    private static void add(final Window dialog, final String address) throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // In the Add Device dialog the first text field takes the address and the second
                // shows the feedback text.
                JTextField field = textFields(dialog, new java.util.Vector())[0];
                field.setText(address);
                // setText fires no key events, so a KEY_RELEASED is dispatched to imitate typing
                // for any key listener on the field, such as the one that enables Add.
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_1, '1'));
            }
        });
        // Clicking after invokeAndWait returns means the button sees the new text.
        click((JButton)find(dialog, JButton.class, SalsaResource.getString("BUTTON_ADD")));
    }

    private static void waitForFeedback(final Window dialog, final String text, final String icon) throws Exception
    {
        waitUntil(new Condition()
        {
            boolean holds()
            {
                // The feedback is complete only when both the second field's text and the first
                // label's icon match, because the two may be updated separately.
                return textFields(dialog, new java.util.Vector())[1].getText().equals(text)
                    && icon.equals(((ImageIcon)((JLabel)find(dialog, JLabel.class, null)).getIcon()).getDescription());
            }
        });
    }

    private static String format(String key, String argument)
    {
        // Fills the {0} placeholder of the resource message with the device or host name,
        // producing the exact feedback text the dialog shows.
        return java.text.MessageFormat.format(SalsaResource.getString(key), new Object[] {argument});
    }

    @Test
    public void addDeviceByControllerAgentUnknownHostAndUnansweredAddress() throws Exception
    {
        JFrame frame = start();
        menu(frame, "MENU_ADD_DEVICE");
        final Window dialog = window(SalsaResource.getString("TITLE_ADD_DEVICE_DIALOG"));
        final JButton addButton = (JButton)find(dialog, JButton.class, SalsaResource.getString("BUTTON_ADD"));
        // With no address typed, Add starts out disabled.
        assertFalse(addButton.isEnabled());

        // One Payroll controller alone is added only partially, and closing then warns about the
        // incomplete path; Go Back must leave the dialog open.
        add(dialog, "127.0.6.2");
        waitForFeedback(dialog, format("GUI_DISCOVERY_ADDED_PARTIALY", "Payroll"), "ICON_INCOMPLETE_PATH");
        click((JButton)find(dialog, JButton.class, SalsaResource.getString("BUTTON_CLOSE")));
        Window warning = window(SalsaResource.getString("TITLE_INCOMPLETE_PATH_DIALOG"));
        click((JButton)find(warning, JButton.class, SalsaResource.getString("BUTTON_GO_BACK")));
        waitUntil(new Condition()
        {
            boolean holds()
            {
                return !isShowing(SalsaResource.getString("TITLE_INCOMPLETE_PATH_DIALOG")) && dialog.isShowing();
            }
        });

        // Adding the second controller completes the array, and the host agent is reported as a
        // server rather than a device.
        add(dialog, "127.0.6.3");
        waitForFeedback(dialog, format("GUI_DISCOVERY_ADDED_DEVICE", "Payroll"), "ICON_ADD_CONFIRM");
        add(dialog, "127.0.6.10");
        waitForFeedback(dialog, format("GUI_DISCOVERY_ADDED_SERVER", "127.0.6.10"), "ICON_ADD_CONFIRM");
        // Clearing the address disables Add again, so the click on it that follows has no effect.
        add(dialog, "");
        assertFalse(addButton.isEnabled());

        // A name that cannot resolve gives a connection-error dialog, whereas an address that does
        // not answer, below, offers a second choice.
        add(dialog, "no-such-host.invalid");
        Window error = window(SalsaResource.getString("TITLE_CONNECTION_ERROR"));
        click((JButton)find(error, JButton.class, SalsaResource.getString("BUTTON_OK")));

        add(dialog, "127.0.6.99");
        // Answering Yes on the connection-failed offer adds the unanswered address to the tree
        // anyway.
        Window offer = window(SalsaResource.getString("TITLE_CONNECTION_FAILED"));
        click((JButton)find(offer, JButton.class, SalsaResource.getString("BUTTON_YES")));
        final JTree tree = (JTree)find(frame, JTree.class, null);
        // Engineering appears only through the agent added above, so its row shows that the
        // agent's arrays were loaded.
        waitUntil(new Condition()
        {
            boolean holds()
            {
                return row(tree, "127.0.6.99") != null && row(tree, "Engineering") != null && row(tree, "Payroll") != null;
            }
        });

        // A socket that is bound but never accepted still lets clients connect through the
        // backlog, so the add hangs waiting for an answer and the connecting dialog stays up.
        ServerSocket silent = new ServerSocket(2463, 50, InetAddress.getByName("127.0.6.50"));
        add(dialog, "127.0.6.50");
        Window connecting = window(SalsaResource.getString("TITLE_CONNECTING_DIALOG"));
        // Closing the connecting dialog must abandon the add; the socket is closed only after
        // that.
        connecting.dispatchEvent(new WindowEvent(connecting, WindowEvent.WINDOW_CLOSING));
        silent.close();
        // The add counts as over once no thread named CreateDeviceThread remains and the
        // connecting dialog is gone; only then is it safe to check that no row was added.
        waitForTheAddToEnd();
        assertNull(row(tree, "127.0.6.50"));

        // closed before the agent answers: nothing is added; closed once the add has begun to change the domain: it ends whole
        HoldingProxy early = new HoldingProxy("127.0.6.52", 1);
        closeConnectingWhileHeld(dialog, early);
        waitForTheAddToEnd();
        assertNull(row(tree, "127.0.6.52"));
        HoldingProxy late = new HoldingProxy("127.0.6.51", 2);
        closeConnectingWhileHeld(dialog, late);
        waitUntil(new Condition()
        {
            boolean holds()
            {
                return row(tree, "127.0.6.51") != null;
            }
        });
        // Closing the servers ends the proxies' accept loops, which end their threads.
        early.m_Server.close();
        late.m_Server.close();
        click((JButton)find(dialog, JButton.class, SalsaResource.getString("BUTTON_CLOSE")));
        waitUntil(new Condition()
        {
            boolean holds()
            {
                return !dialog.isShowing();
            }
        });
    }

    private static void waitForTheAddToEnd() throws Exception
    {
        waitUntil(new Condition()
        {
            boolean holds()
            {
                // activeCount is only an estimate, so the array gets ten spare slots; enumerate
                // drops any threads that do not fit.
                Thread[] threads = new Thread[Thread.activeCount() + 10];
                int count = Thread.enumerate(threads);
                for (int i = 0; i < count; i++)
                {
                    if (threads[i].getName().equals("CreateDeviceThread"))
                    {
                        return false;
                    }
                }
                // Checked after the thread scan, so the condition holds only when both the worker
                // and its dialog have finished.
                return !isShowing(SalsaResource.getString("TITLE_CONNECTING_DIALOG"));
            }
        });
    }

    /** Adds the proxy's address and closes the connecting dialog while the proxy holds a call. */
    private static void closeConnectingWhileHeld(Window dialog, HoldingProxy proxy) throws Exception
    {
        // The proxy must listen before the add starts, or the add would find nothing at the
        // address.
        proxy.start();
        add(dialog, proxy.m_Server.getInetAddress().getHostAddress());
        // Waiting on m_Held guarantees that the add is blocked inside the held call when the
        // dialog is closed.
        proxy.m_Held.await();
        Window connecting = window(SalsaResource.getString("TITLE_CONNECTING_DIALOG"));
        connecting.dispatchEvent(new WindowEvent(connecting, WindowEvent.WINDOW_CLOSING));
        // Released only after the close, so the held call finishes after the window has already
        // been told to stop.
        proxy.m_Release.countDown();
    }

    /** Hands each call at its address on to the agent at 127.0.6.10, holding one call until released. */
    private static class HoldingProxy extends Thread
    {
        /**
         * Bound to the proxy's own loopback address on the agent's port, so the window sees it as
         * another agent.
         */
        ServerSocket m_Server;
        int m_HeldCall;
        /**
         * m_Held is counted down when the held call arrives, and m_Release is counted down by the
         * test to let it proceed.
         */
        CountDownLatch m_Held = new CountDownLatch(1);
        CountDownLatch m_Release = new CountDownLatch(1);

        HoldingProxy(String address, int heldCall) throws Exception
        {
            m_Server = new ServerSocket(2463, 50, InetAddress.getByName(address));
            m_HeldCall = heldCall;
            // A daemon thread so that a proxy whose server is never closed does not keep the JVM
            // alive.
            setDaemon(true);
        }

        public void run()
        {
            try
            {
                // Calls are numbered from 1 in the order they are accepted and served one at a
                // time, so call 2 is not accepted until call 1 has ended.
                for (int call = 1; ; call++)
                {
                    final Socket client = m_Server.accept();
                    // The held call is accepted but not forwarded until the test releases it,
                    // which keeps the window waiting in the middle of the add.
                    if (call == m_HeldCall)
                    {
                        m_Held.countDown();
                        m_Release.await();
                    }
                    final Socket agent = new Socket(InetAddress.getByName("127.0.6.10"), 2463);
                    // A helper thread copies requests from the client to the agent while this
                    // thread copies the replies back.
                    new Thread()
                    {
                        public void run()
                        {
                            try
                            {
                                client.getInputStream().transferTo(agent.getOutputStream());
                            }
                            catch (Exception e)
                            {
                                // the call is over
                            }
                        }
                    }.start();
                    agent.getInputStream().transferTo(client.getOutputStream());
                    // Closing both sockets after the agent finishes ends the call and stops the
                    // helper's copy.
                    client.close();
                    agent.close();
                }
            }
            catch (Exception e)
            {
                // closed at the end of the test
            }
        }
    }

    private static JHelp help() throws Exception
    {
        // The help window is found by its fixed English title, not by a resource key.
        Window helpWindow = window("Storage Manager 7 Enterprise Management Help");
        // The JHelp component inside it shows the current topic and holds the navigators.
        return (JHelp)find((Container)helpWindow, JHelp.class, null);
    }

    @Test
    public void helpOnAddDeviceAndHelpContents() throws Exception
    {
        JFrame frame = start();
        menu(frame, "MENU_ADD_DEVICE");
        Window dialog = window(SalsaResource.getString("TITLE_ADD_DEVICE_DIALOG"));
        click((JButton)find(dialog, JButton.class, SalsaResource.getString("BUTTON_HELP")));
        final JHelp help = help();
        waitUntil(new Condition()
        {
            boolean holds()
            {
                // The Help button of Add Device must open help at the topic with this ID.
                return "add_device".equals(help.getModel().getCurrentID().id);
            }
        });
        menu(frame, "MENU_HELP_CONTENTS");
        // Help Contents from the main menu shows the table-of-contents navigator first and the
        // index navigator second.
        java.util.Enumeration navigators = help().getHelpNavigators();
        assertTrue(navigators.nextElement() instanceof SM7TOCNavigator);
        assertTrue(navigators.nextElement() instanceof SM7IndexNavigator);
    }

    @Test
    public void rescanOfTheSelectedHost() throws Exception
    {
        saveConfiguration();
        JFrame frame = start();
        final JTree tree = (JTree)find(frame, JTree.class, null);
        // The status line is found by its DMVProgressLabel type.
        final JLabel status = (JLabel)find(frame, DMVProgressLabel.class, null);
        // Rows are matched by each node's toString, and the host agent's row is selected so that
        // Rescan applies to it.
        final Runnable selectHost = new Runnable()
        {
            public void run()
            {
                for (int i = 0; i < tree.getRowCount(); i++)
                {
                    if (tree.getPathForRow(i).getLastPathComponent().toString().equals("127.0.6.10"))
                    {
                        tree.setSelectionRow(i);
                    }
                }
            }
        };
        SwingUtilities.invokeAndWait(selectHost);
        // Rescanning an unchanged host finds nothing new and reports that on the status line.
        menu(frame, "MENU_RESCAN");
        waitUntil(new Condition()
        {
            boolean holds()
            {
                return status.getText().equals(SalsaResource.getString("GUI_DISCOVERY_NO_NEW_DEVICES_FOUND"));
            }
        });

        m_StandIn.stop();
        menu(frame, "MENU_RESCAN");
        Window error = window(SalsaResource.getString("GUI_MESSAGE_EXCEPTION_RESCAN_TITLE"));
        assertEquals(SalsaResource.getString("GUI_MESSAGE_EXCEPTION_REFRESH_NODE_LABEL"), status.getText());
        click((JButton)find(error, JButton.class, SalsaResource.getString("BUTTON_OK")));
        startStandIn();
    }

    @Test
    public void closingOrCancelingExitsAndTheBoundsAreUsedAtTheNextStart() throws Exception
    {
        saveConfiguration();
        final JFrame frame = start();
        menu(frame, "MENU_HELP_CONTENTS");
        Window help = window("Storage Manager 7 Enterprise Management Help");
        // Bounds that differ from the default, so that a restart can show they were saved.
        final Rectangle bounds = new Rectangle(30, 40, 500, 350);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // Resizing and closing in one event-thread step means the close sees the new
                // bounds.
                frame.setBounds(bounds);
                frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            }
        });
        // The window closed itself, so there is nothing left for stopThem to cancel.
        m_Task = null;
        // Closing the frame must also dispose the help window it opened.
        assertFalse(frame.isDisplayable());
        assertFalse(help.isDisplayable());
        // No StatusWatcher thread may survive the close; the array has spare slots because
        // activeCount is an estimate.
        Thread[] threads = new Thread[Thread.activeCount() + 10];
        int count = Thread.enumerate(threads);
        for (int i = 0; i < count; i++)
        {
            assertFalse(threads[i].getName(), threads[i].getName().startsWith("StatusWatcher"));
        }

        // The second start must restore the saved bounds exactly.
        JFrame again = start();
        assertEquals(bounds, again.getBounds());
        menu(again, "MENU_ADD_DEVICE");
        final Window adding = window(SalsaResource.getString("TITLE_ADD_DEVICE_DIALOG"));
        // A console cancel while Add Device is open must report that the GUI is exiting, dispose
        // the frame and, perhaps a little later, the dialog too.
        cancel();
        assertTrue(m_GuiExiting);
        assertFalse(again.isDisplayable());
        waitUntil(new Condition()
        {
            boolean holds()
            {
                return !adding.isDisplayable();
            }
        });
    }

    @Test
    public void aCorruptStoreIsReportedAndEndsTheWindow() throws Exception
    {
        // The store file is overwritten with data that cannot be read before the window starts.
        Files.write(new File(DataStore.getFileName()).toPath(), "corrupted".getBytes());
        // invokeLater is used because the error is shown in a dialog while consoleStart runs,
        // which would block invokeAndWait; m_Task stays null, so stopThem does not cancel.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                DmvTaskFrame task = new DmvTaskFrame();
                task.setTaskActivator(new TWGTaskActivator());
                task.consoleStart();
            }
        });
        Window error = window(SalsaResource.getString("TITLE_DATASTORE_READ_ERROR"));
        click((JButton)find(error, JButton.class, SalsaResource.getString("BUTTON_OK")));
        // After OK on the read error, no frame may still be showing.
        waitUntil(new Condition()
        {
            boolean holds()
            {
                Frame[] frames = Frame.getFrames();
                for (int i = 0; i < frames.length; i++)
                {
                    if (frames[i].isShowing())
                    {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** @return a showing MessageBox, waiting for one */
    private static Window messageBox() throws Exception
    {
        // Matched by the MessageBox type rather than by title; if several show, the last found is
        // kept.
        final Window[] found = new Window[1];
        waitUntil(new Condition()
        {
            boolean holds()
            {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++)
                {
                    if (windows[i].isShowing() && windows[i] instanceof zaltevo.dmv.util.MessageBox)
                    {
                        found[0] = windows[i];
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    private static void setFields(final Window dialog, final String server, final String sender) throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // In the alert settings dialog the first field is the mail server and the second
                // the sender address.
                JTextField[] fields = textFields(dialog, new java.util.Vector());
                fields[0].setText(server);
                fields[1].setText(sender);
            }
        });
        click((JButton)find(dialog, JButton.class, SalsaResource.getString("BUTTON_OK")));
    }

    private static void waitUntilClosed(final Window window) throws Exception
    {
        waitUntil(new Condition()
        {
            boolean holds()
            {
                return !window.isShowing();
            }
        });
    }

    @Test
    public void alertMailSettingsAreCheckedSavedAndShownAgain() throws Exception
    {
        JFrame frame = start();
        menu(frame, "MENU_ALERT_SETTINGS");
        final Window dialog = window(SalsaResource.getString("ALERT_GLOBAL_SETTINGS"));
        click((JButton)find(dialog, JButton.class, SalsaResource.getString("BUTTON_HELP")));
        final JHelp help = help();
        waitUntil(new Condition()
        {
            boolean holds()
            {
                return "alert_global".equals(help.getModel().getCurrentID().id);
            }
        });

        // An empty sender asks a question; answering No must leave the settings dialog open.
        setFields(dialog, "127.0.7.1", "");
        Window question = messageBox();
        assertEquals(SalsaResource.getString("ALERT_NO_GLOBAL_INPUT_TITLE"), ((Dialog)question).getTitle());
        click((JButton)find(question, JButton.class, SalsaResource.getString("BUTTON_NO")));
        waitUntilClosed(question);
        assertTrue(dialog.isShowing());

        // A mail server name that cannot resolve is reported, and the settings dialog stays open.
        setFields(dialog, "no-such-host.invalid", "sm7@example.com");
        Window unknown = messageBox();
        click((JButton)find(unknown, JButton.class, SalsaResource.getString("BUTTON_OK")));
        waitUntilClosed(unknown);
        assertTrue(dialog.isShowing());

        // The data directory is emptied and removed so that saving the settings fails with a write
        // error.
        File[] files = m_DataDir.listFiles();
        for (int i = 0; i < files.length; i++)
        {
            files[i].delete();
        }
        m_DataDir.delete();
        setFields(dialog, "127.0.7.1", "sm7@example.com");
        Window writeError = window(SalsaResource.getString("TITLE_DATASTORE_WRITE_ERROR"));
        // Recreating the directory before Retry lets the second write succeed, which closes the
        // settings dialog.
        m_DataDir.mkdir();
        click((JButton)find(writeError, JButton.class, SalsaResource.getString("BUTTON_RETRY")));
        waitUntilClosed(dialog);

        cancel();
        // A fresh start must read back both saved values.
        frame = start();
        menu(frame, "MENU_ALERT_SETTINGS");
        final Window again = window(SalsaResource.getString("ALERT_GLOBAL_SETTINGS"));
        JTextField[] fields = textFields(again, new java.util.Vector());
        assertEquals("127.0.7.1", fields[0].getText());
        assertEquals("sm7@example.com", fields[1].getText());
    }

    @Test
    public void aDestinationIsMarkedAndTheRunningMonitorFollowsTheWindowsWrites() throws Exception
    {
        // A local mail server whose port is passed to the window's mail code through a system
        // property.
        zaltevo.TestMailServer mailServer = new zaltevo.TestMailServer("127.0.6.1");
        System.setProperty("zaltevo.smtp.port", Integer.toString(mailServer.getPort()));
        DataStore store = new DataStore();
        NodeProvider nodeProvider = new NodeProvider(store);
        nodeProvider.discoverDevices(InetAddress.getByName("127.0.6.2"));
        AlertManager alertManager = new AlertManager(store, nodeProvider);
        alertManager.setMailServerName("127.0.6.1");
        alertManager.setMailSenderAddr("sm7@example.com");
        // Mail settings and Payroll are saved before the window starts, so both the window and the
        // monitor read them from the store.
        alertManager.setAlertGlobals();
        zaltevo.dmv.pm.EventMonitor monitor = new zaltevo.dmv.pm.EventMonitor(new zaltevo.logger.ConsoleLogger());
        // The monitor runs alongside the window and must pick up what the window writes to the
        // store.
        monitor.loadMonitor();
        try
        {
            JFrame frame = start();
            final JTree tree = (JTree)find(frame, JTree.class, null);
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    // Row 0 is the root, so the alert destination is set for the whole management
                    // domain.
                    tree.setSelectionRow(0);
                }
            });
            menu(frame, "MENU_ALERT_DESTINATION");
            Window ask = window(SalsaResource.getString("ALERT_DESTINATION_TITLE"));
            textFields(ask, new java.util.Vector())[0].setText("root@example.com");
            // The OK button of this dialog uses the look-and-feel's option-pane text rather than a
            // resource key.
            click((JButton)find(ask, JButton.class, javax.swing.UIManager.getString("OptionPane.okButtonText")));
            // Setting a destination sends a mail to it, which the server must receive.
            zaltevo.TestMailServer.waitFor(mailServer.getMails(), "To: root@example.com");
            waitUntil(new Condition()
            {
                boolean holds()
                {
                    Component rendering = tree.getCellRenderer().getTreeCellRendererComponent(
                        tree, tree.getModel().getRoot(), false, true, false, 0, false);
                    // The root row must show the alert-set icon, and its row width must have grown
                    // to fit the wider rendering.
                    return "ICON_ALERT_SET".equals(iconOf((Container)rendering, 1))
                        && tree.getRowBounds(0).width >= rendering.getPreferredSize().width;
                }
            });

            menu(frame, "MENU_ADD_DEVICE");
            Window dialog = window(SalsaResource.getString("TITLE_ADD_DEVICE_DIALOG"));
            // Archive has failed drives, so adding it through one controller should make the
            // monitor send alert mails.
            add(dialog, "127.0.6.4");
            waitForFeedback(dialog, format("GUI_DISCOVERY_ADDED_PARTIALY", "Archive"), "ICON_INCOMPLETE_PATH");
            // Polls for up to 150 × 100 ms, about 15 seconds, until two mails mention Archive.
            for (int i = 0; i < 150 && countMails(mailServer, "For Archive") < 2; i++)
            {
                Thread.sleep(100);
            }
            // Exactly two mails must carry this envelope and header block and two must mention
            // Archive; the exact count catches duplicate sends.
            assertEquals(2, countMails(mailServer, "RCPT TO:<root@example.com>\nDATA\n"
                + "MIME-Version: 1.0\nContent-Type: text/plain;charset=us-ascii\nContent-Transfer-Encoding: 7bit\n"
                + "From: sm7@example.com\n"));
            assertEquals(2, countMails(mailServer, "For Archive"));
        }
        finally
        {
            // Runs even when an assertion fails, so the monitor, mail server and port property do
            // not carry over into other tests.
            monitor.shutDownMonitor();
            mailServer.close();
            System.clearProperty("zaltevo.smtp.port");
        }
    }

    private static int countMails(zaltevo.TestMailServer mailServer, String text)
    {
        int count = 0;
        // Counts over an array taken by toArray, since the server may add mails while the count
        // runs.
        Object[] mails = mailServer.getMails().toArray();
        for (int i = 0; i < mails.length; i++)
        {
            count += ((String)mails[i]).contains(text) ? 1 : 0;
        }
        return count;
    }
}
