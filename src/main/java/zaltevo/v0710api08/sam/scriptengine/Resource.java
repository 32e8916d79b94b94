/*
 * Looks up localized script engine text and characters by key. The first call to either method
 * loads the bundle, and later calls reuse it. The lookup itself goes to the inherited two-argument
 * overloads.
 */
package zaltevo.v0710api08.sam.scriptengine;

import zaltevo.v0710api08.sam.SamResource;

import java.util.ResourceBundle;

class Resource extends SamResource
{
    /**
     * Loaded once on first use and shared by both lookup methods.
     */
    private static ResourceBundle m_Resource;

    protected Resource()
    {

    }

    public static char getChar(String id)
    {
        // Only a placeholder, because the delegated lookup always overwrites it.
        char retVal = ' ';

        if (m_Resource == null)
        {
            m_Resource = getResourceBundle("scriptengine/ScriptEngineStrings");
        }
        // Resolves to the inherited overload that takes the bundle, not to a recursive call.
        retVal = getChar(id, m_Resource);

        return retVal;
    }

    public static String getString(String id)
    {
        String retVal = " ";

        if (m_Resource == null)
        {
            m_Resource = getResourceBundle("scriptengine/ScriptEngineStrings");
        }
        retVal = getString(id, m_Resource);
        return retVal;
    }
}
