package zaltevo.dmv.internal;

import zaltevo.shared.SALinkPath;
import zaltevo.v0710api08.symbol.ControllerDescriptor;

import java.net.InetAddress;

/**
 * A way to one controller of an array: the address that answers for it (the
 * controller's own or a host agent's), the controller and the array.
 */
public class SALinkPathImpl implements SALinkPath
{
    private InetAddress m_IPAddress;
    private byte[] m_ControllerRef;
    private byte[] m_SAId;

    /**
     * @param hostName the address's host name
     * @param pathIndex reserved, 0
     * @param throughAgent true if the address is a host agent's
     */
    public SALinkPathImpl(InetAddress ipAddress, String hostName, ControllerDescriptor controller,
                          int pathIndex, boolean throughAgent)
    {
        m_IPAddress = ipAddress;
        // controller, its controller ref and its SA id must be non-null, or this throws
        // NullPointerException.
        m_ControllerRef = controller.getControllerRef().getRefToken();
        m_SAId = controller.getSaId().getWorldWideName();
    }

    public InetAddress getIPAddress()
    {
        return m_IPAddress;
    }

    /**
     * Returns the held array itself, so changing it changes this path; the same goes for getSAId.
     */
    public byte[] getControllerRef()
    {
        return m_ControllerRef;
    }

    public byte[] getSAId()
    {
        return m_SAId;
    }
}
