/*
 * A StorageArrayStandIn with three arrays and a TestMailServer live for the whole class, so every
 * test shares their state, while saveConfiguration prepares a separate data directory for each
 * test. The test class is itself the SystemLogger handed to EventMonitor, and it collects each
 * logged message in m_Log. Tests wait on m_Log or on the captured mails for the output they
 * expect. Alerts are provoked by taking a controller offline through the SYMbol client, and the
 * launchers and the service run in child JVMs whose console output is read and whose standard
 * input receives the stop command.
 */
package zaltevo.dmv.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import storagearray.StorageArrayStandIn;
import zaltevo.TestMailServer;
import zaltevo.dmv.AlertManager;
import zaltevo.dmv.internal.DataStore;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.shared.SystemLogger;
import zaltevo.v0710api08.sam.jal.StorageArrayFacade;
import zaltevo.v0710api08.symbol.AccessibleController;
import zaltevo.v0710api08.symbol.ControllerDescriptor;
import zaltevo.v0710api08.symbol.SYMbolAPIClientV1;

/**
 * The Persistent Monitor against the storage-array stand-in and an SMTP
 * listener of the test's own: through EventMonitor, the launchers as
 * processes, and the service host.
 */
public class PersistentMonitorTest implements SystemLogger
{
    private static StorageArrayStandIn m_StandIn;
    private static TestMailServer m_MailServer;
    private static Vector m_Mails;
    private File m_DataDir;
    private Vector m_Log = new Vector();

    @BeforeClass
    public static void startStandInAndMailServer() throws Exception
    {
        Properties config = new Properties();
        // Payroll and Archive are monitored in the tests; Orphan is given a management class that
        // does not exist, so the monitor must report it as unmonitored.
        String[][] arrays = {{"Payroll", "127.0.4.2"}, {"Archive", "127.0.4.3"}, {"Orphan", "127.0.4.4"}};
        for (int i = 0; i < arrays.length; i++)
        {
            config.setProperty("array." + (i + 1) + ".label", arrays[i][0]);
            config.setProperty("array." + (i + 1) + ".wwn", "600A0B800044000" + (i + 1));
            config.setProperty("array." + (i + 1) + ".controllerA", arrays[i][1]);
        }
        config.setProperty("array.3.managementClass", "zaltevo.v0000api00.sam.NoSuchCoupler");
        m_StandIn = new StorageArrayStandIn(config);
        m_MailServer = new TestMailServer("127.0.4.1");
        m_Mails = m_MailServer.getMails();
        // Directs the alert mail code in this JVM to the test listener's port; child processes get
        // the port again on their command line in start.
        System.setProperty("zaltevo.smtp.port", Integer.toString(m_MailServer.getPort()));
    }

    @AfterClass
    public static void stopThem() throws Exception
    {
        m_StandIn.stop();
        m_MailServer.close();
        System.clearProperty("zaltevo.smtp.port");
    }

    /**
     * Keeps only the message and ignores severity, so assertions compare message text alone.
     */
    public void log(String message, int severity)
    {
        m_Log.addElement(message);
    }

    /** A data directory where the EMW discovered Payroll and set a destination for it. */
    @Before
    public void saveConfiguration() throws Exception
    {
        // Mails captured by earlier tests are dropped so that waitFor cannot match a stale one.
        m_Mails.removeAllElements();
        m_DataDir = Files.createTempDirectory("pm").toFile();
        System.setProperty(DataStore.DATA_DIRECTORY_PROPERTY, m_DataDir.getPath());
        DataStore store = new DataStore();
        NodeProvider nodeProvider = new NodeProvider(store);
        nodeProvider.discoverDevices(InetAddress.getByName("127.0.4.2"));
        AlertManager alertManager = new AlertManager(store, nodeProvider);
        alertManager.setMailServerName("127.0.4.1");
        alertManager.setMailSenderAddr("sm7@example.com");
        alertManager.setAlertGlobals();
        alertManager.addAlertDestination(node(nodeProvider, "Payroll"), "admin@example.com");
        // Adding the destination produces a test mail; waiting for it and then clearing the list
        // keeps it from being taken for a real alert later.
        TestMailServer.waitFor(m_Mails, "Event Message: This is a test of the alert mail of Storage Manager 7.");
        m_Mails.removeAllElements();
    }

