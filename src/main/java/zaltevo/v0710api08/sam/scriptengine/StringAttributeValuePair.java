/*
 * Holds a String attribute value, which stays null until set.
 */
package zaltevo.v0710api08.sam.scriptengine;

public class StringAttributeValuePair extends Attribute
{
    private String m_Value;

    public StringAttributeValuePair()
    {
        super();
    }

    public StringAttributeValuePair(int attributeType)
    {
        super( attributeType );
    }

    /**
     * Sets the type through setAttributeType rather than a super constructor, and stores the given
     * string, which may be null.
     */
    public StringAttributeValuePair(int attributeType, String value)
    {
        setAttributeType(attributeType);
        m_Value = value;
    }

    /** @return String */
    public String getValue()
    {
        return m_Value;
    }

    public void setValue(String value)
    {
        m_Value = value;
    }
}
