package zaltevo.dmv.pm;

import zaltevo.dmv.SalsaResource;
import zaltevo.trace.Trace;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 *   PMResource class is used to access the PM resources.
 */
public class PMResource
{
    /**
     * The bundle is loaded on first use and kept. If loading fails, every later call tries again.
     */
    private static ResourceBundle m_Resource = null;
    /**
     * Same bundle name as PMConstants.PM_STRINGS.
     */
    private static final String RESOURCE_CLASS = "pm/PMStrings";

    // private constructor prevents instances
    private PMResource() { }

    // get a character from a resource bundle given a key
    public static char getChar(String key)
    {
        // Returns 0 when the bundle cannot be loaded, the key is missing, or its value is empty.
        char ret = 0;

        // is Resource previously fetched? try to get it if it is not (returns
        // null on failure)
        if (m_Resource == null)
        {
            m_Resource = SalsaResource.getResourceBundle(RESOURCE_CLASS);

            if (m_Resource == null)
                return ret;
        }

        try
        {
            String resourceValue = m_Resource.getString(key);

            // Only the first character of the value is used.
            if (resourceValue.length() > 0)
                ret = resourceValue.charAt(0);
        }
        catch (MissingResourceException ex)
        {
            Trace.printf(46, "%s\t%s\n",
                "Caught a missing resource exception: ", key);
        }

        return ret;
    }


    // get a string from a resource bundle given a key
    public static String getString(String key)
    {
        // Returns "" when the bundle cannot be loaded or the key is missing, so callers such as
        // MessageFormat.format never get null from here.
        String ret = "";

        // is Resource previously fetched? try to get it if it is not (returns
        // null on failure)
        if (m_Resource == null)
        {
            m_Resource = SalsaResource.getResourceBundle(RESOURCE_CLASS);
            if (m_Resource == null)
                return ret;
        }

        try
        {
            ret = m_Resource.getString(key);
        }
        catch(MissingResourceException e)
        {
            Trace.printf(46,"%s\t%s\n",
                "Caught a missing resource exception!", key);
        }

        return (ret);
    }
	
}
