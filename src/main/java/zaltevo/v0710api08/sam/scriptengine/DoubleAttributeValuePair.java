/*
 * Holds a double attribute value, given directly or parsed from text.
 */
package zaltevo.v0710api08.sam.scriptengine;

public class DoubleAttributeValuePair extends Attribute
{
    private double m_Value;
    public DoubleAttributeValuePair()
   {
        super();
   }
    public DoubleAttributeValuePair(int attributeType)
    {
        super(attributeType);
    }

    public DoubleAttributeValuePair(int attributeType, double value)
    {
        setAttributeType(attributeType);
        m_Value = value;
    }
    public DoubleAttributeValuePair(int attributeType, String value )
    {
        setAttributeType(attributeType);
        // Parsing follows Double's rules: text that is not a number throws NumberFormatException,
        // and a null string throws NullPointerException.
        m_Value = new Double( value ).doubleValue();
    }


    public double getValue()
    {
        return m_Value;
    }

    public void setValue(double value)
    {
        this.m_Value = value;
    }
}
