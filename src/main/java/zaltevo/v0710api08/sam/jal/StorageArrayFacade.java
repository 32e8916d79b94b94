package zaltevo.v0710api08.sam.jal;

import zaltevo.v0710api08.symbol.Controller;
import zaltevo.v0710api08.symbol.ObjectBundle;
import zaltevo.v0710api08.symbol.ReturnCode;
import zaltevo.v0710api08.symbol.SYMbolAPIClientV1;
import zaltevo.v0710api08.symbol.TraySlot;
import zaltevo.v0710api08.symbol.UnicodeTranslator;
import zaltevo.v0710api08.symbol.UserLabel;
import zaltevo.v0710api08.symbol.Volume;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

/**
 * The storage array as the script executor sees it: its configuration, read
 * in one call, and one method for each change, each one SYMbol call through
 * the bound client with the password in force. Controllers are named "a" and
 * "b" as in the script language.
 */
public class StorageArrayFacade
{
    private SYMbolAPIClientV1 m_Client;

    /**
     * @param client a client bound to a controller of the array
     */
    public StorageArrayFacade(SYMbolAPIClientV1 client)
    {
        m_Client = client;
    }

    /** @return the index of controller "a" or "b" in the array's controllers */
    public static int controllerIndex(String controller)
    {
        // Only "b" in any letter case gives 1; "a" and any other text give 0.
        return controller.equalsIgnoreCase("b") ? 1 : 0;
    }

    /** Sets the password that the following changes send. */
    public void setPassword(String password)
    {
        // The client sends this password with each later call until it is set again.
        m_Client.usePassword(password);
    }

    /** @return the array's whole configuration and status */
    public ObjectBundle getObjectBundle() throws IOException
    {
        return m_Client.getObjectBundle();
    }

    public ReturnCode setUserLabel(String label) throws IOException
    {
        // The label goes to the array as UnicodeTranslator's bytes, not as a Java string.
        return m_Client.setSAUserLabel(new UserLabel(UnicodeTranslator.getBytes(label)));
    }

    public ReturnCode setCacheBlockSize(int blockSize) throws IOException
    {
        return m_Client.setCacheBlockSize(blockSize);
    }

    public ReturnCode setDemandFlushAmount(int percent) throws IOException
    {
        return m_Client.setDemandFlushAmount(percent);
    }

    public ReturnCode setDemandFlushThreshold(int percent) throws IOException
    {
        return m_Client.setDemandFlushThreshold(percent);
    }

    public ReturnCode setMediaScanRate(int days) throws IOException
    {
        return m_Client.setMediaScanRate(days);
    }

    public ReturnCode resetBatteryAge() throws IOException
    {
        return m_Client.resetBatteryAge();
    }

    /** Sets the controllers' clocks to this host's time. */
    public ReturnCode synchronizeControllerClocks() throws IOException
    {
        // Milliseconds since the epoch as read on this host, so both controllers take the host's
        // clock.
        return m_Client.setControllerTime(System.currentTimeMillis());
    }

    public ReturnCode clearEventLog() throws IOException
    {
        return m_Client.clearEventLog();
    }

    public ReturnCode resetConfiguration() throws IOException
    {
        return m_Client.resetConfiguration();
    }

    /** Gives the array a new password; the following changes send it. */
    public ReturnCode changePassword(String newPassword) throws IOException
    {
        ReturnCode returnCode = m_Client.setSAPassword(newPassword);
        // Switches to the new password only when the array accepts it. On any other code the old
        // password stays in force and later changes still send it.
        if (returnCode.getValue() == ReturnCode.RETCODE_OK)
        {
            m_Client.usePassword(newPassword);
        }
        return returnCode;
    }

    /** @param passive true for passive, false for active */
    public ReturnCode setControllerMode(String controller, boolean passive) throws IOException
    {
        // passive true sends MODE_PASSIVE, false sends MODE_ACTIVE.
        return m_Client.setControllerMode(controllerIndex(controller), passive ? Controller.MODE_PASSIVE : Controller.MODE_ACTIVE);
    }

    /** @param offline true for offline, false for online */
    public ReturnCode setControllerAvailability(String controller, boolean offline) throws IOException
    {
        return m_Client.setControllerAvailability(controllerIndex(controller),
            offline ? Controller.AVAILABILITY_OFFLINE : Controller.AVAILABILITY_ONLINE);
    }

    /** Changes the bits of the mask in a byte of the controller's NVSRAM. */
    public ReturnCode setControllerNVSRAMByte(String controller, int offset, byte mask, byte value) throws IOException
    {
        // Only the bits set in mask take the bits of value. For example, mask 0x0F with value 0x05
        // sets the low four bits to 0101 and keeps the high four.
        return m_Client.setControllerNVSRAM(controllerIndex(controller), offset, mask, value);
    }

    public ReturnCode setGlobalNVSRAMByte(int offset, byte mask, byte value) throws IOException
    {
        return m_Client.setGlobalNVSRAM(offset, mask, value);
    }

    public ReturnCode setHostNVSRAMByte(int hostType, int offset, byte mask, byte value) throws IOException
    {
        return m_Client.setHostNVSRAM(hostType, offset, mask, value);
    }

    /**
     * Creates a volume like the template: on the template's volume group if it
     * is not 0, else on a new group of the given drives (TraySlots), else of
     * driveCount free drives.
     */
    public ReturnCode createVolume(Volume template, Vector drives, int driveCount, int raidLevel) throws IOException
    {
        // A null drive list stays null, so the client places the volume by the template's group or
        // by driveCount.
        return m_Client.createVolume(template, toArray(drives), driveCount, raidLevel);
    }

    /** Gives the volume of that label the settings of the given volume. */
    public ReturnCode setVolumeParams(String label, Volume settings) throws IOException
    {
        // settings carries every field of the volume, not only the changed ones.
        return m_Client.setVolumeParams(label, settings);
    }

    public ReturnCode deleteVolume(String label) throws IOException
    {
        return m_Client.deleteVolume(label);
    }

    public ReturnCode deleteVolumeGroup(int number) throws IOException
    {
        return m_Client.deleteVolumeGroup(number);
    }

    public ReturnCode setVolumeGroupOwner(int number, String controller) throws IOException
    {
        return m_Client.setVolumeGroupOwner(number, controllerIndex(controller));
    }

    public ReturnCode setDriveHotSpare(Vector drives, boolean hotSpare) throws IOException
    {
        return m_Client.setDriveHotSpare(toArray(drives), hotSpare);
    }

    /**
     * Sends a file to the array.
     *
     * @param area SYMbolAPIClientV1.AREA_NVSRAM or AREA_FIRMWARE
     */
    public ReturnCode downloadFile(int area, String fileName) throws IOException
    {
        // Reads the whole file into memory first. A missing or unreadable file throws IOException
        // here, before anything is sent to the array.
        return m_Client.downloadFile(area, Files.readAllBytes(Paths.get(fileName)));
    }

    /**
     * Null stays null, so "no drives given" differs from an empty list. Every element must be a
     * TraySlot, or copyInto throws ArrayStoreException.
     */
    private static TraySlot[] toArray(Vector drives)
    {
        if (drives == null)
        {
            return null;
        }
        TraySlot[] result = new TraySlot[drives.size()];
        drives.copyInto(result);
        return result;
    }
}
