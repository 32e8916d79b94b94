/*
 * Carries out parsed script statements against one storage array through StorageArrayFacade. Show
 * statements read the whole ObjectBundle once per statement and print lines formatted from
 * Resource strings. Set, create and delete statements make one facade call per attribute and pass
 * each ReturnCode to check. Every failure goes through fail, which names the parser's current
 * line, so setParser must be called before any statement that can fail. A password change ends its
 * statement with a RESTART_WITH_PASSWORD ScriptException that carries the new password and the
 * position right behind the statement.
 */
package zaltevo.v0710api08.sam.scriptengine;

import zaltevo.v0710api08.sam.jal.StorageArrayFacade;
import zaltevo.v0710api08.symbol.Controller;
import zaltevo.v0710api08.symbol.Drive;
import zaltevo.v0710api08.symbol.HostType;
import zaltevo.v0710api08.symbol.ObjectBundle;
import zaltevo.v0710api08.symbol.ReturnCode;
import zaltevo.v0710api08.symbol.SAInfo;
import zaltevo.v0710api08.symbol.UnicodeTranslator;
import zaltevo.v0710api08.symbol.Volume;
import zaltevo.v0710api08.symbol.VolumeGroup;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * CommandExecutor carries out the statements that ScriptParser recognizes on
 * one storage array. Each statement writes its result or its error to the
 * Writer and flushes it. A change the array refuses writes the array's reason;
 * the script goes on unless "on error stop;" is in force, in which case a
 * ScriptException of type EXECUTION_ERROR ends it.
 */
public class CommandExecutor
{
    /** ScriptException type: the script set a new password and goes on with it. */
    public static final int RESTART_WITH_PASSWORD = 1;
    /** ScriptException type: a statement failed while "on error stop;" is in force. */
    public static final int EXECUTION_ERROR = 2;

    /**
     * 86,400,000 ms. The battery age divides elapsed milliseconds by this with integer division,
     * so 1.5 days shows as 1.
     */
    private static final long MILLISECONDS_PER_DAY = 24L * 60 * 60 * 1000;

    private StorageArrayFacade m_Facade;
    private Writer m_Writer;
    /**
     * Null until setParser is called. fail reads its line and setSArray reads its current token.
     */
    private ScriptParser m_Parser;
    /**
     * False by default, so statements go on after errors until setStopOnError(true) is called.
     */
    private boolean m_StopOnError;
    /**
     * Null until specifyPassword is called or a set statement changes the password.
     */
    private String m_Password;

    public CommandExecutor(StorageArrayFacade facade, Writer writer)
    {
        m_Facade = facade;
        m_Writer = writer;
    }

    public void setParser(ScriptParser parser)
    {
        m_Parser = parser;
    }

    /**
     * Later output goes to the new writer. Nothing is flushed or closed on the old one here.
     */
    public void setWriter(Writer writer)
    {
        m_Writer = writer;
    }

    public void setStopOnError(boolean stopOnError)
    {
        m_StopOnError = stopOnError;
    }

    public boolean isStopOnErrorSet()
    {
        return m_StopOnError;
    }

    public String getPassword()
    {
        return m_Password;
    }

    /** Sets the password that the following changes send. */
    public void specifyPassword(String password)
    {
        // Both steps are needed: the field answers getPassword, and the facade call makes the
        // following SYMbol changes send the password.
        m_Password = password;
        m_Facade.setPassword(password);
    }

    // ---------------------------------------------------------------- output

    private void print(String text)
    {
        // A write error is swallowed. fail still throws under stop-on-error, because it does not
        // depend on the output succeeding.
        try
        {
            m_Writer.write(text);
            m_Writer.write(System.lineSeparator());
            m_Writer.flush();
        }
        catch (IOException e)
        {
            // the output has gone; the script goes on
        }
    }

    private static String format(String key, Object[] args)
    {
        // The pattern is looked up in Resource by key, and MessageFormat fills {0}, {1}, ... from
        // args in order.
        return MessageFormat.format(Resource.getString(key), args);
    }

