/*
 * Describes one NVSRAM byte by its offset, a byte value and a mask, and gives it the NVSRAM_BYTE
 * type. The global and host subclasses reuse these fields and replace the type after calling the
 * offset constructor.
 */
package zaltevo.v0710api08.sam.scriptengine;

public class NVSRAMAttribute extends Attribute
{
    private int m_Offset;
    private byte m_ByteValue;
    /**
     * Defaults to all eight bits set, so the mask covers the whole byte until setMask changes it.
     */
    private byte m_Mask = (byte)0xff;

    /**
     * Sets no attribute type here; the offset and value stay 0.
     */
    public NVSRAMAttribute()
    {
    }

    public NVSRAMAttribute(int offset)
    {
        m_Offset = offset;
        setAttributeType(NVSRAM_BYTE);
    }

    /** @return byte */
    public byte getMask()
    {
        return m_Mask;
    }

    /** @return int */
    public int getOffset()
    {
        return m_Offset;
    }

    /** @return byte */
    public byte getValue()
    {
        return m_ByteValue;
    }

    /** @param mask byte */
    public void setMask(byte mask)
    {
        this.m_Mask = mask;
    }

    /** @param offset int */
    public void setOffset(int offset)
    {
        m_Offset = offset;
    }

    /** @param byteValue byte */
    public void setValue(byte byteValue)
    {
        m_ByteValue = byteValue;
    }
}
