package zaltevo.v0710api08.symbol;

import java.io.Serializable;

/**
 * An entry of the host type table and its NVSRAM region.
 */
public class HostType implements Serializable
{
    private String m_Name;
    /**
     * Starts as Controller.NVSRAM_SIZE zero bytes. Callers fill it through the array the getter
     * returns.
     */
    private byte[] m_NVSRAM = new byte[Controller.NVSRAM_SIZE];

    public HostType(String name)
    {
        m_Name = name;
    }

    public String getName()
    {
        return m_Name;
    }

    public byte[] getNVSRAM()
    {
        return m_NVSRAM;
    }
}
