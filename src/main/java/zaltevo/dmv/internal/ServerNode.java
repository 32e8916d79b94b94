package zaltevo.dmv.internal;

import java.net.InetAddress;

/**
 * A host whose host agent manages storage arrays.
 */
public class ServerNode extends DomainNode
{
    ServerNode(InetAddress address)
    {
        // getHostName may do a reverse lookup, which can block.
        super(address.getHostName(), TYPE_HOST, new InetAddress[] {address});
        setStatus(STATUS_OPTIMAL);
    }

    InetAddress getAddress()
    {
        // The node info always holds exactly this one address.
        return ((InetAddress[])getNodeInfo())[0];
    }
}
