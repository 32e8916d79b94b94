package zaltevo.pmlauncher;

import zaltevo.trace.Trace;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * PMLauncherResource class provides methods to grab string resources from
 * the resource files for this package.
 */
public
class PMLauncherResource
{
	//---------------------------------------------------------------------------
    protected PMLauncherResource() {}

    /**
     * Stays null after a failed load, so each later call tries the load again.
     */
    private static ResourceBundle m_Resource;

    /**
	 * Bundle name for this package's string resources
	 */
   	private static final String RESOURCE_FILE  = "PMLauncherStrings";

	static {
		m_Resource = null;
	}

	// Location of string resources
   	private static final String RESOURCE_DIR = "zaltevo/pmlauncher/";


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

		if (null == m_Resource)
		{
			String resource;
			resource = RESOURCE_DIR + RESOURCE_FILE;
			try
			{
				// The root locale requests only the base bundle under zaltevo/pmlauncher, with no
				// locale probing.
				m_Resource = ResourceBundle.getBundle(resource, new Locale("","",""));
			} catch (MissingResourceException missingResource)
			{
				m_Resource = null;
				Trace.println(46, "getString(): getBundle unable to load resource file "+resource);
			}
		}

		// Whether the bundle or the key is missing, the caller gets an empty string, never null.
		if ( null == m_Resource )
		{
			text = new String ("");
		} else
		{
			try
			{
				text = m_Resource.getString( key );
			} catch ( MissingResourceException e )
			{
				text = new String ("");
				Trace.printf(46, "Missing resource exception for key = \"%s\"\n", key);
				Trace.printStackTrace(46, e);
			}
		}
		return text;
	}


}; // end of PMLauncherResource
