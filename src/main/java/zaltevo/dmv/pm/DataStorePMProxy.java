package zaltevo.dmv.pm;

import zaltevo.dmv.internal.DataStore;
import zaltevo.dmv.internal.DataStoreException;

import java.io.File;

/**
 * DataStore used by the PM side. Flushing is a no-op here.
 */
public class DataStorePMProxy extends DataStore
{
    public DataStorePMProxy() throws DataStoreException
    {
        super();
        // Fails with NOT_EXIST_ERROR when the store file is absent, so monitoring never starts
        // against a missing store.
        if (!new File(getFileName()).exists())
        {
            throw new DataStoreException(DataStoreException.NOT_EXIST_ERROR);
        }
    }

	public synchronized void flush() throws DataStoreException
	{
		// Intentionally does nothing.
	}
}
