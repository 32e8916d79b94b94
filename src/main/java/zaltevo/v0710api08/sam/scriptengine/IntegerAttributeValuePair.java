/*
 * Holds an int attribute value; it is 0 until it is set through the constructor or setValue.
 */
package zaltevo.v0710api08.sam.scriptengine;

public class IntegerAttributeValuePair extends Attribute
{
    private int m_Value;

    public IntegerAttributeValuePair()
    {
        super();
    }

    public IntegerAttributeValuePair(int attributeType)
    {
        super(attributeType);
    }

    public IntegerAttributeValuePair(int attributeType, int value)
    {
        // Sets the type through setAttributeType rather than a super constructor, then stores the
        // value.
        setAttributeType(attributeType);
        m_Value = value;
    }

    /** @return int */
    public int getValue()
    {
        return m_Value;
    }

    /** @param intValue int */
    public void setValue(int intValue)
    {
        m_Value = intValue;
    }
}
