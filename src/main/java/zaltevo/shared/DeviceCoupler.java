package zaltevo.shared;

import java.io.Reader;
import java.io.Writer;

/**
 * The management class of a storage array: the class that an array names
 * in its SAInfo, loaded by name for the array's API level.
 */
public interface DeviceCoupler
{
    /**
     * Connects to the array over the given paths.
     *
     * @throws DeviceCouplerCreationException if no path answers
     */
    void initialization(SALinkPath[] linkPaths) throws DeviceCouplerCreationException;

    /**
     * @return a script engine that reads the script from <code>in</code> and
     *         writes its results to <code>out</code>
     */
    ScriptEngineControl createCLIScriptEngine(Reader in, Writer out);

    /** Lets go of the array. */
    void shutdown();
}
