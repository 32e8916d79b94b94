package zaltevo.dmv;

import zaltevo.trace.Trace;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * SalsaResource gives the strings, mnemonics and images of the Enterprise
 * Management Window and the bundles of the packages under zaltevo/dmv/.
 */
public class SalsaResource
{
    private static ResourceBundle m_Resource = null;
    private static final String RESOURCE_DIR = "zaltevo/dmv/";
    private static final String RESOURCE_CLASS = "DMVStrings";
    private static final int PLACEHOLDER_SIZE = 16;

    protected SalsaResource() {}

    /**
     * @param bundleName the bundle's name relative to zaltevo/dmv/
     * @return the bundle, or null if it can't be loaded
     */
    public static ResourceBundle getResourceBundle(String bundleName)
    {
        ResourceBundle result = null;
        try
        {
            // A bundle that can't be found is only traced; callers get null and must cope with it.
            result = ResourceBundle.getBundle(RESOURCE_DIR + bundleName, new Locale("", "", ""));
        }
        catch (MissingResourceException e)
        {
            Trace.println(46, "getResourceBundle: unable to load " + bundleName);
        }
        return result;
    }

    /**
     * @param key the key of the string
     * @return the string, or an empty string if the key is missing
     */
    public static String getString(String key)
    {
        String text = "";
        // The main bundle is loaded once, on first use, and then kept.
        if (m_Resource == null)
        {
            m_Resource = getResourceBundle(RESOURCE_CLASS);
        }
        try
        {
            text = m_Resource.getString(key);
        }
        catch (MissingResourceException e)
        {
            Trace.printf(46, "Missing resource exception for key = \"%s\"\n", key);
        }
        return text;
    }

    /**
     * @param key the key of the mnemonic
     * @return its first character, or 0 if it is missing or empty
     */
    public static char getChar(String key)
    {
        String text = getString(key);
        // Only the first character counts: "Save" gives 'S', and an empty string gives (char) 0.
        return (text.length() > 0) ? text.charAt(0) : 0;
    }

    /**
     * @param cls the class that shows the image
     * @param key the key whose string names the image file, relative to zaltevo/dmv/
     * @return the image, or a blank placeholder where the file is missing
     */
    public static Icon getIcon(Class cls, String key)
    {
        // Class.getResource resolves a relative name against this class's package, zaltevo/dmv/.
        URL url = SalsaResource.class.getResource(getString(key));
        // An empty name would resolve to the package directory itself, which can be non-null, so
        // an empty string is checked too.
        if (url == null || getString(key).length() == 0)
        {
            Trace.println(46, cls.getName() + ": no image for " + key);
            // A new TYPE_INT_ARGB image is all zero, so the 16x16 placeholder is fully transparent
            // and layouts keep the icon's size.
            return new ImageIcon(new BufferedImage(PLACEHOLDER_SIZE, PLACEHOLDER_SIZE, BufferedImage.TYPE_INT_ARGB), key);
        }
        return new ImageIcon(url, key);
    }
}
