package zaltevo.dmv.internal;

import zaltevo.dmv.SalsaResource;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * InternalResource gives the strings of the management station's configuration.
 */
public class InternalResource
{
    private static ResourceBundle m_Resource = null;
    /**
     * This is relative to zaltevo/dmv/, giving zaltevo/dmv/internal/InternalStrings.
     */
    private static final String RESOURCE_CLASS = "internal/InternalStrings";

    private InternalResource() {}

    /**
     * @param key the key of the string
     * @return the string, or an empty string if the key is missing
     */
    public static String getString(String key)
    {
        String ret = "";
        if (m_Resource == null)
        {
            // The bundle is loaded once, on first use; it is null if SalsaResource could not load
            // it.
            m_Resource = SalsaResource.getResourceBundle(RESOURCE_CLASS);
        }
        try
        {
            ret = m_Resource.getString(key);
        }
        catch (MissingResourceException e)
        {
            // an empty string stands for a missing key
        }
        return ret;
    }
}
