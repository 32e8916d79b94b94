package zaltevo.v0710api08.sam.scriptengine;

/**
 * An attribute set to TRUE or FALSE.
 */
public class BooleanAttributeValuePair extends Attribute
{
    private boolean m_Value;

    /** @param value TRUE in any letter case for true, anything else for false */
    public BooleanAttributeValuePair(int attributeType, String value)
    {
        // Only "true" in any letter case gives true; "yes", "1" or a misspelling give false.
        this(attributeType, value.equalsIgnoreCase("TRUE"));
    }

    public BooleanAttributeValuePair(int attributeType, boolean value)
    {
        super(attributeType);
        m_Value = value;
    }

    public boolean getValue()
    {
        return m_Value;
    }
}
