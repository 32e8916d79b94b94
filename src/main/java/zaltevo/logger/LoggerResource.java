package zaltevo.logger;

import zaltevo.trace.Trace;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

//------------------------------------------------------------------------------
/**
 * LoggerResource class provides methods to grab string resources from
 * the resource files for this package.
 */
public
class LoggerResource
{
	//---------------------------------------------------------------------------
    protected LoggerResource() {}

    /**
     * Loaded on the first getChar or getString call and reused afterwards.
     */
    private static ResourceBundle m_Resource;

    /**
	 * Bundle name for this package's string resources
	 */
   	private static final String RESOURCE_CLASS  = "LoggerStrings";

    /**
     * Used only to reach getResource when probing for bundle classes; replaced on every
     * getResourceBundle call.
     */
    private static LoggerResource m_LoggerClass;

	static {
		m_Resource = null;
		m_LoggerClass = null;
	}

   	private static final String RESOURCE_DIR = "zaltevo/logger/";

	//---------------------------------------------------------------------------
	/**
	 * Method reads the property file package.StringsName
	 *
	 * @param key Lable associated with the string resource.
	 * @return First character of the string resource, or 0 if it is
	 * missing or empty
	 */
	//---------------------------------------------------------------------------
	public static char getChar( String key )
	{
		char ret = 0;
		String text;

		if ( null == m_Resource )
		{
			m_Resource = getResourceBundle( RESOURCE_CLASS );
		}

		try
		{
			text = m_Resource.getString(key);
			// An empty string would make charAt(0) throw, so the result stays 0 in that case.
			if (text.length() > 0)
			{
				ret = text.charAt(0);
			}
		} catch (MissingResourceException mre)
		{
			Trace.printf(47, "Missing resource exception for key = \"%s\"\n", key);
			Trace.printStackTrace(47, mre);
		}

		return ret;
	}

	//---------------------------------------------------------------------------
	// Finds the most locale specific resource class available, dropping
	// variant, country and language in turn, and loads it as a bundle.
	//---------------------------------------------------------------------------
	public static ResourceBundle getResourceBundle(String bundleName)
	{
		ResourceBundle resourceBundle = null;
		String fullBundleName;
		String resourceFile;
		String language;
		String country;
		String variant;
		int lastIndex;

		Locale currentLocale = Locale.getDefault();
		language = currentLocale.getLanguage();
		country  = currentLocale.getCountry();
		variant  = currentLocale.getVariant();

		fullBundleName	= bundleName;
		resourceFile	= null;
		m_LoggerClass	= new LoggerResource();

		// Each part is added only if the one before it is present, so a country without a language
		// is ignored. For example, language en, country US and variant WIN give
		// LoggerStrings_en_US_WIN.
		if( language.length() > 0 )
		{
		  fullBundleName = fullBundleName + "_"+language;
		  if( country.length() > 0 )
		  {
		  	fullBundleName = fullBundleName + "_"+country;
		  	if ( variant.length() > 0 )
		  	{
		  		fullBundleName = fullBundleName + "_"+variant;
		  	}
		  }
		}

		// Each pass probes for a compiled bundle class relative to this class's package, and drops
		// the last _suffix on a miss. For en_US the order is LoggerStrings_en_US.class, then
		// LoggerStrings_en.class. Property files are never probed here.
		do
		{
			resourceFile = fullBundleName + ".class";
			Trace.println(47, "getResourceBundle: Trying to find resource file "+resourceFile);

			if (m_LoggerClass.getClass().getResource(resourceFile) != null)
			{
				Trace.println(47, "getResourceBundle: Found resource file "+resourceFile+". Getting resource bundle.");
				break;
			}
			Trace.println(47, "getResourceBundle: Resource file "+resourceFile+" was not found");

			lastIndex = resourceFile.lastIndexOf("_");
			if (lastIndex != -1)
			{
				resourceFile = resourceFile.substring(0, lastIndex);
			}

			// Stop when only the base name is left or there is no suffix to drop. Either way the
			// base bundle is loaded.
			if(resourceFile.compareTo(bundleName) == 0 || lastIndex == -1)
			{
				Trace.println(47, "getResourceBundle: Unable to find any locale specific resource files. Loading the default.");
				break;
			}
			// resourceFile already ends at the dropped underscore, so this is all of it. The next
			// pass adds .class again.
			fullBundleName = resourceFile.substring(0, lastIndex);
		} while (true);

		// This still ends in .class unless the loop stopped on the bare base name. Either way, the
		// suffix is removed here.
		String className = resourceFile;
		lastIndex = className.lastIndexOf(".class");
		if(lastIndex != -1)
		{
			className = className.substring( 0, lastIndex);
		}

		className = RESOURCE_DIR + className;

		Trace.println(47, "getResourceBundle: Loading resource bundle "+className);
		try
		{
			// The root locale asks getBundle for className itself, since the locale part has
			// already been chosen above.
			resourceBundle = ResourceBundle.getBundle(className, new Locale("","",""));
		}
		catch (MissingResourceException missingResource)
		{
			resourceBundle = null;
			Trace.println(47, "getResourceBundle: Unable to load resource file "+className);
		}

		return(resourceBundle);
	}

	//--------------------------------------------------------------------------
	/*
	 * Method reads the property file package.StringsName
	 * @param key Name of string data to return
	 * @return String value of resource requested
	 */
	//--------------------------------------------------------------------------
	public static String getString( String key )
	{
		String text = null;

		if ( null == m_Resource )
		{
			m_Resource = getResourceBundle( RESOURCE_CLASS );
		}

		try
		{
			text = m_Resource.getString( key );
		} catch ( MissingResourceException e )
		{
			// A missing key yields an empty string, never null.
			text = new String ("");
			Trace.printf(47, "Missing resource exception for key = \"%s\"\n", key);
			Trace.printStackTrace(47, e);
		}
		return text;
	}

}; // end of LoggerResource
