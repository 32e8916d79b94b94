package zaltevo.dmv.pm;

import zaltevo.dmv.internal.DataStore;
import zaltevo.dmv.internal.DataStoreException;

/**
 * DataStore used by the PM side. Flushing is a no-op here.
 */
public class DataStorePMProxy extends DataStore
{
    public DataStorePMProxy() throws DataStoreException
    {
        super();
    }

	public synchronized void flush() throws DataStoreException
	{
		// Intentionally does nothing.
	}
}
