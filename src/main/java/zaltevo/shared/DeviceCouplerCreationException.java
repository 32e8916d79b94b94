package zaltevo.shared;

/**
 * A management class could not reach its storage array.
 */
public class DeviceCouplerCreationException extends Exception
{
    public DeviceCouplerCreationException()
    {
        // Carries no message or cause; the type alone is the report.
        super();
    }
}
