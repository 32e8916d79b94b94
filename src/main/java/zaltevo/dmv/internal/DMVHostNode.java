package zaltevo.dmv.internal;

import java.net.InetAddress;

/**
 * This management station, the root of the domain.
 */
public class DMVHostNode extends DomainNode
{
    DMVHostNode(InetAddress address)
    {
        // It is named by its host name and holds its one address. Unlike other nodes, it starts
        // out optimal.
        super(address.getHostName(), TYPE_MANAGEMENT_STATION, new InetAddress[] {address});
        setStatus(STATUS_OPTIMAL);
    }
}
