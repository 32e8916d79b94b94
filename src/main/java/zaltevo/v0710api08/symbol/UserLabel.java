package zaltevo.v0710api08.symbol;

import java.io.Serializable;

/**
 * A label as the array keeps it: Unicode characters, see UnicodeTranslator.
 */
public class UserLabel implements Serializable
{
    /**
     * UTF-16BE bytes. Build them with UnicodeTranslator.getBytes, not String.getBytes.
     */
    private byte[] m_Value;

    public UserLabel(byte[] value)
    {
        m_Value = value;
    }

    public byte[] getValue()
    {
        return m_Value;
    }
}
