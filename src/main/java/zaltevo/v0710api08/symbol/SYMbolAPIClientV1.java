package zaltevo.v0710api08.symbol;

import zaltevo.shared.SALinkPath;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The SYMbol client: calls the procedures of a storage array's controller or
 * host agent. Each call is one TCP connection that carries, as Java objects,
 * the procedure's name, the bound controller, the password and the arguments,
 * and brings back one result object. The client remembers the controller it
 * is bound to and the password that changes need.
 */
public class SYMbolAPIClientV1
{
    /** The area of downloadFile: an NVSRAM file. */
    public static final int AREA_NVSRAM = 0;
    /** The area of downloadFile: a firmware file. */
    public static final int AREA_FIRMWARE = 1;

    /** The port that controllers and host agents answer on. */
    public static final int SYMBOL_PORT = 2463;

    /**
     * Milliseconds: 5 s to connect, 60 s for each read. They apply only when useTimeouts is true.
     * Otherwise 0 is used, which waits without limit.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 60000;

    private InetAddress m_Address;
    private int m_Port;
    private boolean m_UseTimeouts;
    /**
     * Null until bindToController succeeds. It is sent with every call, so calls made before
     * binding carry null.
     */
    private ControllerDescriptor m_BoundController;
    /**
     * Starts empty and goes out with every call, reads included.
     */
    private String m_Password = "";

    /**
     * @param address the controller's or host agent's address
     * @param port the SYMbol port, 2463
     * @param useTimeouts true to give up on an address that does not answer in time
     */
    public SYMbolAPIClientV1(InetAddress address, int port, boolean useTimeouts)
    {
        m_Address = address;
        m_Port = port;
        m_UseTimeouts = useTimeouts;
    }

    /**
     * @return a client bound to the controller that a link path names, or
     *         null if its address does not answer for that controller
     */
    public static SYMbolAPIClientV1 bindThrough(SALinkPath path) throws IOException
    {
        // The path's byte arrays are put into the descriptor as returned.
        ControllerRef ref = new ControllerRef();
        ref.setRefToken(path.getControllerRef());
        SAIdentifier saId = new SAIdentifier();
        saId.setWorldWideName(path.getSAId());
        ControllerDescriptor descriptor = new ControllerDescriptor();
        descriptor.setControllerRef(ref);
        descriptor.setSaId(saId);
        // Timeouts are on, so an address that does not answer fails within 5 seconds of connecting
        // instead of blocking.
        SYMbolAPIClientV1 client = new SYMbolAPIClientV1(path.getIPAddress(), SYMBOL_PORT, true);
        // Null only when the address answers with a code other than RETCODE_OK. A connection that
        // fails throws IOException instead.
        return client.bindToController(descriptor).getValue() == ReturnCode.RETCODE_OK ? client : null;
    }

    /** Sets the password that the following changes send. */
    public void usePassword(String password)
    {
        // Kept for all later calls until replaced. Nothing checks it locally.
        m_Password = password;
    }

    /** @return the controllers that answer at the address */
    public DiscoveryResponse discoverControllers() throws IOException
    {
        // Sends m_BoundController as it stands, null if not yet bound.
        return (DiscoveryResponse)call("discoverControllers", new Object[0]);
    }

    /**
     * Binds the client to a controller; the following calls go to it.
     *
     * @return RETCODE_OK if the address answers for the controller
     */
    public ReturnCode bindToController(ControllerDescriptor controller) throws IOException
    {
        // Set before the call, because call sends m_BoundController as the controller to bind to.
        // If the call throws, the new descriptor stays set.
        m_BoundController = controller;
        ReturnCode returnCode = (ReturnCode)call("bindToController", new Object[0]);
        if (returnCode.getValue() != ReturnCode.RETCODE_OK)
        {
            // Cleared on refusal, so later calls do not name a refused controller.
            m_BoundController = null;
        }
        return returnCode;
    }

    /** Who the bound array is. */
    public SAInfo getSAInfo() throws IOException
    {
        return (SAInfo)call("getSAInfo", new Object[] {});
    }

    /** The bound array's whole configuration and status. */
    public ObjectBundle getObjectBundle() throws IOException
    {
        return (ObjectBundle)call("getObjectBundle", new Object[] {});
    }

    public ReturnCode setSAUserLabel(UserLabel label) throws IOException
    {
        return (ReturnCode)call("setSAUserLabel", new Object[] {label});
    }

    public ReturnCode setCacheBlockSize(int blockSize) throws IOException
    {
        // Primitive arguments are boxed because they travel in an Object[]. The far side receives
        // Integer, Long, Byte or Boolean objects.
        return (ReturnCode)call("setCacheBlockSize", new Object[] {Integer.valueOf(blockSize)});
    }

    public ReturnCode setDemandFlushAmount(int percent) throws IOException
    {
        return (ReturnCode)call("setDemandFlushAmount", new Object[] {Integer.valueOf(percent)});
    }

    public ReturnCode setDemandFlushThreshold(int percent) throws IOException
    {
        return (ReturnCode)call("setDemandFlushThreshold", new Object[] {Integer.valueOf(percent)});
    }

    public ReturnCode setMediaScanRate(int days) throws IOException
    {
        return (ReturnCode)call("setMediaScanRate", new Object[] {Integer.valueOf(days)});
    }

