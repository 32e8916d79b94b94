package zaltevo.v0710api08.sam;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * SamResource loads the bundles of the management classes for API level
 * 0710/08; the packages under it extend it for their own bundles.
 */
public class SamResource
{
    private static final String RESOURCE_DIR = "zaltevo/v0710api08/sam/";

    protected SamResource() {}

    /**
     * @param bundleName the bundle's name relative to zaltevo/v0710api08/sam/
     * @return the bundle, or null if it can't be loaded
     */
    public static ResourceBundle getResourceBundle(String bundleName)
    {
        try
        {
            // The root locale asks for the base bundle, whatever the host's default locale is.
            return ResourceBundle.getBundle(RESOURCE_DIR + bundleName, new Locale("", "", ""));
        }
        catch (MissingResourceException e)
        {
            // A missing bundle gives null rather than an exception.
            return null;
        }
    }

    /**
     * @return the string, or an empty string if it is missing
     */
    public static String getString(String key, ResourceBundle bundle)
    {
        try
        {
            return bundle.getString(key);
        }
        catch (MissingResourceException e)
        {
            // A missing key gives "" so callers can format the result without a null check.
            return "";
        }
    }

    /**
     * @return the string's first character, or a space if it is missing or empty
     */
    public static char getChar(String key, ResourceBundle bundle)
    {
        String text = getString(key, bundle);
        // An empty or missing string gives a space, never an exception.
        return (text.length() > 0) ? text.charAt(0) : ' ';
    }
}
