package zaltevo.v0710api08.sam.scriptengine;

public class HostTypeTableAttribute extends Attribute
{
    public HostTypeTableAttribute()
    {
        super(35);
    }
}
