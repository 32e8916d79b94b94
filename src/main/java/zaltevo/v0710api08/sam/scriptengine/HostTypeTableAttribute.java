/*
 * An attribute with no value of its own, fixed to the HOST_TYPE_TABLE type.
 */
package zaltevo.v0710api08.sam.scriptengine;

public class HostTypeTableAttribute extends Attribute
{
    public HostTypeTableAttribute()
    {
        super(HOST_TYPE_TABLE);
    }
}
