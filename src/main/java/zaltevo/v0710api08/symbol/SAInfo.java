package zaltevo.v0710api08.symbol;

import java.io.Serializable;

/**
 * Who a storage array is: its id, label, versions and the management class
 * that manages it.
 */
public class SAInfo implements Serializable
{
    private SAIdentifier m_SaId;
    /**
     * The constructor does not set it, so it is null until setStorageArrayLabel.
     */
    private UserLabel m_StorageArrayLabel;
    private byte[] m_FwVersion;
    private byte[] m_AppVersion;
    private String m_ManagementClassName;

    public SAInfo(SAIdentifier saId, byte[] fwVersion, byte[] appVersion, String managementClassName)
    {
        m_SaId = saId;
        m_FwVersion = fwVersion;
        m_AppVersion = appVersion;
        m_ManagementClassName = managementClassName;
    }

    public SAIdentifier getSaId()
    {
        return m_SaId;
    }

    public UserLabel getStorageArrayLabel()
    {
        return m_StorageArrayLabel;
    }

    public void setStorageArrayLabel(UserLabel label)
    {
        m_StorageArrayLabel = label;
    }

    /** @return the firmware version, such as {7, 10, 15, 0} */
    public byte[] getFwVersion()
    {
        return m_FwVersion;
    }

    public byte[] getAppVersion()
    {
        return m_AppVersion;
    }

    public String getManagementClassName()
    {
        return m_ManagementClassName;
    }

    /** @return a version such as {7, 10, 15, 0} as shown to users: 07.10.15.00 */
    public static String toVersionString(byte[] version)
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < version.length; i++)
        {
            // The mask turns bytes above 127 into 128-255: (byte)0x96 gives 150, not -106.
            int value = version[i] & 0xff;
            text.append(i == 0 ? "" : ".").append(value < 10 ? "0" : "").append(value);
        }
        return text.toString();
    }
}
