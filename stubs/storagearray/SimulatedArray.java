/*
 * Stand-in for a storage array's controller firmware: not part of the product.
 * Keeps one array's configuration in memory and applies the SYMbol procedures
 * that StorageArrayStandIn hands it, refusing with a return code what a real
 * array refuses.
 */
package storagearray;

import zaltevo.v0710api08.symbol.Controller;
import zaltevo.v0710api08.symbol.ControllerRef;
import zaltevo.v0710api08.symbol.Drive;
import zaltevo.v0710api08.symbol.HostType;
import zaltevo.v0710api08.symbol.ObjectBundle;
import zaltevo.v0710api08.symbol.ReturnCode;
import zaltevo.v0710api08.symbol.SAIdentifier;
import zaltevo.v0710api08.symbol.SAInfo;
import zaltevo.v0710api08.symbol.SYMbolAPIClientV1;
import zaltevo.v0710api08.symbol.TraySlot;
import zaltevo.v0710api08.symbol.UnicodeTranslator;
import zaltevo.v0710api08.symbol.UserLabel;
import zaltevo.v0710api08.symbol.Volume;
import zaltevo.v0710api08.symbol.VolumeGroup;

import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

public class SimulatedArray
{
    private static final String[] HOST_TYPES = {"Windows NT Non-Clustered", "Windows NT Clustered",
        "Solaris", "HP-UX", "AIX", "Linux", "NetWare"};
    private static final int[] CACHE_BLOCK_SIZES = {4, 8, 16};
    private static final int[] SEGMENT_SIZES = {8, 16, 32, 64, 128, 256};
    private static final int SLOTS_PER_TRAY = 14;
    private static final int MAX_MEDIA_SCAN_RATE = 30;
    /** Controller clocks start at 2000-01-01 until a host sets them. */
    private static final long CLOCK_START = 946684800000L;

    private ObjectBundle m_Bundle;
    private String m_Password = "";

    /**
     * @param label the array's label, may be blank
     * @param wwn its world-wide name
     * @param driveCount its number of drives, all of driveCapacity bytes
     */
    public SimulatedArray(String label, byte[] wwn, int driveCount, long driveCapacity, String managementClass,
                          byte[] fwVersion, byte[] appVersion, long batteryInstallDate)
    {
        SAIdentifier saId = new SAIdentifier();
        saId.setWorldWideName(wwn);
        SAInfo saInfo = new SAInfo(saId, fwVersion, appVersion, managementClass);
        saInfo.setStorageArrayLabel(new UserLabel(UnicodeTranslator.getBytes(label)));
        m_Bundle = new ObjectBundle(saInfo, batteryInstallDate);
        for (int i = 0; i < 2; i++)
        {
            ControllerRef ref = new ControllerRef();
            byte[] token = Arrays.copyOf(wwn, wwn.length + 1);
            token[wwn.length] = (byte)i;
            ref.setRefToken(token);
            m_Bundle.getControllers().addElement(new Controller(ref, CLOCK_START - System.currentTimeMillis()));
        }
        for (int i = 0; i < driveCount; i++)
        {
            m_Bundle.getDrives().addElement(new Drive(traySlot(1 + i / SLOTS_PER_TRAY, 1 + i % SLOTS_PER_TRAY), driveCapacity));
        }
        for (int i = 0; i < HOST_TYPES.length; i++)
        {
            m_Bundle.getHostTypes().addElement(new HostType(HOST_TYPES[i]));
        }
    }

    static TraySlot traySlot(int tray, int slot)
    {
        TraySlot traySlot = new TraySlot();
        traySlot.setTray(tray);
        traySlot.setSlot(slot);
        return traySlot;
    }

    byte[] getWorldWideName()
    {
        return m_Bundle.getSAInfo().getSaId().getWorldWideName();
    }

    Controller getController(int index)
    {
        return (Controller)m_Bundle.getControllers().elementAt(index);
    }

