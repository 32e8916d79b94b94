/*
 * Connects the device coupler to one storage array. initialization tries the link paths in order
 * and keeps a StorageArrayFacade over the first SYMbol client that binds. createCLIScriptEngine
 * hands that facade to each new ScriptEngine along with the caller's reader and writer, and
 * shutdown drops it. initialization must succeed first, because before it or after shutdown the
 * engine is given a null facade.
 */
package zaltevo.v0710api08.sam;

import zaltevo.shared.DeviceCoupler;
import zaltevo.shared.DeviceCouplerCreationException;
import zaltevo.shared.SALinkPath;
import zaltevo.shared.ScriptEngineControl;
import zaltevo.trace.Trace;
import zaltevo.v0710api08.sam.jal.StorageArrayFacade;
import zaltevo.v0710api08.sam.scriptengine.ScriptEngine;
import zaltevo.v0710api08.symbol.SYMbolAPIClientV1;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * The management class of the storage arrays of API level 0710/08: the class
 * that these arrays name in their SAInfo.
 */
public class StorageArrayCoupler implements DeviceCoupler
{
    private StorageArrayFacade m_Facade;

    /**
     * Binds a SYMbol client on the first link path that answers.
     */
    public void initialization(SALinkPath[] linkPaths) throws DeviceCouplerCreationException
    {
        // Paths are tried in array order, and an empty array goes straight to the exception below.
        for (int i = 0; i < linkPaths.length; i++)
        {
            try
            {
                SYMbolAPIClientV1 client = SYMbolAPIClientV1.bindThrough(linkPaths[i]);
                // A null client moves on to the next path just as an IOException does, but only
                // the IOException is traced, under component 46.
                if (client != null)
                {
                    m_Facade = new StorageArrayFacade(client);
                    return;
                }
            }
            catch (IOException e)
            {
                Trace.println(46, "StorageArrayCoupler: no answer at " + linkPaths[i].getIPAddress() + ": " + e);
            }
        }
        // Reached only when no path gave a client; m_Facade then stays as it was.
        throw new DeviceCouplerCreationException();
    }

    public ScriptEngineControl createCLIScriptEngine(Reader in, Writer out)
    {
        return new ScriptEngine(m_Facade, in, out);
    }

    public void shutdown()
    {
        // Later createCLIScriptEngine calls pass null to the engine.
        m_Facade = null;
    }
}