    /**
     * Writes an error of the current statement; throws when the script stops on errors.
     */
    private void fail(String reason) throws ScriptException
    {
        // The message is built once and used both for the output and for the exception text, so
        // the two match.
        String message = format("SE_STATEMENT_FAILED", new Object[] {Integer.toString(m_Parser.getLine()), reason});
        print(message);
        // Without stop-on-error, fail returns and the caller decides whether to go on; check
        // returns false so that the set loops end.
        if (m_StopOnError)
        {
            ScriptException se = new ScriptException(EXECUTION_ERROR, message);
            se.setStopOnError(true);
            throw se;
        }
    }

    /** @return true if the array accepted the change, else writes its reason */
    private boolean check(ReturnCode returnCode) throws ScriptException
    {
        if (returnCode.getValue() == ReturnCode.RETCODE_OK)
        {
            return true;
        }
        // The reason's key is "SE_RETCODE_" followed by the numeric code, so a code of 5 looks up
        // "SE_RETCODE_5".
        fail(Resource.getString("SE_RETCODE_" + returnCode.getValue()));
        // Only reached when not stopping on errors; otherwise fail has already thrown.
        return false;
    }

    private void communicationFailed(IOException e) throws ScriptException
    {
        // The exception's message is placed in the SE_COMMUNICATION_ERROR text and then follows
        // the same stop rule as any other failure.
        fail(format("SE_COMMUNICATION_ERROR", new Object[] {e.getMessage()}));
    }

    /** @return the i-th of the comma separated words of a key */
    private static String word(String key, int i)
    {
        StringTokenizer words = new StringTokenizer(Resource.getString(key), ",");
        String word = "";
        // Takes tokens 0 to i. With fewer tokens than that, the last one is returned, and a
        // negative i returns "". For "yes,no", i=1 gives "no", i=5 also gives "no", and i=-1 gives
        // "".
        for (int j = 0; j <= i && words.hasMoreTokens(); j++)
        {
            word = words.nextToken();
        }
        return word;
    }

    private static String capacity(long bytes)
    {
        // Divides as a double, so fractions of the GIGA_BYTES unit are kept for MessageFormat to
        // format.
        return format("SE_CAPACITY_GB", new Object[] {Double.valueOf(bytes / (double)CapacityAttributeValuePair.GIGA_BYTES)});
    }

    private static String hex(int value)
    {
        // The OR with 0x100 forces three hex digits, and substring(1) drops the leading one, so
        // there are always two digits. For example, 10 gives "10a", then "0A", then "0x0A". A byte
        // of -1 is masked to 0xFF and prints as "0xFF".
        return "0x" + Integer.toHexString(0x100 | (value & 0xff)).substring(1).toUpperCase();
    }

    private static String controllerName(int index)
    {
        // Index 0 is "a" and every other index is "b", the inverse of
        // StorageArrayFacade.controllerIndex.
        return index == 0 ? "a" : "b";
    }

    private static String enabled(boolean value)
    {
        // True picks word 0 of SE_ENABLED_DISABLED and false picks word 1.
        return word("SE_ENABLED_DISABLED", value ? 0 : 1);
    }

    /** @return the array's configuration, or null after writing why it can't be read */
    private ObjectBundle readBundle() throws ScriptException
    {
        try
        {
            return m_Facade.getObjectBundle();
        }
        catch (IOException e)
        {
            // fail throws under stop-on-error, so the null return is only seen by callers when the
            // script goes on.
            communicationFailed(e);
            return null;
        }
    }

    // ---------------------------------------------------------------- show

    public void showString(String text)
    {
        print(text);
    }