    /** @return true if the ref names one of this array's controllers */
    boolean hasController(ControllerRef ref)
    {
        for (int i = 0; i < 2; i++)
        {
            if (Arrays.equals(getController(i).getControllerRef().getRefToken(), ref.getRefToken()))
            {
                return true;
            }
        }
        return false;
    }

    boolean checkPassword(String password)
    {
        return m_Password.length() == 0 || m_Password.equals(password);
    }

    void setDriveFailed(TraySlot location)
    {
        Drive drive = findDrive(location);
        drive.setFailed(true);
        drive.getLinkErrors()[0]++;
        logChange("driveFailed " + location);
    }

    /** Writes a change to the event log and works out the status again. */
    void logChange(String event)
    {
        m_Bundle.getEventLog().addElement(new Date() + " " + event);
        boolean needsAttention = false;
        for (int i = 0; i < 2; i++)
        {
            needsAttention |= getController(i).getAvailability() == Controller.AVAILABILITY_OFFLINE;
        }
        for (int i = 0; i < m_Bundle.getDrives().size(); i++)
        {
            needsAttention |= ((Drive)m_Bundle.getDrives().elementAt(i)).isFailed();
        }
        m_Bundle.setStatus(needsAttention ? ObjectBundle.STATUS_NEEDS_ATTENTION : ObjectBundle.STATUS_OPTIMAL);
    }

    private static ReturnCode code(int value)
    {
        return new ReturnCode(value);
    }

    private static int intArg(Object arg)
    {
        return ((Number)arg).intValue();
    }

    private Drive findDrive(TraySlot location)
    {
        for (int i = 0; i < m_Bundle.getDrives().size(); i++)
        {
            Drive drive = (Drive)m_Bundle.getDrives().elementAt(i);
            if (drive.getLocation().equals(location))
            {
                return drive;
            }
        }
        return null;
    }

    private VolumeGroup findVolumeGroup(int number)
    {
        for (int i = 0; i < m_Bundle.getVolumeGroups().size(); i++)
        {
            VolumeGroup group = (VolumeGroup)m_Bundle.getVolumeGroups().elementAt(i);
            if (group.getNumber() == number)
            {
                return group;
            }
        }
        return null;
    }

    private Volume findVolume(String label)
    {
        for (int i = 0; i < m_Bundle.getVolumes().size(); i++)
        {
            Volume volume = (Volume)m_Bundle.getVolumes().elementAt(i);
            if (volume.getLabel().equals(label))
            {
                return volume;
            }
        }
        return null;
    }

    private static boolean contains(int[] values, int value)
    {
        for (int i = 0; i < values.length; i++)
        {
            if (values[i] == value)
            {
                return true;
            }
        }
        return false;
    }

    /** @return the usable capacity of drives at a RAID level, -1 if the count doesn't suit it */
    private static long usableCapacity(int raidLevel, int driveCount, long driveCapacity)
    {
        switch (raidLevel)
        {
            case 0:
                return driveCount >= 1 ? driveCount * driveCapacity : -1;
            case 1:
                return (driveCount >= 2 && driveCount % 2 == 0) ? (driveCount / 2) * driveCapacity : -1;
            case 3:
            case 5:
                return driveCount >= 3 ? (driveCount - 1) * driveCapacity : -1;
            default:
                return -1;
        }
    }

    private static byte[] setMasked(byte[] region, int offset, Object mask, Object value)
    {
        byte m = ((Byte)mask).byteValue();
        region[offset] = (byte)((region[offset] & ~m) | (((Byte)value).byteValue() & m));
        return region;
    }

    // ---- the SYMbol procedures; each takes the call's arguments ----

    public Object getSAInfo(Object[] args)
    {
        return m_Bundle.getSAInfo();
    }

    public Object getObjectBundle(Object[] args)
    {
        return m_Bundle;
    }

    public Object setSAUserLabel(Object[] args)
    {
        m_Bundle.getSAInfo().setStorageArrayLabel((UserLabel)args[0]);
        return code(ReturnCode.RETCODE_OK);
    }