    @After
    public void forgetIt() throws Exception
    {
        System.clearProperty(DataStore.DATA_DIRECTORY_PROPERTY);
        setOffline("127.0.4.2", false);
    }

    private static DomainNode node(NodeProvider nodeProvider, String name)
    {
        // Linear search by name; returns null when no node has that name.
        DomainNode[] nodes = nodeProvider.getNodes();
        for (int i = 0; i < nodes.length; i++)
        {
            if (nodes[i].getName().equals(name))
            {
                return nodes[i];
            }
        }
        return null;
    }

    private static void setOffline(String address, boolean offline) throws Exception
    {
        SYMbolAPIClientV1 client = new SYMbolAPIClientV1(InetAddress.getByName(address), 2463, true);
        // Binds to the first controller the address reports, then changes the availability of
        // controller a through the facade.
        AccessibleController controller = client.discoverControllers().getControllers()[0];
        ControllerDescriptor descriptor = new ControllerDescriptor();
        descriptor.setControllerRef(controller.getThisController());
        descriptor.setSaId(controller.getSaId());
        client.bindToController(descriptor);
        new StorageArrayFacade(client).setControllerAvailability("a", offline);
    }

    @Test
    public void anArrayThatNeedsAttentionIsMailedToItsDestinations() throws Exception
    {
        EventMonitor monitor = new EventMonitor(this);
        monitor.loadMonitor();
        assertEquals(PMResource.getString("PM_LOADED"), m_Log.elementAt(0));
        // Taking Payroll's controller offline is what makes the monitor send the critical alert
        // awaited next.
        setOffline("127.0.4.2", true);
        String mail = TestMailServer.waitFor(m_Mails, "Subject: Critical Alert Message For Payroll");
        // The envelope must carry the configured sender and the destination added in
        // saveConfiguration, and the body must name the node and its address.
        assertTrue(mail.contains("MAIL FROM:<sm7@example.com>\nRCPT TO:<admin@example.com>\n"));
        assertTrue(mail.contains("From: sm7@example.com\n"));
        assertTrue(mail.contains("Node ID: Payroll\nHost IP Address: 127.0.4.2\n"));
        assertTrue(mail.contains("Event Message: The storage array needs attention.\n"));

        monitor.shutDownMonitor();
        assertEquals(PMResource.getString("PM_SHUTDOWN"), m_Log.lastElement());
    }

    @Test
    public void aMailServerThatDoesNotAnswerIsLogged() throws Exception
    {
        // Both stores reopen the file written in saveConfiguration, so the only change is the mail
        // server, moved to an address the test mail server does not listen on.
        AlertManager alertManager = new AlertManager(new DataStore(), new NodeProvider(new DataStore()));
        alertManager.setMailServerName("127.0.4.9");
        alertManager.setAlertGlobals();
        EventMonitor monitor = new EventMonitor(this);
        monitor.loadMonitor();
        setOffline("127.0.4.2", true);
        // The monitor, loaded after the change, cannot reach that server, and the failure shows up
        // as a logged message that the test waits for in m_Log.
        TestMailServer.waitFor(m_Log, PMResource.getString("PM_SMTP_SOCKET_ERROR"));
        monitor.shutDownMonitor();
    }

    /** @return the monitor's answer to the message, or null when it gives none */
    private static Object send(int port, Object message) throws Exception
    {
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
        socket.setSoTimeout(10000);
        try
        {
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.writeObject(message);
            out.flush();
            // Exactly one object is written and one read; when the monitor closes the connection
            // without answering, readObject reaches end of stream and the method returns null.
            return new ObjectInputStream(socket.getInputStream()).readObject();
        }
        catch (EOFException e)
        {
            return null;
        }
        finally
        {
            socket.close();
        }
    }

