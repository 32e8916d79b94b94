/*
 * Holds a numeric amount with a unit word and turns it into a byte count on request. The value and
 * the unit are stored separately through the setters. getCapacity then compares the unit, ignoring
 * case, with the localized unit strings from Resource and multiplies by the matching constant.
 */
package zaltevo.v0710api08.sam.scriptengine;

// In addition to the basic Attribute functionality, this
// class provides a type-specific getter and setter to correctly
// interpret the capacity modifier.
public class CapacityAttributeValuePair extends Attribute
{
    // Byte multipliers for the capacity modifiers
    public static final int KILO_BYTES = 1024;
    public static final int MEGA_BYTES = 1024 * KILO_BYTES;
    /**
     * 1024 * MEGA_BYTES is 1073741824, which still fits in an int.
     */
    public static final int GIGA_BYTES = 1024 * MEGA_BYTES;
    /**
     * 1024 to the fourth power is 1099511627776, which is too large for an int, so the product
     * uses long literals.
     */
    public static final long TERA_BYTES = 1024L * 1024L * 1024L * 1024L;

    private double m_Value;
    private String m_CapacityModifier;

    public CapacityAttributeValuePair()
    {
        super();
    }

    public CapacityAttributeValuePair( int attrType )
    {
        super( attrType );
    }

    /**
     * Sets the type through setAttributeType rather than a super constructor; the capacity
     * modifier stays null, so getCapacity treats the value as bytes.
     */
    public CapacityAttributeValuePair(int attributeType, double value)
    {
        setAttributeType(attributeType);
        m_Value = value;
    }

    public long getCapacity()
    {
        // Remains 0 when the modifier matches none of the unit strings, so an unrecognized unit
        // yields a capacity of zero.
        long result = 0;
        if (m_CapacityModifier == null)
        {
            // Without a modifier the value is taken as bytes.
            result = (long)m_Value;
        }
        else if (m_CapacityModifier.equalsIgnoreCase(Resource.getString("SE_CAPACITY_MODIFIER_BYTES")))
        {
            result = (long)m_Value;
        }
        else if (m_CapacityModifier.equalsIgnoreCase(Resource.getString("SE_CAPACITY_MODIFIER_KB")))
        {
            // The double product is cast to long, which drops any fraction: a value of 1.5 with
            // the KB modifier gives 1.5 * 1024 = 1536, and 0.3 KB gives 307.2, returned as 307.
            result = (long)(m_Value * KILO_BYTES);
        }
        else if (m_CapacityModifier.equalsIgnoreCase(Resource.getString("SE_CAPACITY_MODIFIER_MB")))
        {
            result = (long)(m_Value * MEGA_BYTES);
        }
        else if (m_CapacityModifier.equalsIgnoreCase(Resource.getString("SE_CAPACITY_MODIFIER_GB")))
        {
            result = (long)(m_Value * GIGA_BYTES);
        }
        else if (m_CapacityModifier.equalsIgnoreCase(Resource.getString("SE_CAPACITY_MODIFIER_TB")))
        {
            result = (long)(m_Value * TERA_BYTES);
        }
        return result;
    }

    public String getCapacityModifier()
    {
        return m_CapacityModifier;
    }

    public double getValue()
    {
        return m_Value;
    }

    public void setCapacityModifier(String value)
    {
        this.m_CapacityModifier = value;
    }

    public void setValue(double value)
    {
        this.m_Value = value;
    }
}
