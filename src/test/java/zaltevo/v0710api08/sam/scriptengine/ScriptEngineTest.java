/*
 * Each test starts a fresh StorageArrayStandIn holding one array, Payroll, with two controllers
 * and eight drives of 1024 MB, and stops it afterwards. Scripts go through a ScriptEngineControl
 * made by a StorageArrayCoupler that is initialized with link paths to both controllers, and
 * engine builds a new coupler and a new output writer for every script. run performs the syntax
 * check and then the execution on the same text, so changes made by one run stay in the array for
 * the next run in the same test. Failures surface either as a ScriptExceptionControl whose type
 * the tests check or as reason lines written to the output.
 */
package zaltevo.v0710api08.sam.scriptengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import storagearray.StorageArrayStandIn;
import zaltevo.shared.SALinkPath;
import zaltevo.shared.ScriptEngineControl;
import zaltevo.shared.ScriptExceptionControl;
import zaltevo.v0710api08.sam.StorageArrayCoupler;
import zaltevo.v0710api08.symbol.AccessibleController;
import zaltevo.v0710api08.symbol.SYMbolAPIClientV1;

/**
 * Runs scripts through the ScriptEngine that the management class makes,
 * against the storage-array stand-in.
 */
public class ScriptEngineTest
{
    private StorageArrayStandIn m_StandIn;
    private Properties m_Config;
    private StringWriter m_Output;

    /** A link path to the controller that answers at an address. */
    private static class Path implements SALinkPath
    {
        private InetAddress m_Address;
        private AccessibleController m_Controller;

        /**
         * Asks the controller at the address which controllers it reaches and keeps the first one;
         * its reference token and the array's world-wide name answer the SALinkPath queries.
         */
        Path(String address) throws IOException
        {
            m_Address = InetAddress.getByName(address);
            m_Controller = new SYMbolAPIClientV1(m_Address, 2463, true).discoverControllers().getControllers()[0];
        }

        public InetAddress getIPAddress()
        {
            return m_Address;
        }

        public byte[] getControllerRef()
        {
            return m_Controller.getThisController().getRefToken();
        }

        public byte[] getSAId()
        {
            return m_Controller.getSaId().getWorldWideName();
        }
    }

    @Before
    public void startStandIn() throws Exception
    {
        Properties config = new Properties();
        config.setProperty("array.1.label", "Payroll");
        config.setProperty("array.1.wwn", "600A0B8000220001");
        config.setProperty("array.1.controllerA", "127.0.2.2");
        config.setProperty("array.1.controllerB", "127.0.2.3");
        config.setProperty("array.1.drives", "8");
        config.setProperty("array.1.driveCapacityMB", "1024");
        m_StandIn = new StorageArrayStandIn(config);
        m_Config = config;
    }

    @After
    public void stopStandIn() throws Exception
    {
        m_StandIn.stop();
    }

    private ScriptEngineControl engine(Reader script) throws Exception
    {
        StorageArrayCoupler coupler = new StorageArrayCoupler();
        coupler.initialization(new SALinkPath[] {new Path("127.0.2.2"), new Path("127.0.2.3")});
        // A fresh writer per engine means each run returns only its own script's output.
        m_Output = new StringWriter();
        return coupler.createCLIScriptEngine(script, m_Output);
    }

    /** Checks the syntax, then executes; returns what the script wrote. */
    private String run(String script) throws Exception
    {
        ScriptEngineControl engine = engine(new StringReader(script));
        // Passing true only checks the script, as the first test shows by leaving the label
        // unchanged; passing false then executes it.
        engine.execute(true);
        engine.initialize(new StringReader(script));
        engine.execute(false);
        return m_Output.toString();
    }

