package zaltevo.dmv.internal;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * A controller of a directly attached array: its address and host name.
 */
public class SANicAndLocationInfo implements Serializable
{
    private InetAddress m_NicIp;
    private String m_HostName;

    /**
     * Values are kept as given; nothing checks that the host name belongs to the address.
     */
    SANicAndLocationInfo(InetAddress nicIp, String hostName)
    {
        m_NicIp = nicIp;
        m_HostName = hostName;
    }

    public InetAddress getNicIp()
    {
        return m_NicIp;
    }

    public String getHostName()
    {
        return m_HostName;
    }
}