    public ReturnCode resetBatteryAge() throws IOException
    {
        return (ReturnCode)call("resetBatteryAge", new Object[] {});
    }

    public ReturnCode setControllerTime(long time) throws IOException
    {
        return (ReturnCode)call("setControllerTime", new Object[] {Long.valueOf(time)});
    }

    public ReturnCode clearEventLog() throws IOException
    {
        return (ReturnCode)call("clearEventLog", new Object[] {});
    }

    public ReturnCode resetConfiguration() throws IOException
    {
        return (ReturnCode)call("resetConfiguration", new Object[] {});
    }

    public ReturnCode setSAPassword(String newPassword) throws IOException
    {
        // The current password travels alongside the new one. m_Password is not updated here, so
        // later changes need usePassword with the new value.
        return (ReturnCode)call("setSAPassword", new Object[] {newPassword});
    }

    public ReturnCode setControllerMode(int controller, int mode) throws IOException
    {
        return (ReturnCode)call("setControllerMode", new Object[] {Integer.valueOf(controller), Integer.valueOf(mode)});
    }

    public ReturnCode setControllerAvailability(int controller, int availability) throws IOException
    {
        return (ReturnCode)call("setControllerAvailability", new Object[] {Integer.valueOf(controller), Integer.valueOf(availability)});
    }

    public ReturnCode setControllerNVSRAM(int controller, int offset, byte mask, byte value) throws IOException
    {
        return (ReturnCode)call("setControllerNVSRAM", new Object[] {Integer.valueOf(controller), Integer.valueOf(offset), Byte.valueOf(mask), Byte.valueOf(value)});
    }

    public ReturnCode setGlobalNVSRAM(int offset, byte mask, byte value) throws IOException
    {
        return (ReturnCode)call("setGlobalNVSRAM", new Object[] {Integer.valueOf(offset), Byte.valueOf(mask), Byte.valueOf(value)});
    }

    public ReturnCode setHostNVSRAM(int hostType, int offset, byte mask, byte value) throws IOException
    {
        return (ReturnCode)call("setHostNVSRAM", new Object[] {Integer.valueOf(hostType), Integer.valueOf(offset), Byte.valueOf(mask), Byte.valueOf(value)});
    }

    /** Creates a volume: on the template's volume group if it is not 0, else on a new group of the given drives, else of driveCount free drives. */
    public ReturnCode createVolume(Volume template, TraySlot[] drives, int driveCount, int raidLevel) throws IOException
    {
        return (ReturnCode)call("createVolume", new Object[] {template, drives, Integer.valueOf(driveCount), Integer.valueOf(raidLevel)});
    }

    public ReturnCode setVolumeParams(String label, Volume settings) throws IOException
    {
        return (ReturnCode)call("setVolumeParams", new Object[] {label, settings});
    }

    public ReturnCode deleteVolume(String label) throws IOException
    {
        return (ReturnCode)call("deleteVolume", new Object[] {label});
    }

    public ReturnCode deleteVolumeGroup(int number) throws IOException
    {
        return (ReturnCode)call("deleteVolumeGroup", new Object[] {Integer.valueOf(number)});
    }

    public ReturnCode setVolumeGroupOwner(int number, int owner) throws IOException
    {
        return (ReturnCode)call("setVolumeGroupOwner", new Object[] {Integer.valueOf(number), Integer.valueOf(owner)});
    }

    public ReturnCode setDriveHotSpare(TraySlot[] drives, boolean hotSpare) throws IOException
    {
        return (ReturnCode)call("setDriveHotSpare", new Object[] {drives, Boolean.valueOf(hotSpare)});
    }

    /** Sends an NVSRAM (AREA_NVSRAM) or firmware (AREA_FIRMWARE) file. */
    public ReturnCode downloadFile(int area, byte[] content) throws IOException
    {
        return (ReturnCode)call("downloadFile", new Object[] {Integer.valueOf(area), content});
    }

    /**
     * One TCP connection per call. The write order (procedure, bound controller, password, args)
     * must match the order the far side reads in.
     */
    private Object call(String procedure, Object[] args) throws IOException
    {
        Socket socket = new Socket();
        try
        {
            // A timeout of 0 waits without limit.
            socket.connect(new InetSocketAddress(m_Address, m_Port), m_UseTimeouts ? CONNECT_TIMEOUT : 0);
            socket.setSoTimeout(m_UseTimeouts ? READ_TIMEOUT : 0);
            // The reply stream is built only after the flush, because ObjectInputStream's
            // constructor blocks until the peer's stream header arrives.
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.writeObject(procedure);
            out.writeObject(m_BoundController);
            out.writeObject(m_Password);
            out.writeObject(args);
            // Without the flush the request could sit buffered while this side blocks on the
            // reply.
            out.flush();
            // Exactly one object comes back. Callers cast it, so a reply of another type surfaces
            // as ClassCastException.
            return new ObjectInputStream(socket.getInputStream()).readObject();
        }
        catch (ClassNotFoundException e)
        {
            // Callers handle one exception type. Only the cause's text is carried over.
            throw new IOException(e.toString());
        }
        finally
        {
            // Closing the socket also closes both object streams. This runs on success, failure
            // and timeout alike.
            socket.close();
        }
    }
}
