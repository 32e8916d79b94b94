/*
 * Serves six arrays and two host agents from one StorageArrayStandIn, saves a configuration by
 * discovering some of their addresses, then runs CommandLineInterface as a child Java process per
 * call and checks its merged output and exit code. Setup builds each failure the tests expect:
 * duplicate labels, an agent with two arrays, a missing management class and a saved array that no
 * longer answers.
 */
package zaltevo.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import storagearray.StorageArrayStandIn;
import zaltevo.dmv.internal.DataStore;
import zaltevo.dmv.internal.NodeProvider;

/**
 * Runs SMcli as a separate process against the storage-array stand-in, with
 * a configuration saved by a NodeProvider.
 */
public class SMcliTest
{
    private static StorageArrayStandIn m_StandIn;
    private static File m_DataDir;
    private static File m_EmptyDir;
    /**
     * JUnit builds a fresh instance per test method, so this holds the exit code of the latest
     * smcli call in the current test.
     */
    private int m_ExitCode;

    @BeforeClass
    public static void startStandInAndSaveConfiguration() throws Exception
    {
        Properties config = new Properties();
        // Rows are label, controller A, controller B; rows without controllers are reached only
        // through agent 1, and the two Twin rows make a duplicate label.
        String[][] arrays = {{"Payroll", "127.0.3.2", "127.0.3.3"}, {"Engineering", null, null}, {"Archive", null, null},
                             {"Twin", "127.0.3.4", null}, {"Twin", "127.0.3.5", null}, {"Orphan", "127.0.3.6", null}};
        for (int i = 0; i < arrays.length; i++)
        {
            String prefix = "array." + (i + 1) + ".";
            config.setProperty(prefix + "label", arrays[i][0]);
            // Row index 0 gives the suffix 01, so the six arrays get distinct world-wide names
            // ending 01 to 06.
            config.setProperty(prefix + "wwn", "600A0B80003300" + "0" + (i + 1));
            config.setProperty(prefix + "drives", "4");
            config.setProperty(prefix + "driveCapacityMB", "1024");
            if (arrays[i][1] != null)
            {
                config.setProperty(prefix + "controllerA", arrays[i][1]);
            }
            if (arrays[i][2] != null)
            {
                config.setProperty(prefix + "controllerB", arrays[i][2]);
            }
        }
        // Orphan names a management class that is not found, which later gives exit code 10.
        config.setProperty("array.6.managementClass", "zaltevo.v0000api00.sam.NoSuchCoupler");
        config.setProperty("agent.1.address", "127.0.3.10");
        // Agent 1 answers for Engineering and Archive and agent 2 for both Twins, by 1-based row
        // number.
        config.setProperty("agent.1.arrays", "2 3");
        config.setProperty("agent.2.address", "127.0.3.11");
        config.setProperty("agent.2.arrays", "4 5");
        m_StandIn = new StorageArrayStandIn(config);
        // Gone answers only while the configuration is saved and is stopped right after, so its
        // saved entry no longer answers, giving exit code 14.
        Properties gone = new Properties();
        gone.setProperty("array.1.label", "Gone");
        gone.setProperty("array.1.wwn", "600A0B8000330009");
        gone.setProperty("array.1.controllerA", "127.0.3.7");
        StorageArrayStandIn goneStandIn = new StorageArrayStandIn(gone);

        m_DataDir = Files.createTempDirectory("smcli").toFile();
        m_EmptyDir = Files.createTempDirectory("smcli-empty").toFile();
        // Points the DataStore at the temporary directory for discovery; cleared afterwards
        // because the child processes get the directory through -D.
        System.setProperty(DataStore.DATA_DIRECTORY_PROPERTY, m_DataDir.getPath());
        NodeProvider nodeProvider = new NodeProvider(new DataStore());
        String[] addresses = {"127.0.3.2", "127.0.3.3", "127.0.3.10", "127.0.3.4", "127.0.3.5", "127.0.3.7"};
        for (int i = 0; i < addresses.length; i++)
        {
            nodeProvider.discoverDevices(InetAddress.getByName(addresses[i]));
        }
        goneStandIn.stop();
        System.clearProperty(DataStore.DATA_DIRECTORY_PROPERTY);
    }