    public Object setCacheBlockSize(Object[] args)
    {
        if (!contains(CACHE_BLOCK_SIZES, intArg(args[0])))
        {
            return code(ReturnCode.RETCODE_INVALID_PARAMETER);
        }
        m_Bundle.setCacheBlockSize(intArg(args[0]));
        return code(ReturnCode.RETCODE_OK);
    }

    public Object setDemandFlushAmount(Object[] args)
    {
        m_Bundle.setDemandFlushAmount(intArg(args[0]));
        return code(ReturnCode.RETCODE_OK);
    }

    public Object setDemandFlushThreshold(Object[] args)
    {
        m_Bundle.setDemandFlushThreshold(intArg(args[0]));
        return code(ReturnCode.RETCODE_OK);
    }

    public Object setMediaScanRate(Object[] args)
    {
        if (intArg(args[0]) < 0 || intArg(args[0]) > MAX_MEDIA_SCAN_RATE)
        {
            return code(ReturnCode.RETCODE_INVALID_PARAMETER);
        }
        m_Bundle.setMediaScanRate(intArg(args[0]));
        return code(ReturnCode.RETCODE_OK);
    }

    public Object resetBatteryAge(Object[] args)
    {
        m_Bundle.setBatteryInstallDate(System.currentTimeMillis());
        return code(ReturnCode.RETCODE_OK);
    }

    public Object setControllerTime(Object[] args)
    {
        for (int i = 0; i < 2; i++)
        {
            getController(i).setClock(((Long)args[0]).longValue());
        }
        return code(ReturnCode.RETCODE_OK);
    }

    public Object clearEventLog(Object[] args)
    {
        m_Bundle.getEventLog().removeAllElements();
        return code(ReturnCode.RETCODE_OK);
    }

    public Object resetConfiguration(Object[] args)
    {
        m_Bundle.getVolumes().removeAllElements();
        m_Bundle.getVolumeGroups().removeAllElements();
        for (int i = 0; i < m_Bundle.getDrives().size(); i++)
        {
            Drive drive = (Drive)m_Bundle.getDrives().elementAt(i);
            drive.setVolumeGroup(0);
            drive.setHotSpare(false);
        }
        m_Bundle.getSAInfo().setStorageArrayLabel(new UserLabel(new byte[0]));
        return code(ReturnCode.RETCODE_OK);
    }

    public Object setSAPassword(Object[] args)
    {
        m_Password = (String)args[0];
        return code(ReturnCode.RETCODE_OK);
    }

    public Object setControllerMode(Object[] args)
    {
        int controller = intArg(args[0]);
        if (intArg(args[1]) == Controller.MODE_PASSIVE && getController(1 - controller).getMode() == Controller.MODE_PASSIVE)
        {
            return code(ReturnCode.RETCODE_BOTH_CONTROLLERS_PASSIVE);
        }
        getController(controller).setMode(intArg(args[1]));
        return code(ReturnCode.RETCODE_OK);
    }

    public Object setControllerAvailability(Object[] args)
    {
        getController(intArg(args[0])).setAvailability(intArg(args[1]));
        return code(ReturnCode.RETCODE_OK);
    }

    public Object setControllerNVSRAM(Object[] args)
    {
        setMasked(getController(intArg(args[0])).getNVSRAM(), intArg(args[1]), args[2], args[3]);
        return code(ReturnCode.RETCODE_OK);
    }

    public Object setGlobalNVSRAM(Object[] args)
    {
        setMasked(m_Bundle.getGlobalNVSRAM(), intArg(args[0]), args[1], args[2]);
        return code(ReturnCode.RETCODE_OK);
    }

    public Object setHostNVSRAM(Object[] args)
    {
        if (intArg(args[0]) < 0 || intArg(args[0]) >= m_Bundle.getHostTypes().size())
        {
            return code(ReturnCode.RETCODE_INVALID_PARAMETER);
        }
        setMasked(((HostType)m_Bundle.getHostTypes().elementAt(intArg(args[0]))).getNVSRAM(), intArg(args[1]), args[2], args[3]);
        return code(ReturnCode.RETCODE_OK);
    }