    @Test
    public void aSynchronizationRequestRestartsMonitoringOnTheStoreAsItIsNow() throws Exception
    {
        EventMonitor monitor = new EventMonitor(this);
        monitor.loadMonitor();

        // A second store on the same directory adds Archive and Orphan after the monitor has
        // loaded, so the monitor knows nothing of them until it is asked to synchronize.
        DataStore store = new DataStore();
        NodeProvider nodeProvider = new NodeProvider(store);
        nodeProvider.discoverDevices(InetAddress.getByName("127.0.4.3"));
        nodeProvider.discoverDevices(InetAddress.getByName("127.0.4.4"));
        new AlertManager(store, nodeProvider).addAlertDestination(node(nodeProvider, "Archive"), "archive@example.com");
        setOffline("127.0.4.3", true);

        Properties properties = new Properties();
        FileInputStream in = new FileInputStream(new File(m_DataDir, "Monitor/PMServer.properties"));
        properties.load(in);
        in.close();
        // The monitor publishes its listening port in a properties file under the data directory.
        int port = Integer.parseInt(properties.getProperty("port"));
        // Objects other than a PMEMWMsg, such as a Date or the string stop, get no answer, and the
        // monitor still answers the request that follows.
        assertNull(send(port, new java.util.Date()));
        assertNull(send(port, "stop"));
        assertEquals(PMConstants.MONITOR_SYNCH_SUCCESSFUL_MSG,
                     ((PMEMWMsg)send(port, new PMEMWMsg(PMConstants.MONITOR_SYNCH_REQUEST_MSG))).getMessage());

        // Archive's alert mail arriving after the request shows that the monitor reloaded the
        // store with the new node and its destination.
        assertTrue(TestMailServer.waitFor(m_Mails, "For Archive").contains("RCPT TO:<archive@example.com>"));
        String logged = TestMailServer.waitFor(m_Log, "Orphan");
        assertEquals(logged, "The storage array \"Orphan\" (firmware version 07.10.15.00, application version 07.10.15.00)"
            + " is not monitored: Storage Manager 07.10.15.00 has no management class zaltevo.v0000api00.sam.NoSuchCoupler.", logged);
        monitor.shutDownMonitor();
        // Archive's controller is restored here because forgetIt only restores Payroll's.
        setOffline("127.0.4.3", false);
    }

    @Test
    public void aMissingDataDirectoryAMissingOrCorruptedStoreIsLogged() throws Exception
    {
        System.setProperty(DataStore.DATA_DIRECTORY_PROPERTY, new File(m_DataDir, "missing").getPath());
        try
        {
            // With no data directory, loadMonitor logs the directory error and throws.
            new EventMonitor(this).loadMonitor();
            fail("no data directory");
        }
        catch (EventMonitorException e)
        {
            assertEquals(PMResource.getString("MONITOR_INVALID_DIRECTORY_ERROR"), m_Log.lastElement());
        }
        System.setProperty(DataStore.DATA_DIRECTORY_PROPERTY, m_DataDir.getPath());
        // With the directory back but the store file deleted, loading succeeds and only logs that
        // the file does not exist.
        new File(DataStore.getFileName()).delete();
        EventMonitor monitor = new EventMonitor(this);
        monitor.loadMonitor();
        assertTrue(((String)m_Log.lastElement()).endsWith("does not exist."));
        m_Log.removeAllElements();
        // Each restart rereads the store, so it fails and logs again, first for the missing file
        // and then for the corrupted one.
        assertEquals(PMConstants.MONITOR_SYNCH_FAILURE, monitor.restartMonitor());
        assertTrue(((String)m_Log.lastElement()).endsWith("does not exist."));
        Files.write(new File(DataStore.getFileName()).toPath(), "corrupted".getBytes());
        assertEquals(PMConstants.MONITOR_SYNCH_FAILURE, monitor.restartMonitor());
        assertTrue(((String)m_Log.lastElement()).endsWith("is corrupted."));
        monitor.shutDownMonitor();
    }

