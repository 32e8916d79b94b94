package zaltevo.v0710api08.symbol;

import java.io.Serializable;

/**
 * Identifies a storage array by its world-wide name.
 */
public class SAIdentifier implements Serializable
{
    /**
     * Compare two names with Arrays.equals, since arrays compare by identity.
     */
    private byte[] m_WorldWideName;

    public byte[] getWorldWideName()
    {
        return m_WorldWideName;
    }

    public void setWorldWideName(byte[] worldWideName)
    {
        m_WorldWideName = worldWideName;
    }
}