    public Object createVolume(Object[] args)
    {
        Volume volume = (Volume)args[0];
        TraySlot[] locations = (TraySlot[])args[1];
        if (volume.getLabel() == null || findVolume(volume.getLabel()) != null)
        {
            return code(ReturnCode.RETCODE_DUPLICATE_LABEL);
        }
        if (!contains(SEGMENT_SIZES, volume.getSegmentSize()))
        {
            return code(ReturnCode.RETCODE_INVALID_PARAMETER);
        }
        VolumeGroup group = findVolumeGroup(volume.getVolumeGroup());
        if (volume.getVolumeGroup() != 0 && group == null)
        {
            return code(ReturnCode.RETCODE_UNKNOWN_VOLUME_GROUP);
        }
        Vector drives = new Vector();
        if (group == null)
        {
            for (int i = 0; locations != null && i < locations.length; i++)
            {
                Drive drive = findDrive(locations[i]);
                if (drive == null)
                {
                    return code(ReturnCode.RETCODE_UNKNOWN_DRIVE);
                }
                if (drive.getVolumeGroup() != 0 || drive.isHotSpare() || drive.isFailed() || drives.contains(drive))
                {
                    return code(ReturnCode.RETCODE_DRIVE_ASSIGNED);
                }
                drives.addElement(drive);
            }
            for (int i = 0; locations == null && i < m_Bundle.getDrives().size() && drives.size() < intArg(args[2]); i++)
            {
                Drive drive = (Drive)m_Bundle.getDrives().elementAt(i);
                if (drive.getVolumeGroup() == 0 && !drive.isHotSpare() && !drive.isFailed())
                {
                    drives.addElement(drive);
                }
            }
            if (locations == null && drives.size() < intArg(args[2]))
            {
                return code(ReturnCode.RETCODE_NO_CAPACITY);
            }
            long driveCapacity = Long.MAX_VALUE;
            TraySlot[] groupDrives = new TraySlot[drives.size()];
            for (int i = 0; i < drives.size(); i++)
            {
                driveCapacity = Math.min(driveCapacity, ((Drive)drives.elementAt(i)).getCapacity());
                groupDrives[i] = ((Drive)drives.elementAt(i)).getLocation();
            }
            long usable = usableCapacity(intArg(args[3]), drives.size(), driveCapacity);
            if (usable < 0)
            {
                return code(ReturnCode.RETCODE_INVALID_PARAMETER);
            }
            if (volume.getCapacity() > usable)
            {
                return code(ReturnCode.RETCODE_NO_CAPACITY);
            }
            int number = 1;
            while (findVolumeGroup(number) != null)
            {
                number++;
            }
            group = new VolumeGroup(number, intArg(args[3]), groupDrives, volume.getOwner(), usable);
            m_Bundle.getVolumeGroups().addElement(group);
            for (int i = 0; i < drives.size(); i++)
            {
                ((Drive)drives.elementAt(i)).setVolumeGroup(number);
            }
        }
        long capacity = (volume.getCapacity() == 0) ? group.getFreeCapacity() : volume.getCapacity();
        if (capacity == 0 || capacity > group.getFreeCapacity())
        {
            return code(ReturnCode.RETCODE_NO_CAPACITY);
        }
        volume.setCapacity(capacity);
        volume.setVolumeGroup(group.getNumber());
        group.setFreeCapacity(group.getFreeCapacity() - capacity);
        m_Bundle.getVolumes().addElement(volume);
        return code(ReturnCode.RETCODE_OK);
    }