    /** Runs a class's main as a process on the data directory. */
    private Process start(String[] javaOptions, String[] args) throws Exception
    {
        Vector command = new Vector();
        // Child JVMs do not inherit the system properties set in this one, so the SMTP port is
        // passed again as a -D option ahead of the class name.
        command.addElement(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.addElement("-cp");
        command.addElement(System.getProperty("java.class.path"));
        command.addElement("-Dzaltevo.smtp.port=" + m_MailServer.getPort());
        for (int i = 0; i < javaOptions.length; i++)
        {
            command.addElement(javaOptions[i]);
        }
        for (int i = 0; i < args.length; i++)
        {
            command.addElement(args[i]);
        }
        // Standard error is merged into the output that readUntil reads.
        return new ProcessBuilder(command).redirectErrorStream(true).start();
    }

    /** Reads a process's output, unbuffered, until it holds the text; returns what was read. */
    private static String readUntil(Process process, String text) throws Exception
    {
        StringBuffer output = new StringBuffer();
        // Reading one byte at a time from the raw stream leaves everything after the matching line
        // unread, so the next call can still find it.
        for (int c = process.getInputStream().read(); c != -1; c = process.getInputStream().read())
        {
            output.append((char)c);
            // The text is looked for only at a line end, so a match always returns whole lines;
            // end of stream also ends the loop and returns what was read.
            if (c == '\n' && output.indexOf(text) >= 0)
            {
                break;
            }
        }
        return output.toString();
    }

    private static String stop(Process process) throws Exception
    {
        process.getOutputStream().write("stop\n".getBytes());
        process.getOutputStream().flush();
        // The text is never printed, so reading continues to end of stream and returns all
        // remaining output once the process closes it.
        return readUntil(process, "no line has this text");
    }

    @Test
    public void launchers() throws Exception
    {
        Process generic = start(new String[0], new String[] {"zaltevo.pmlauncher.GenericLauncher", "-trace", "-home", m_DataDir.getPath()});
        assertTrue(readUntil(generic, "Type stop to exit.").contains(PMResource.getString("PM_LOADED")));
        // With -trace, numbered trace lines appear, and the one tagged [39] must be the
        // NodeProvider status of Payroll.
        assertTrue(readUntil(generic, "[39]").contains("[39] NodeProvider: status of Payroll"));
        stop(generic);
        assertEquals(0, generic.waitFor());

        Process wrong = start(new String[0], new String[] {"zaltevo.pmlauncher.GenericLauncher", "-wrong"});
        // An unknown option prints the usage line and exits with status 255.
        assertTrue(readUntil(wrong, "Usage").contains("Usage: [-home <data directory>] [-trace] [-force]"));
        assertEquals(255, wrong.waitFor());

        Process netWare = start(new String[0], new String[] {"zaltevo.pmlauncher.NetWareLauncher", "-home", m_DataDir.getPath()});
        assertTrue(readUntil(netWare, PMResource.getString("PM_LOADED")).contains(PMResource.getString("PM_LOADED")));
        // The second launcher is only checked to be still running a second after loading, and is
        // then killed.
        Thread.sleep(1000);
        assertTrue(netWare.isAlive());
        netWare.destroy();
    }

    @Test
    public void theServiceStartsWithItsArgumentsOrTheInstalledOnesAndStops() throws Exception
    {
        // The service keeps its installed arguments in a file under java.home, so the child JVMs
        // get a temporary java.home made of symbolic links to the real installation, which leaves
        // the real one untouched.
        File javaHome = Files.createTempDirectory("javahome").toFile();
        File[] installation = new File(System.getProperty("java.home")).listFiles();
        for (int i = 0; i < installation.length; i++)
        {
            Files.createSymbolicLink(new File(javaHome, installation[i].getName()).toPath(), installation[i].toPath());
        }
        String[] options = {"-Djava.home=" + javaHome};

        Process service = start(options, new String[] {"com.ms.service.Service", "zaltevo.pmlauncher.nt.SM7monitor", "-home", m_DataDir.getPath()});
        String started = readUntil(service, "type stop");
        assertTrue(started, started.contains(PMResource.getString("PM_LOADED")));
        String stopped = stop(service);
        assertTrue(started + "|" + stopped, stopped.contains(PMResource.getString("PM_SHUTDOWN")));
        assertEquals(0, service.waitFor());

        start(options, new String[] {"com.ms.service.Service", "install", "zaltevo.pmlauncher.nt.SM7monitor", "-home",
                                     m_DataDir.getPath()}).waitFor();
        File argumentsFile = new File(javaHome, "SM7monitor.dat");
        // Install stores the arguments that follow the class name as a UserParams line with the
        // values joined by commas.
        assertEquals("UserParams=-home," + m_DataDir.getPath(), new String(Files.readAllBytes(argumentsFile.toPath())));

        // Started with no arguments, the service must take them from the installed file; the
        // properties file appearing in the data directory shows that it did.
        service = start(options, new String[] {"com.ms.service.Service", "zaltevo.pmlauncher.nt.SM7monitor"});
        assertTrue(readUntil(service, "type stop").contains(PMResource.getString("PM_LOADED")));
        assertTrue(new File(m_DataDir, "Monitor/PMServer.properties").exists());
        stop(service);

        start(options, new String[] {"com.ms.service.Service", "uninstall", "zaltevo.pmlauncher.nt.SM7monitor"}).waitFor();
        assertFalse(argumentsFile.exists());
    }
}
