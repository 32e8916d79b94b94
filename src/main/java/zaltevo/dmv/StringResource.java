package zaltevo.dmv;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * The settings that IBM Director hands the EMW task: zaltevo.datadir, the data
 * directory. A -Dzaltevo.datadir that the user gave is kept; otherwise it is
 * the folder SM7data in the user's home.
 */
public class StringResource extends ResourceBundle
{
    private static final String DATA_DIRECTORY_KEY = "zaltevo.datadir";
    private static final String DEFAULT_DATA_DIRECTORY = "SM7data";

    protected Object handleGetObject(String key)
    {
        // Any other key gives null, which ResourceBundle.getObject reports as a
        // MissingResourceException.
        if (!key.equals(DATA_DIRECTORY_KEY))
        {
            return null;
        }
        // This is read on every call. With user.home /home/u and no property set, it gives
        // /home/u/SM7data.
        return System.getProperty(DATA_DIRECTORY_KEY,
                                  new File(System.getProperty("user.home"), DEFAULT_DATA_DIRECTORY).getPath());
    }

    public Enumeration getKeys()
    {
        return Collections.enumeration(Collections.singletonList(DATA_DIRECTORY_KEY));
    }
}