    public Object setVolumeParams(Object[] args)
    {
        Volume volume = findVolume((String)args[0]);
        Volume settings = (Volume)args[1];
        if (volume == null)
        {
            return code(ReturnCode.RETCODE_UNKNOWN_VOLUME);
        }
        if (!settings.getLabel().equals(volume.getLabel()) && findVolume(settings.getLabel()) != null)
        {
            return code(ReturnCode.RETCODE_DUPLICATE_LABEL);
        }
        settings.setVolumeGroup(volume.getVolumeGroup());
        settings.setCapacity(volume.getCapacity());
        settings.setSegmentSize(volume.getSegmentSize());
        settings.setUsageHint(volume.getUsageHint());
        settings.setDefaultMapping(volume.isDefaultMapping());
        m_Bundle.getVolumes().setElementAt(settings, m_Bundle.getVolumes().indexOf(volume));
        return code(ReturnCode.RETCODE_OK);
    }

    public Object deleteVolume(Object[] args)
    {
        Volume volume = findVolume((String)args[0]);
        if (volume == null)
        {
            return code(ReturnCode.RETCODE_UNKNOWN_VOLUME);
        }
        VolumeGroup group = findVolumeGroup(volume.getVolumeGroup());
        group.setFreeCapacity(group.getFreeCapacity() + volume.getCapacity());
        m_Bundle.getVolumes().removeElement(volume);
        return code(ReturnCode.RETCODE_OK);
    }

    public Object deleteVolumeGroup(Object[] args)
    {
        VolumeGroup group = findVolumeGroup(intArg(args[0]));
        if (group == null)
        {
            return code(ReturnCode.RETCODE_UNKNOWN_VOLUME_GROUP);
        }
        for (int i = m_Bundle.getVolumes().size() - 1; i >= 0; i--)
        {
            if (((Volume)m_Bundle.getVolumes().elementAt(i)).getVolumeGroup() == group.getNumber())
            {
                m_Bundle.getVolumes().removeElementAt(i);
            }
        }
        for (int i = 0; i < group.getDrives().length; i++)
        {
            findDrive(group.getDrives()[i]).setVolumeGroup(0);
        }
        m_Bundle.getVolumeGroups().removeElement(group);
        return code(ReturnCode.RETCODE_OK);
    }

    public Object setVolumeGroupOwner(Object[] args)
    {
        VolumeGroup group = findVolumeGroup(intArg(args[0]));
        if (group == null)
        {
            return code(ReturnCode.RETCODE_UNKNOWN_VOLUME_GROUP);
        }
        group.setOwner(intArg(args[1]));
        for (int i = 0; i < m_Bundle.getVolumes().size(); i++)
        {
            Volume volume = (Volume)m_Bundle.getVolumes().elementAt(i);
            if (volume.getVolumeGroup() == group.getNumber())
            {
                volume.setOwner(intArg(args[1]));
            }
        }
        return code(ReturnCode.RETCODE_OK);
    }

    public Object setDriveHotSpare(Object[] args)
    {
        TraySlot[] locations = (TraySlot[])args[0];
        boolean hotSpare = ((Boolean)args[1]).booleanValue();
        for (int i = 0; i < locations.length; i++)
        {
            Drive drive = findDrive(locations[i]);
            if (drive == null)
            {
                return code(ReturnCode.RETCODE_UNKNOWN_DRIVE);
            }
            if (hotSpare && drive.getVolumeGroup() != 0)
            {
                return code(ReturnCode.RETCODE_DRIVE_ASSIGNED);
            }
        }
        for (int i = 0; i < locations.length; i++)
        {
            findDrive(locations[i]).setHotSpare(hotSpare);
        }
        return code(ReturnCode.RETCODE_OK);
    }

    public Object downloadFile(Object[] args)
    {
        byte[] content = (byte[])args[1];
        if (intArg(args[0]) == SYMbolAPIClientV1.AREA_NVSRAM)
        {
            for (int i = 0; i < 2; i++)
            {
                byte[] nvsram = getController(i).getNVSRAM();
                System.arraycopy(content, 0, nvsram, 0, Math.min(content.length, nvsram.length));
            }
        }
        return code(ReturnCode.RETCODE_OK);
    }
}
