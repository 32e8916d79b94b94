package zaltevo.dmv;

/**
 * The version of this Storage Manager.
 */
public class VersionStamp
{
    /**
     * It is shown as is, for example on the splash screen after the title.
     */
    private static final String VERSION = "07.10.15.00";

    private VersionStamp() {}

    /** @return the version as shown to users */
    public static String getVersion()
    {
        return VERSION;
    }
}
