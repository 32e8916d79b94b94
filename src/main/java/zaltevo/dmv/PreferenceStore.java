package zaltevo.dmv;

import zaltevo.dmv.internal.DataStore;
import zaltevo.dmv.internal.DataStoreException;
import zaltevo.trace.Trace;

import java.util.Hashtable;

/**
 * <P>
 * A wrapper class around a <code>Hashtable</code> that is used to store
 * application preferences.  During initialization, the class loads any
 * previously persisted application preferences from the
 * <code>DataStore</code>. Preferences are stored by simply storing an entry
 * into the <code>Hashtable</code> using the
 * <code>put(Object key, Object value)</code> method.
 */
public class PreferenceStore
{
	//**************** Class constants *****************//
    public static final String APPLICATION_PREFERENCES_KEY = "Application_Preferences";

	// the key under which application preferences were stored
	// under the old mechanism
	private static final String OLD_PREFERENCES_KEY =
		"zaltevo.dmv.MainScreen_Preferences";
	
	
	//**************** Class Variables *****************//
	// The backing store <code>Hashtable</code> where the preferences
	// are stored.
	private static Hashtable m_Preferences = null;
		
	private static DataStore m_DataStore = null;
   /**
    * The instance holds no state of its own; every preference lives in the static table, so all
    * callers see the same values.
    */
   private static PreferenceStore m_PreferenceStore = null;
	
	/**
	 * A private constructor since this class is a singleton.
	 */	
	private PreferenceStore()
	{
		super();
	}
	
	/**
	 * Get the value for a preference.
	 *
	 * @param key the <code>Object</code> used as the lookup key for the
	 *    preference
	 * @return the value for the preference or <null> if there is
	 *    no value 
	 */	
	public Object get(Object key)
	{
		// initializePreferenceStore must run first; until then m_Preferences is null and get/put
		// throw NullPointerException.
		return m_Preferences.get(key);
	}
	
	/**
	 * Gets the singleton <code>PreferenceStore</code> object.
	 */
	public synchronized static PreferenceStore getInstance()
	{
		if (m_PreferenceStore == null)
		{
			m_PreferenceStore = new PreferenceStore();
		}
		
		return m_PreferenceStore;
	}
	
    /**
     * Attempts to get the currently stored preferences from <code>DataStore</code>.
     */
	protected static void initializePreferenceStore(DataStore mainScreenDS)
	{
		
		m_DataStore = mainScreenDS;		
		
		m_Preferences = (Hashtable) m_DataStore.get(APPLICATION_PREFERENCES_KEY); 

		// preferences weren't found so lets look for the old preferences
		if (m_Preferences == null)
		{
			m_Preferences = (Hashtable) m_DataStore.get(OLD_PREFERENCES_KEY);

			// didn't find the preferences under the old key, so lets
			// initialize the preferences and then store them in the new way
			if (m_Preferences == null)
			{
				m_Preferences = new Hashtable();				
			}
		}
		
		m_Preferences.put(APPLICATION_PREFERENCES_KEY, m_Preferences);
		
		// A failed save is only traced at level 7. The in-memory table is still used for this
		// session.
		try
		{
			m_DataStore.put(APPLICATION_PREFERENCES_KEY, m_Preferences);
		}
		catch (DataStoreException dse)
		{
			if (Trace.isTracing(7))
			{
				Trace.println(7, "Couldn't store preference information in DataStore.");
			}
		}
	}
	
	/**
	 * Save a preference's value
	 *
	 * @param key an <code>Object</code> used as a key value to uniquely 
	 * identify the preference.
	 * @param value the preference's new value
	 */
	public Object put(Object key, Object value)
	{
		// This changes only the in-memory table and does not call DataStore.put.
		return m_Preferences.put(key, value);
	}
}