    public void showSArray(Vector attributes) throws ScriptException
    {
        // Read once, so every attribute in the statement is reported from the same snapshot.
        ObjectBundle bundle = readBundle();
        if (bundle == null)
        {
            return;
        }
        for (Enumeration e = attributes.elements(); e.hasMoreElements();)
        {
            // Attribute types other than the four below print nothing.
            switch (((Attribute)e.nextElement()).getAttributeType())
            {
                case Attribute.PROFILE:
                    showProfile(bundle);
                    break;
                case Attribute.HEALTH_STATUS:
                    showHealthStatus(bundle);
                    break;
                case Attribute.BATTERY:
                    print(format("SE_BATTERY_AGE", new Object[] {
                        Long.valueOf((System.currentTimeMillis() - bundle.getBatteryInstallDate()) / MILLISECONDS_PER_DAY)}));
                    break;
                case Attribute.HOST_TYPE_TABLE:
                    print(Resource.getString("SE_HOST_TYPE_TABLE"));
                    // Host types are numbered by their position from 0, the same index that
                    // HOST_NVSRAM_BYTE statements take.
                    for (int i = 0; i < bundle.getHostTypes().size(); i++)
                    {
                        print(format("SE_HOST_TYPE", new Object[] {Integer.toString(i),
                            ((HostType)bundle.getHostTypes().elementAt(i)).getName()}));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void showHealthStatus(ObjectBundle bundle)
    {
        // The status is 1-based and SE_STATUS_WORDS is indexed from 0, so a status of 1 shows the
        // first word.
        print(format("SE_HEALTH_STATUS", new Object[] {word("SE_STATUS_WORDS", bundle.getStatus() - 1)}));
        for (int i = 0; i < bundle.getControllers().size(); i++)
        {
            // Only offline controllers and failed drives are listed; healthy parts print nothing
            // beyond the status line.
            if (((Controller)bundle.getControllers().elementAt(i)).getAvailability() == Controller.AVAILABILITY_OFFLINE)
            {
                print(format("SE_HEALTH_CONTROLLER_OFFLINE", new Object[] {controllerName(i)}));
            }
        }
        for (int i = 0; i < bundle.getDrives().size(); i++)
        {
            Drive drive = (Drive)bundle.getDrives().elementAt(i);
            if (drive.isFailed())
            {
                print(format("SE_HEALTH_DRIVE_FAILED", new Object[] {drive.getLocation().toString()}));
            }
        }
    }

    private void showProfile(ObjectBundle bundle)
    {
        SAInfo info = bundle.getSAInfo();
        print(format("SE_PROFILE_HEADER", new Object[] {UnicodeTranslator.getString(info.getStorageArrayLabel().getValue())}));
        // A media scan rate of 0 is shown as the disabled word rather than as a number.
        print(format("SE_PROFILE_SUBSYSTEM", new Object[] {word("SE_STATUS_WORDS", bundle.getStatus() - 1), SAInfo.toVersionString(info.getFwVersion()),
            Integer.toString(bundle.getCacheBlockSize()), Integer.toString(bundle.getDemandFlushThreshold()),
            Integer.toString(bundle.getDemandFlushAmount()),
            bundle.getMediaScanRate() == 0 ? enabled(false) : Integer.toString(bundle.getMediaScanRate()),
            new Date(bundle.getBatteryInstallDate()), Integer.toString(bundle.getEventLog().size())}));
        for (int i = 0; i < bundle.getControllers().size(); i++)
        {
            Controller controller = (Controller)bundle.getControllers().elementAt(i);
            // Mode and availability are also 1-based and are shifted down by one to index their
            // word lists.
            print(format("SE_PROFILE_CONTROLLER", new Object[] {controllerName(i),
                word("SE_MODE_WORDS", controller.getMode() - 1),
                word("SE_AVAILABILITY_WORDS", controller.getAvailability() - 1), new Date(controller.getClock())}));
        }
        for (int i = 0; i < bundle.getVolumeGroups().size(); i++)
        {
            VolumeGroup group = (VolumeGroup)bundle.getVolumeGroups().elementAt(i);
            StringBuffer drives = new StringBuffer();
            for (int j = 0; j < group.getDrives().length; j++)
            {
                // The group's drives are joined with single spaces and no leading space.
                drives.append(j == 0 ? "" : " ").append(group.getDrives()[j]);
            }
            print(format("SE_PROFILE_ARRAY", new Object[] {Integer.toString(group.getNumber()),
                Integer.toString(group.getRaidLevel()), drives.toString(), controllerName(group.getOwner()),
                capacity(group.getUsableCapacity()), capacity(group.getFreeCapacity())}));
        }
        for (int i = 0; i < bundle.getVolumes().size(); i++)
        {
            Volume volume = (Volume)bundle.getVolumes().elementAt(i);
            // The mapping word is 0 for the default mapping and 1 otherwise. The flush modifier
            // and the priority are used directly as 0-based word indexes.
            print(format("SE_PROFILE_VOLUME", new Object[] {volume.getLabel(), Integer.toString(volume.getVolumeGroup()),
                capacity(volume.getCapacity()), Integer.toString(volume.getSegmentSize()),
                controllerName(volume.getOwner()), volume.getUsageHint(), word("SE_MAPPING_WORDS", volume.isDefaultMapping() ? 0 : 1),
                word("SE_CACHE_FLUSH_MODIFIERS", volume.getCacheFlushModifier()), enabled(volume.isReadCacheEnabled()),
                enabled(volume.isWriteCacheEnabled()), enabled(volume.isCacheWithoutBatteryEnabled()),
                enabled(volume.isMediaScanEnabled()), enabled(volume.isMirrorEnabled()),
                enabled(volume.isRedundancyCheckEnabled()), Integer.toString(volume.getReadAheadMultiplier()),
                word("SE_PRIORITY_WORDS", volume.getModificationPriority())}));
        }
        for (int i = 0; i < bundle.getDrives().size(); i++)
        {
            Drive drive = (Drive)bundle.getDrives().elementAt(i);
            // The checks run in order: failed beats hot spare, which beats unassigned (group 0),
            // which beats assigned. A failed hot spare therefore shows as failed.
            String use = drive.isFailed() ? Resource.getString("SE_DRIVE_FAILED")
                : drive.isHotSpare() ? Resource.getString("SE_DRIVE_HOT_SPARE")
                : drive.getVolumeGroup() == 0 ? Resource.getString("SE_DRIVE_UNASSIGNED")
                : format("SE_DRIVE_ASSIGNED", new Object[] {Integer.toString(drive.getVolumeGroup())});
            print(format("SE_PROFILE_DRIVE", new Object[] {drive.getLocation().toString(), capacity(drive.getCapacity()), use}));
        }
    }

    public void showController(String controllerSpec, Vector attributes) throws ScriptException
    {
        ObjectBundle bundle = readBundle();
        if (bundle == null)
        {
            return;
        }
        // Any specification other than "b", in any letter case, reads controller 0.
        int index = StorageArrayFacade.controllerIndex(controllerSpec);
        Controller controller = (Controller)bundle.getControllers().elementAt(index);
        for (Enumeration e = attributes.elements(); e.hasMoreElements();)
        {
            Attribute attribute = (Attribute)e.nextElement();
            switch (attribute.getAttributeType())
            {
                case Attribute.MODE:
                    print(format("SE_CONTROLLER_MODE", new Object[] {controllerName(index), word("SE_MODE_WORDS", controller.getMode() - 1)}));
                    break;
                case Attribute.NVSRAM_BYTE:
                {
                    int offset = ((NVSRAMAttribute)attribute).getOffset();
                    // The offset indexes the controller's NVSRAM array directly, and hex masks the
                    // byte to 0 to 255 for display.
                    print(format("SE_CONTROLLER_NVSRAM", new Object[] {controllerName(index), hex(offset), hex(controller.getNVSRAM()[offset])}));
                    break;
                }
                case Attribute.GLOBAL_NVSRAM_BYTE:
                {
                    int offset = ((NVSRAMAttribute)attribute).getOffset();
                    print(format("SE_GLOBAL_NVSRAM", new Object[] {hex(offset), hex(bundle.getGlobalNVSRAM()[offset])}));
                    break;
                }
                case Attribute.HOST_NVSRAM_BYTE:
                {
                    HostNVSRAMAttribute host = (HostNVSRAMAttribute)attribute;
                    // An out-of-range host type index reports the invalid-parameter reason and
                    // moves on to the next attribute, unless stop-on-error throws.
                    if (host.getHostTypeIndex() < 0 || host.getHostTypeIndex() >= bundle.getHostTypes().size())
                    {
                        fail(Resource.getString("SE_RETCODE_" + ReturnCode.RETCODE_INVALID_PARAMETER));
                        break;
                    }
                    byte value = ((HostType)bundle.getHostTypes().elementAt(host.getHostTypeIndex())).getNVSRAM()[host.getOffset()];
                    print(format("SE_HOST_NVSRAM", new Object[] {Integer.toString(host.getHostTypeIndex()), hex(host.getOffset()), hex(value)}));
                    break;
                }
                default:
                    break;
            }
        }
    }

    // ---------------------------------------------------------------- storage subsystem and controllers

    public void setSArray(Vector pairs) throws ScriptException
    {
        // Remembered so the restart happens only after every pair has been sent.
        String newPassword = null;
        try
        {
            for (Enumeration e = pairs.elements(); e.hasMoreElements();)
            {
                Attribute pair = (Attribute)e.nextElement();
                // Pairs that do nothing, such as a FALSE value or an unmatched type, keep this OK
                // code so that check passes them.
                ReturnCode returnCode = new ReturnCode(ReturnCode.RETCODE_OK);
                switch (pair.getAttributeType())
                {
                    case Attribute.USER_LABEL:
                        returnCode = m_Facade.setUserLabel(((StringAttributeValuePair)pair).getValue());
                        break;
                    case Attribute.CACHE_BLOCK_SIZE:
                        returnCode = m_Facade.setCacheBlockSize(((IntegerAttributeValuePair)pair).getValue());
                        break;
                    case Attribute.DEMAND_FLUSH_AMOUNT:
                        returnCode = m_Facade.setDemandFlushAmount(((IntegerAttributeValuePair)pair).getValue());
                        break;
                    case Attribute.DEMAND_FLUSH_THRESHOLD:
                        returnCode = m_Facade.setDemandFlushThreshold(((IntegerAttributeValuePair)pair).getValue());
                        break;
                    case Attribute.MEDIA_SCAN_RATE:
                        returnCode = m_Facade.setMediaScanRate(((IntegerAttributeValuePair)pair).getValue());
                        break;
                    case Attribute.BATTERY:
                        // Only TRUE triggers the action; FALSE sends nothing.
                        if (((BooleanAttributeValuePair)pair).getValue())
                        {
                            returnCode = m_Facade.resetBatteryAge();
                        }
                        break;
                    case Attribute.TIME_OF_DAY:
                        if (((BooleanAttributeValuePair)pair).getValue())
                        {
                            returnCode = m_Facade.synchronizeControllerClocks();
                        }
                        break;
                    case Attribute.CLEAR_EVENT_LOG:
                        if (((BooleanAttributeValuePair)pair).getValue())
                        {
                            returnCode = m_Facade.clearEventLog();
                        }
                        break;
                    case Attribute.RESET_CONFIGURATION:
                        if (((BooleanAttributeValuePair)pair).getValue())
                        {
                            returnCode = m_Facade.resetConfiguration();
                        }
                        break;
                    case Attribute.PASSWORD:
                        newPassword = ((StringAttributeValuePair)pair).getValue();
                        // The facade switches to the new password only if the array accepts it.
                        returnCode = m_Facade.changePassword(newPassword);
                        break;
                    default:
                        break;
                }
                // The first refused pair ends the statement: later pairs are not sent, and the
                // method returns before the restart step below.
                if (!check(returnCode))
                {
                    return;
                }
            }
        }
        catch (IOException e)
        {
            // A communication error also skips the remaining pairs and the restart.
            communicationFailed(e);
            return;
        }
        // Thrown only when every pair was accepted and one of them set a password.
        if (newPassword != null)
        {
            // the engine is started again with the new password, right behind this statement
            m_Password = newPassword;
            ScriptException restart = new ScriptException(RESTART_WITH_PASSWORD, "");
            restart.setPassword(newPassword);
            restart.setLine(m_Parser.getLine());
            // The column just after the current token's last character, so the restarted engine
            // resumes right behind this statement.
            restart.setColumn(m_Parser.token.endColumn + 1);
            // Carried over so that the restarted engine keeps the "on error stop;" setting.
            restart.setStopOnError(m_StopOnError);
            throw restart;
        }
    }

    public void setController(String controllerSpec, Vector pairs) throws ScriptException
    {
        try
        {
            for (Enumeration e = pairs.elements(); e.hasMoreElements();)
            {
                Attribute pair = (Attribute)e.nextElement();
                ReturnCode returnCode = new ReturnCode(ReturnCode.RETCODE_OK);
                switch (pair.getAttributeType())
                {
                    case Attribute.MODE:
                        // "passive" in any letter case selects passive mode; any other value
                        // selects active.
                        returnCode = m_Facade.setControllerMode(controllerSpec,
                            ((StringAttributeValuePair)pair).getValue().equalsIgnoreCase("passive"));
                        break;
                    case Attribute.AVAILABILITY:
                        // "offline" in any letter case takes the controller offline; any other
                        // value brings it online.
                        returnCode = m_Facade.setControllerAvailability(controllerSpec,
                            ((StringAttributeValuePair)pair).getValue().equalsIgnoreCase("offline"));
                        break;
                    case Attribute.BATTERY:
                        if (((BooleanAttributeValuePair)pair).getValue())
                        {
                            returnCode = m_Facade.resetBatteryAge();
                        }
                        break;
                    case Attribute.NVSRAM_BYTE:
                    {
                        NVSRAMAttribute nvsram = (NVSRAMAttribute)pair;
                        returnCode = m_Facade.setControllerNVSRAMByte(controllerSpec, nvsram.getOffset(), nvsram.getMask(), nvsram.getValue());
                        break;
                    }
                    case Attribute.GLOBAL_NVSRAM_BYTE:
                    {
                        NVSRAMAttribute nvsram = (NVSRAMAttribute)pair;
                        returnCode = m_Facade.setGlobalNVSRAMByte(nvsram.getOffset(), nvsram.getMask(), nvsram.getValue());
                        break;
                    }
                    case Attribute.HOST_NVSRAM_BYTE:
                    {
                        HostNVSRAMAttribute nvsram = (HostNVSRAMAttribute)pair;
                        returnCode = m_Facade.setHostNVSRAMByte(nvsram.getHostTypeIndex(), nvsram.getOffset(),
                                                                nvsram.getMask(), nvsram.getValue());
                        break;
                    }
                    default:
                        break;
                }
                if (!check(returnCode))
                {
                    return;
                }
            }
        }
        catch (IOException e)
        {
            communicationFailed(e);
        }
    }

    // ---------------------------------------------------------------- volumes, volume groups, drives

    /** @return the RAID level the pairs give, or -1 */
    private static int buildVolume(Volume volume, Vector pairs)
    {
        // Stays -1 when no RAID_LEVEL pair is given, and is passed on to the facade as it is.
        int raidLevel = -1;
        // When pairs repeat a type, the later pair overwrites the earlier one.
        for (Enumeration e = pairs.elements(); e.hasMoreElements();)
        {
            Attribute pair = (Attribute)e.nextElement();
            switch (pair.getAttributeType())
            {
                case Attribute.USER_LABEL:
                    volume.setLabel(((StringAttributeValuePair)pair).getValue());
                    break;
                case Attribute.RAID_LEVEL:
                    raidLevel = ((IntegerAttributeValuePair)pair).getValue();
                    break;
                case Attribute.CAPACITY:
                    volume.setCapacity(((CapacityAttributeValuePair)pair).getCapacity());
                    break;
                case Attribute.SEGMENT_SIZE:
                    volume.setSegmentSize(((IntegerAttributeValuePair)pair).getValue());
                    break;
                case Attribute.OWNER:
                    // "b" gives owner 1; any other value gives owner 0.
                    volume.setOwner(StorageArrayFacade.controllerIndex(((StringAttributeValuePair)pair).getValue()));
                    break;
                case Attribute.USAGE_HINT:
                    volume.setUsageHint(((StringAttributeValuePair)pair).getValue());
                    break;
                case Attribute.MAPPING:
                    volume.setDefaultMapping(((BooleanAttributeValuePair)pair).getValue());
                    break;
                case Attribute.CACHE_FLUSH_MODIFIER:
                    volume.setCacheFlushModifier(((IntegerAttributeValuePair)pair).getValue());
                    break;
                case Attribute.READ_AHEAD_MULTIPLIER:
                    volume.setReadAheadMultiplier(((IntegerAttributeValuePair)pair).getValue());
                    break;
                case Attribute.MODIFICATION_PRIORITY:
                    volume.setModificationPriority(((IntegerAttributeValuePair)pair).getValue());
                    break;
                case Attribute.CACHE_WITHOUT_BATTERY_ENABLED:
                    volume.setCacheWithoutBatteryEnabled(((BooleanAttributeValuePair)pair).getValue());
                    break;
                case Attribute.MEDIA_SCAN_ENABLED:
                    volume.setMediaScanEnabled(((BooleanAttributeValuePair)pair).getValue());
                    break;
                case Attribute.MIRROR_ENABLED:
                    volume.setMirrorEnabled(((BooleanAttributeValuePair)pair).getValue());
                    break;
                case Attribute.REDUNDANCY_CHECK_ENABLED:
                    volume.setRedundancyCheckEnabled(((BooleanAttributeValuePair)pair).getValue());
                    break;
                case Attribute.READ_CACHE_ENABLED:
                    volume.setReadCacheEnabled(((BooleanAttributeValuePair)pair).getValue());
                    break;
                case Attribute.WRITE_CACHE_ENABLED:
                    volume.setWriteCacheEnabled(((BooleanAttributeValuePair)pair).getValue());
                    break;
                default:
                    break;
            }
        }
        return raidLevel;
    }

    private void createVolume(Volume volume, Vector drives, int driveCount, Vector pairs) throws ScriptException
    {
        int raidLevel = buildVolume(volume, pairs);
        try
        {
            check(m_Facade.createVolume(volume, drives, driveCount, raidLevel));
        }
        catch (IOException e)
        {
            communicationFailed(e);
        }
    }

    public void createVolumeManual(Vector drives, Vector pairs) throws ScriptException
    {
        // Passes the listed drives and a count of 0, so the facade builds a new group from exactly
        // those drives when the template's group is 0.
        createVolume(new Volume(), drives, 0, pairs);
    }

    public void createVolumeOnExistingGroup(int volumeGroup, Vector pairs) throws ScriptException
    {
        Volume volume = new Volume();
        // A non-zero group on the template makes the facade place the volume on that existing
        // group.
        volume.setVolumeGroup(volumeGroup);
        createVolume(volume, null, 0, pairs);
    }

    public void createVolumeAuto(int driveCount, Vector pairs) throws ScriptException
    {
        // No drive list, so the facade picks driveCount drives itself when the template's group is
        // 0.
        createVolume(new Volume(), null, driveCount, pairs);
    }

    public void setVolumeCommand(String label, Vector pairs) throws ScriptException
    {
        try
        {
            // start from the volume's settings; the array refuses a label it doesn't have
            Volume settings = new Volume();
            // Used as the base only when no volume on the array has this label.
            settings.setLabel(label);
            Vector volumes = m_Facade.getObjectBundle().getVolumes();
            for (int i = 0; i < volumes.size(); i++)
            {
                // The match is exact and case-sensitive; if several volumes match, the last one
                // wins.
                if (((Volume)volumes.elementAt(i)).getLabel().equals(label))
                {
                    settings = (Volume)volumes.elementAt(i);
                }
            }
            // The settings object is the bundle's own Volume when a label matched, so only the
            // attributes named in pairs change and the rest are sent back unchanged.
            buildVolume(settings, pairs);
            check(m_Facade.setVolumeParams(label, settings));
        }
        catch (IOException e)
        {
            communicationFailed(e);
        }
    }

    public void deleteVolume(String label) throws ScriptException
    {
        try
        {
            check(m_Facade.deleteVolume(label));
        }
        catch (IOException e)
        {
            communicationFailed(e);
        }
    }

    public void deleteVolumeGroup(int volumeGroup) throws ScriptException
    {
        try
        {
            check(m_Facade.deleteVolumeGroup(volumeGroup));
        }
        catch (IOException e)
        {
            communicationFailed(e);
        }
    }

    public void setVolumeGroup(int volumeGroup, Vector pairs) throws ScriptException
    {
        try
        {
            for (Enumeration e = pairs.elements(); e.hasMoreElements();)
            {
                // Every pair is read as a StringAttributeValuePair holding a controller
                // specification, whatever its type code.
                if (!check(m_Facade.setVolumeGroupOwner(volumeGroup, ((StringAttributeValuePair)e.nextElement()).getValue())))
                {
                    return;
                }
            }
        }
        catch (IOException e)
        {
            communicationFailed(e);
        }
    }

    public void setDrives(Vector drives, Vector pairs) throws ScriptException
    {
        try
        {
            for (Enumeration e = pairs.elements(); e.hasMoreElements();)
            {
                // Every pair is read as a boolean: TRUE makes the drives hot spares and FALSE does
                // the opposite.
                if (!check(m_Facade.setDriveHotSpare(drives, ((BooleanAttributeValuePair)e.nextElement()).getValue())))
                {
                    return;
                }
            }
        }
        catch (IOException e)
        {
            communicationFailed(e);
        }
    }

    // ---------------------------------------------------------------- files

    /**
     * @param area 0 for an NVSRAM file, 1 for a firmware file
     */
    public void downloadControllerFirmware(String fileName, int area) throws ScriptException
    {
        try
        {
            // The facade reads the whole file into memory before sending it.
            check(m_Facade.downloadFile(area, fileName));
        }
        catch (IOException e)
        {
            // Any IOException, whether from reading the file or from the link, is reported as a
            // file error that names the file.
            fail(format("SE_FILE_ERROR", new Object[] {fileName}));
        }
    }

    public void performUploadOperation(String fileName, String controllerSpec, Vector attributes) throws ScriptException
    {
        // The bundle is read before the file is opened, so a communication failure leaves no file
        // created.
        ObjectBundle bundle = readBundle();
        if (bundle == null)
        {
            return;
        }
        try
        {
            // FileWriter replaces any existing file of that name.
            FileWriter file = new FileWriter(fileName);
            try
            {
                file.write(format("SE_RLS_HEADER", new Object[] {controllerName(StorageArrayFacade.controllerIndex(controllerSpec)),
                    new Date()}) + System.lineSeparator());
                for (int i = 0; i < bundle.getDrives().size(); i++)
                {
                    Drive drive = (Drive)bundle.getDrives().elementAt(i);
                    // Only the first three counts of each drive are written.
                    int[] counts = drive.getLinkErrors();
                    file.write(format("SE_RLS_DRIVE", new Object[] {drive.getLocation().toString(), Integer.toString(counts[0]),
                        Integer.toString(counts[1]), Integer.toString(counts[2])}) + System.lineSeparator());
                }
            }
            finally
            {
                // Closed even when a write fails, before the catch below reports the failure.
                file.close();
            }
        }
        catch (IOException e)
        {
            fail(format("SE_FILE_ERROR", new Object[] {fileName}));
        }
    }
}
