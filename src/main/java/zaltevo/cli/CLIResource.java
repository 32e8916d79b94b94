package zaltevo.cli;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The CLIResource Class provides a utility for retrieving message resources for
 * use by other classes in the Storage Array command-line interface (CLI).
 */
public class CLIResource
{


	private static ResourceBundle m_Resource = null;
	private static CLIResource m_CLIClass = null;
	private static final String RESOURCE_NAME = "CLIStrings";

	/**
	 * Used to prevent the construction of any CLIResource objects.
	 */
	protected CLIResource() {}
    
    /**
     * Gets the resource named by baseName which can have localization information
     * like _uk_EN or _fr_FR.  If the resource with localization information can't be found,
     * then the default resource (ie, without the localization info) is returned.
     * @param baseName The name of the resource to search for in the classpath (or class dir).
     * @return The resource bundle, or null if it can't be loaded.
     */
     public static ResourceBundle getResourceBundle(String baseName) {
     	ResourceBundle result = null;

        Locale defaultLocale = Locale.getDefault();
        String language = defaultLocale.getLanguage();
        String country = defaultLocale.getCountry();
        String variant = defaultLocale.getVariant();
        

		
		String resourceName = baseName;
		
		m_CLIClass = new CLIResource();
		
        if (language.length() > 0) {
            resourceName = resourceName + "_" + language;
            if (country.length() > 0) {
                resourceName = resourceName + "_" + country;
                if (variant.length() > 0) {
                    resourceName = resourceName + "_" + variant;
                }
            }
        }
        
		// Drops one locale token per pass until a matching class resource is found, e.g. with
		// default locale fr_FR and base CLIStrings it tries CLIStrings_fr_FR, then CLIStrings_fr,
		// then stops at CLIStrings.
		while (m_CLIClass.getClass().getResource(resourceName + ".class") == null) {
			// Remove one token and try again
			int pos = resourceName.lastIndexOf("_");
			if (pos == -1) {
				break;
			}
			resourceName = resourceName.substring(0, pos);
			// If we're down to the basename of the resource, stop searching
			if (resourceName.compareTo(baseName) == 0) {
				break;
			}
		}
		// Remove the .class if we found a resource
		int pos = resourceName.lastIndexOf(".class");
		if (pos != -1) {
			resourceName = resourceName.substring(0, pos);
		}
        // Get the ResourceBundle based on the resource name
        String bundleName = "zaltevo/cli/" + resourceName;
		try {
			// The empty root locale is passed because the chosen name already carries the locale
			// suffix, so getBundle adds no further locale fallback.
			result = ResourceBundle.getBundle(bundleName, new Locale("", "", ""));
		} catch (MissingResourceException e) {
			result = null;
		}
        return result;
    }

	/**
	 *  Gets a string from the resource bundle for CLIResource.
	 *  @param s The key of the string to return.
	 *  @return The resource bundle string, or an empty string if the key is missing.
	 */
	public static String getString(String s)
	{
		String str = null;
		// The bundle is loaded lazily on first use and cached for the life of the class.
		if (m_Resource == null)
		{
			m_Resource = CLIResource.getResourceBundle(RESOURCE_NAME);
		}
		try
		{   
            str = m_Resource.getString(s);
		}
		catch( MissingResourceException e )
		{
            str = new String("");
		}
		return str;
	}
}
