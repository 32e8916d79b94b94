package zaltevo.shared;

import java.net.InetAddress;

/**
 * A way to one controller of a storage array.
 */
public interface SALinkPath extends LinkPath
{
    /** @return the address that answers for the controller */
    InetAddress getIPAddress();

    /** @return the controller's reference token */
    byte[] getControllerRef();

    /** @return the world-wide name of the array */
    byte[] getSAId();
}