    private static String today()
    {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Test
    public void syntaxCheckChangesNothingAndShowStorageSubsystemReports() throws Exception
    {
        ScriptEngineControl engine = engine(new StringReader("set storagesubsystem userLabel=\"Sales\";"));
        // Checking the label change without executing it leaves the profile still showing Payroll.
        engine.execute(true);
        assertTrue(run("show storagesubsystem profile;").contains("PROFILE FOR STORAGE SUBSYSTEM: Payroll"));

        String report = run("show storagesubsystem healthStatus batteryAge hostTypeTable;");
        assertTrue(report.contains("health status = optimal."));
        assertTrue(report.contains("Battery age = 0 days"));
        assertTrue(report.contains("6: NetWare"));
    }

    @Test
    public void setStorageSubsystemTakesEachAttribute() throws Exception
    {
        run("set storagesubsystem userLabel=\"Sales\" cacheBlockSize=8 cacheFlushStop=50 cacheFlushStart=60 mediaScanRate=7"
            + " batteryInstallDate=TRUE timeOfDay=TRUE;");
        String profile = run("show storagesubsystem profile;");
        assertTrue(profile.contains("PROFILE FOR STORAGE SUBSYSTEM: Sales"));
        // TRUE for batteryInstallDate and timeOfDay sets both to the current date, which is why
        // the expected text is built with today().
        assertTrue(profile.contains("cache block size 8 KB; cacheFlushStart 60%; cacheFlushStop 50%; media scan rate (days) 7;"
            + " battery installed " + today()));
        assertTrue(profile.contains("Controller a: mode active, availability online, clock " + today()));
        // The earlier commands have left entries in the event log; clearEventLog, run after the
        // create in the next script, brings the count to 0.
        assertFalse(profile.contains("event log entries 0"));

        run("create logicaldrive driveCount[2] RAIDLevel=1 userLabel=\"v1\"; set storagesubsystem clearEventLog=TRUE;");
        assertTrue(run("show storagesubsystem profile;").contains("event log entries 0"));
        profile = run("set storagesubsystem resetConfiguration=TRUE; show storagesubsystem profile;");
        // After resetConfiguration the label is empty, so the profile heading ends right after the
        // colon, and the logical drive v1 is gone.
        assertTrue(profile.contains("PROFILE FOR STORAGE SUBSYSTEM: " + System.lineSeparator()));
        assertFalse(profile.contains("v1"));
    }

    @Test
    public void controllerShowAndSetWithNVSRAMMasks() throws Exception
    {
        // Controller b's NVSRAM byte 0x10 is first set to 0xF0, then changed with the pair
        // 0x0F,0x05, which keeps the high nibble and gives 0xF5; controller a's byte stays 0x00,
        // so these bytes are per controller.
        String report = run("set controller[b] NVSRAMByte[0x10]=0xF0;"
            + " set controller[b] mode=passive availability=offline NVSRAMByte[0x10]=0x0F,0x05 globalNVSRAMByte[0x20]=0x11"
            + " hostNVSRAMByte[2,3]=0x22;"
            + " show controller[b] mode NVSRAMByte[0x10] globalNVSRAMByte[0x20] hostNVSRAMByte[2,3];"
            + " show controller[a] mode NVSRAMByte[0x10]; show storagesubsystem healthStatus;");
        assertTrue(report.contains("Controller b mode = passive"));
        assertTrue(report.contains("Controller b NVSRAM byte 0x10 = 0xF5"));
        assertTrue(report.contains("Global NVSRAM byte 0x20 = 0x11"));
        assertTrue(report.contains("Host type 2 NVSRAM byte 0x03 = 0x22"));
        assertTrue(report.contains("Controller a mode = active"));
        assertTrue(report.contains("Controller a NVSRAM byte 0x10 = 0x00"));
        // Taking controller b offline is what turns the health status to needs attention.
        assertTrue(report.contains("health status = needs attention."));
        assertTrue(report.contains("Controller b is offline."));
    }

    @Test
    public void logicalDrivesArraysAndDrives() throws Exception
    {
        String profile = run("create logicaldrive drives[1,1 1,2 1,3] RAIDLevel=5 userLabel=\"v1\" capacity=512 MB owner=b"
            + " segmentSize=128 usageHint=dataBase mapping=none;"
            + " create logicaldrive array[1] userLabel=\"v2\" capacity=524288 KB;"
            + " create logicaldrive array[1] userLabel=\"v3\" capacity=268435456 bytes;"
            + " create logicaldrive array[1] userLabel=\"v4\" capacity=0.25 GB;"
            + " create logicaldrive driveCount[2] RAIDLevel=0 userLabel=\"v5\";"
            + " set logicaldrive[\"v1\"] userLabel=\"v1b\" cacheFlushModifier=0.25 cacheWithoutBatteryEnabled=TRUE"
            + " mediaScanEnabled=FALSE mirrorEnabled=FALSE owner=a redundancyCheckEnabled=TRUE readCacheEnabled=FALSE"
            + " readAheadMultiplier=4 modificationPriority=lowest writeCacheEnabled=FALSE;"
            + " set drive[1,8] hotspare=TRUE; delete logicaldrive[\"v2\"]; set array[2] owner=b;"
            + " show storagesubsystem profile;");
        // Three 1 GB drives in RAID 5 give 2.00 GB. v1 takes 512 MB, v3 takes 268435456 bytes (256
        // MB) and v4 takes 0.25 GB, while v2 (524288 KB, also 512 MB) was deleted, leaving 2.00 -
        // 1.00 = 1.00 GB free.
        assertTrue(profile.contains("Array 1: RAID level 5, drives 1,1 1,2 1,3, owner b, capacity 2.00 GB, free capacity 1.00 GB"));
        // The set renamed v1 to v1b and moved its ownership to controller a, while its array stays
        // owned by b.
        assertTrue(profile.contains("Logical drive \"v1b\": array 1, capacity 0.50 GB, segment size 128 KB, owner a,"
            + " usage hint dataBase, mapping none, cacheFlushModifier .25, read cache disabled, write cache disabled,"
            + " cache without battery enabled, media scan disabled, mirror disabled, redundancy check enabled,"
            + " read ahead multiplier 4, modification priority lowest"));
        assertTrue(profile.contains("Logical drive \"v3\": array 1, capacity 0.25 GB"));
        assertTrue(profile.contains("Logical drive \"v4\": array 1, capacity 0.25 GB"));
        assertFalse(profile.contains("\"v2\""));
        // v5 took the next two free drives, 1,4 and 1,5, in RAID 0 and, with no capacity given,
        // all 2.00 GB of them.
        assertTrue(profile.contains("Array 2: RAID level 0, drives 1,4 1,5, owner b, capacity 2.00 GB, free capacity 0.00 GB"));
        assertTrue(profile.contains("Drive 1,8: capacity 1.00 GB, hot spare"));

        // Deleting an array removes its logical drives and returns its drives to unassigned.
        profile = run("delete array[1]; show storagesubsystem profile;");
        assertFalse(profile.contains("Array 1:"));
        assertFalse(profile.contains("v1b"));
        assertTrue(profile.contains("Drive 1,1: capacity 1.00 GB, unassigned"));
    }

    @Test
    public void downloadUploadAndShowText() throws Exception
    {
        m_StandIn.stop();
        m_Config.setProperty("array.1.failedDrives", "1,7");
        m_StandIn = new StorageArrayStandIn(m_Config);
        File nvsram = File.createTempFile("nvsram", ".dlp");
        byte[] content = new byte[64];
        // A 64-byte image that is all zero except 0x5A at offset 0x10, so the download can be seen
        // in the byte read back.
        content[0x10] = 0x5A;
        Files.write(nvsram.toPath(), content);
        File upload = File.createTempFile("rls", ".txt");
        String output = run("download storagesubsystem NVSRAMFile=\"" + nvsram + "\";"
            + " download storagesubsystem firmwareFile=\"" + nvsram + "\";"
            + " upload controller[a] file=\"" + upload + "\" content=RLSCounts;"
            + " show controller[a] NVSRAMByte[0x10]; show \"done\";");
        assertTrue(output.contains("Controller a NVSRAM byte 0x10 = 0x5A"));
        // A show with a quoted string writes that string as a line, here the last output of the
        // script.
        assertTrue(output.endsWith("done" + System.lineSeparator()));
        String counts = new String(Files.readAllBytes(upload.toPath()));
        // The uploaded file has a line per drive, and the line for the failed drive 1,7 differs
        // from that of 1,8.
        assertTrue(counts.contains("1,7: 1 0 0"));
        assertTrue(counts.contains("1,8: 0 0 0"));
        nvsram.delete();
        upload.delete();
    }

    @Test
    public void syntaxLexicalAndRangeErrorsAreType0WithTheirMessages() throws Exception
    {
        String[][] cases = {
            {"show storagesubsystem\n  healthStatus controller;", "encountered controller at line 2, column 16."},
            {"show storagesubsystem healthStatus;\n   # ;", "Lexical error at line 2, column 4. Encountered: \"#\""},
            {"create logicaldrive driveCount[3] RAIDLevel=4;", "the RAID level must be 0, 1, 3 or 5."},
            {"set controller[a] NVSRAMByte[1]=256;", "a byte value must lie between 0 and 255."},
            {"show controller[a] NVSRAMByte[64];", "the NVSRAM offset is out of range."},
            {"set storagesubsystem userLabel=\"0123456789012345678901234567890\";", "a label may have at most 30 characters."},
            {"set storagesubsystem cacheFlushStop=101;", "a demand flush value must be a percentage from 0 to 100."},
            {"set logicaldrive[\"x\"] cacheFlushModifier=7;", "the cache flush modifier must be immediate"},
        };
        for (int i = 0; i < cases.length; i++)
        {
            try
            {
                engine(new StringReader(cases[i][0])).execute(true);
                fail(cases[i][0]);
            }
            catch (ScriptExceptionControl e)
            {
                assertEquals(0, e.getType());
                assertTrue(e.getMessage(), e.getMessage().contains(cases[i][1]));
            }
        }
    }

    @Test
    public void refusedChangesWriteTheReasonAndGoOnOrStopOnError() throws Exception
    {
        // The array has eight drives, so drive 1,9 does not exist, and two 1 GB drives in RAID 0
        // give 2 GB, less than the 3 GB asked; each refusal is written with the script's line
        // number, 1 here, and execution goes on.
        String output = run("create logicaldrive drives[1,9] RAIDLevel=0 userLabel=\"x\";"
            + " create logicaldrive driveCount[2] RAIDLevel=0 userLabel=\"y\" capacity=3 GB;"
            + " delete logicaldrive[\"nothing\"]; show \"still running\";");
        assertTrue(output.contains("line 1: the storage array has no such drive."));
        assertTrue(output.contains("line 1: there is not enough free capacity."));
        assertTrue(output.contains("line 1: the storage array has no logical drive of that name."));
        assertTrue(output.contains("still running"));

        try
        {
            run("on error stop;\nset drive[1,9] hotspare=TRUE;\nshow \"not reached\";");
            fail("the script should stop");
        }
        catch (ScriptExceptionControl e)
        {
            assertEquals(2, e.getType());
            assertFalse(m_Output.toString().contains("not reached"));
        }
    }

    @Test
    public void aNewPasswordRestartsTheScriptBehindItsStatement() throws Exception
    {
        String script = "show \"before\"; set storagesubsystem password=\"secret\"; show \"after\";"
            + "\nset storagesubsystem userLabel=\"Locked\";";
        BufferedReader reader = new BufferedReader(new StringReader(script));
        ScriptEngineControl engine = engine(reader);
        String output = null;
        try
        {
            // Setting a password throws a type 1 exception carrying the new password and the
            // position behind its statement, after everything before it has already run.
            engine.execute(false);
            fail("a new password restarts the script");
        }
        catch (ScriptExceptionControl e)
        {
            assertEquals(1, e.getType());
            assertEquals("secret", e.getPassword());
            assertEquals(1, e.getLine());
            output = m_Output.toString();
            // A new engine resumes from that line and column and uses the new password, so the
            // rest of the script runs with it.
            engine = engine(reader);
            engine.reinitialize(reader, e.getLine(), e.getColumn());
            engine.usePassword(e.getPassword());
            engine.execute(false);
        }
        output += m_Output.toString();
        // before and after each appear exactly once across both runs, so nothing was repeated or
        // skipped around the restart.
        assertEquals(output.indexOf("before"), output.lastIndexOf("before"));
        assertTrue(output.indexOf("after") > output.indexOf("before"));
        assertEquals(output.indexOf("after"), output.lastIndexOf("after"));
        assertTrue(run("show storagesubsystem profile;").contains("SUBSYSTEM: Locked"));
        // Once set, the password is demanded: a change without it is refused with a written
        // reason, and a use password statement lets it through.
        assertTrue(run("set storagesubsystem userLabel=\"Open\";").contains("the password is missing or wrong."));
        assertTrue(run("use password \"secret\"; set storagesubsystem userLabel=\"Open\"; show storagesubsystem profile;")
            .contains("SUBSYSTEM: Open"));
    }
}
