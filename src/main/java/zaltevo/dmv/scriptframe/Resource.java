package zaltevo.dmv.scriptframe;

import zaltevo.dmv.SalsaResource;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Resource gives the strings that report a script's progress.
 */
public class Resource
{
    private static ResourceBundle m_Resource = null;
    private static final String RESOURCE_CLASS = "scriptframe/ScriptFrameStrings";

    private Resource() {}

    /**
     * @param key the key of the string
     * @return the string, or an empty string if the key is missing
     */
    public static String getString(String key)
    {
        String ret = "";
        // Loaded on first use; this is not synchronized, so two threads may each load it.
        if (m_Resource == null)
        {
            m_Resource = SalsaResource.getResourceBundle(RESOURCE_CLASS);
        }
        try
        {
            // Callers cannot tell a missing key from a string that is empty.
            ret = m_Resource.getString(key);
        }
        catch (MissingResourceException e)
        {
            // an empty string stands for a missing key
        }
        return ret;
    }
}