    @AfterClass
    public static void stopStandIn() throws Exception
    {
        // goneStandIn was already stopped during setup, so only this one remains.
        m_StandIn.stop();
    }

    /** Runs SMcli on a data directory; returns its output and sets m_ExitCode. */
    private String smcli(File dataDir, String[] args) throws Exception
    {
        Vector command = new Vector();
        // Uses the test's own JVM and class path, so the child loads the classes under test.
        command.addElement(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.addElement("-cp");
        command.addElement(System.getProperty("java.class.path"));
        command.addElement("-D" + DataStore.DATA_DIRECTORY_PROPERTY + "=" + dataDir.getPath());
        command.addElement("zaltevo.cli.CommandLineInterface");
        for (int i = 0; i < args.length; i++)
        {
            command.addElement(args[i]);
        }
        // Standard error is merged into the output, so messages written there are matched too.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        InputStream in = process.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads the output to its end before waitFor, so a child that fills the pipe cannot stall.
        in.transferTo(out);
        m_ExitCode = process.waitFor();
        return out.toString();
    }

    private String smcli(String[] args) throws Exception
    {
        return smcli(m_DataDir, args);
    }

    @Test
    public void usageAndTheSavedArrays() throws Exception
    {
        assertTrue(smcli(new String[] {"-?"}).contains("Usage:"));
        assertEquals(0, m_ExitCode);

        // An empty data directory holds no saved arrays, so -d fails with exit code 11.
        assertTrue(smcli(m_EmptyDir, new String[] {"-d"}).contains("The saved configuration holds no storage arrays to list."));
        assertEquals(11, m_ExitCode);

        String listing = smcli(new String[] {"-d"});
        assertTrue(listing, listing.contains("Payroll\t127.0.3.2\t127.0.3.3"));
        assertTrue(listing.contains("Archive\t127.0.3.10"));
        assertTrue(listing.contains("Twin\t127.0.3.4"));
        assertEquals(0, m_ExitCode);
        assertTrue(smcli(new String[] {"-d", "-i"}).contains("Engineering\t127.0.3.10"));
    }

    @Test
    public void scriptsByCommandAndFileWithOutputPasswordAndNoSyntaxCheck() throws Exception
    {
        String output = smcli(new String[] {"127.0.3.2", "-c", "show storagesubsystem healthStatus;"});
        // Without -e the syntax check runs before execution, and these lines appear in this order.
        assertTrue(output.contains("Performing syntax check...\nSyntax check complete.\nExecuting script...\n"
            + "Storage Subsystem health status = optimal.\nScript execution complete.\nSMcli completed successfully."));
        assertEquals(0, m_ExitCode);

        File script = File.createTempFile("script", ".txt");
        File result = File.createTempFile("result", ".txt");
        Files.write(script.toPath(), "show \"from a file\";".getBytes());
        output = smcli(new String[] {"127.0.3.2", "-f", script.getPath(), "-o", result.getPath()});
        // With -o, script output goes to the file, ended by the line separator, and not to the
        // console.
        assertFalse(output.contains("from a file"));
        assertEquals("from a file" + System.lineSeparator(), new String(Files.readAllBytes(result.toPath())));

        output = smcli(new String[] {"127.0.3.2", "-c", "set storagesubsystem password=\"pw\"; set storagesubsystem userLabel=\"Paid\";"});
        assertTrue(output.contains("SMcli completed successfully."));
        assertTrue(smcli(new String[] {"-n", "Payroll", "-c", "set storagesubsystem userLabel=\"X\";"})
            .contains("the password is missing or wrong."));
        output = smcli(new String[] {"127.0.3.3", "-e", "-p", "pw", "-c", "set storagesubsystem userLabel=\"Payroll\" password=\"\";"});
        assertFalse(output.contains("Performing syntax check"));
        assertTrue(output.contains("SMcli completed successfully."));
        assertTrue(smcli(new String[] {"127.0.3.2", "-c", "show storagesubsystem profile;"}).contains("SUBSYSTEM: Payroll"));
        script.delete();
        result.delete();
    }

    @Test
    public void addressesAgentsAndNames() throws Exception
    {
        String[][] cases = {
            {"0", "SMcli completed successfully.", "127.0.3.2", "127.0.3.3"},
            {"5", "The addresses given belong to different storage arrays.", "127.0.3.2", "127.0.3.4"},
            {"6", "Give one of these names with -n:\n\tEngineering\n\tArchive", "127.0.3.10"},
            {"0", "SMcli completed successfully.", "127.0.3.10", "-n", "Archive"},
            {"7", "No storage array named Nope answers at this address.", "127.0.3.10", "-n", "Nope"},
            {"0", "SMcli completed successfully.", "-n", "Payroll"},
            {"8", "More than one storage array named Twin is in the saved configuration:", "-n", "Twin"},
            {"9", "No storage array named Nope is in the saved configuration.", "-n", "Nope"},
            {"10", "its management class zaltevo.v0000api00.sam.NoSuchCoupler was not found.", "127.0.3.6"},
            {"8", "More than one storage array named Twin answers at this address:", "127.0.3.11", "-n", "Twin"},
            {"14", "Unable to communicate with the storage array Gone.", "-n", "Gone"},
            {"4", "No storage array answers at 127.0.3.99.", "127.0.3.99"},
        };
        for (int i = 0; i < cases.length; i++)
        {
            String[] args = new String[cases[i].length];
            System.arraycopy(cases[i], 2, args, 0, args.length - 2);
            args[args.length - 2] = "-c";
            args[args.length - 1] = "show storagesubsystem healthStatus;";
            String output = smcli(args);
            assertTrue(output, output.contains(cases[i][1]));
            assertEquals(output, Integer.parseInt(cases[i][0]), m_ExitCode);
        }
    }

    @Test
    public void wrongUsageAndFailingScripts() throws Exception
    {
        // Exit code 1 also covers a host in the reserved .invalid domain, which never resolves; in
        // show profile; the parser stops at column 6, where profile starts after show and a space;
        // on error stop halts at the failing delete.
        String[][] cases = {
            {"1", "Invalid arguments.", "127.0.3.2"},
            {"1", "Invalid arguments.", "127.0.3.2", "-c", "show \"x\";", "-f", "script.txt"},
            {"1", "Invalid arguments.", "127.0.3.2", "127.0.3.3", "127.0.3.4", "-c", "show \"x\";"},
            {"1", "Invalid arguments.", "-i"},
            {"15", "The argument -e is given more than once.", "127.0.3.2", "-e", "-e", "-c", "show \"x\";"},
            {"1", "The host name no-such-host.invalid", "no-such-host.invalid", "-c", "show \"x\";"},
            {"2", "The script file no-such-script.txt cannot be read.", "127.0.3.2", "-f", "no-such-script.txt"},
            {"3", "The output file no-such-folder/out.txt cannot be opened.", "127.0.3.2", "-c", "show \"x\";", "-o", "no-such-folder/out.txt"},
            {"13", "encountered profile at line 1, column 6.", "127.0.3.2", "-c", "show profile;"},
            {"16", "Script execution halted due to error.", "127.0.3.2", "-c", "on error stop; delete array[9]; show \"x\";"},
        };
        for (int i = 0; i < cases.length; i++)
        {
            // Here all arguments follow the two leading fields unchanged, and every case must also
            // report failure.
            String[] args = new String[cases[i].length - 2];
            System.arraycopy(cases[i], 2, args, 0, args.length);
            String output = smcli(args);
            assertTrue(output, output.contains(cases[i][1]));
            assertTrue(output, output.contains("SMcli failed."));
            assertEquals(output, Integer.parseInt(cases[i][0]), m_ExitCode);
        }
    }
}
