package zaltevo.dmv.internal;

import zaltevo.dmv.pm.DataStoreWriteEvent;
import zaltevo.dmv.pm.DataStoreWriteListener;
import zaltevo.dmv.pm.PMConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The management station's configuration: a persistent map of keys to
 * objects, kept in one file in the data directory (the system property
 * zaltevo.datadir), with a backup copy of the file as it was before the last
 * write. A missing file is an empty store, except to the monitor's
 * DataStorePMProxy. Its DataStoreWriteListeners are told when a write starts
 * and when it has ended.
 */
public class DataStore
{
    /** The system property that names the data directory. */
    public static final String DATA_DIRECTORY_PROPERTY = "zaltevo.datadir";
    private static final String FILE_NAME = "emwdata.bin";
    private static final String BACKUP_FILE_NAME = "emwback.bin";

    private Hashtable m_Data = new Hashtable();
    private boolean m_Writable;
    private Vector m_WriteListeners = new Vector();

    /**
     * Opens the store for the Enterprise Management Window, which writes it.
     */
    public DataStore() throws DataStoreException
    {
        this(true);
    }

    /**
     * @param writable false for a store that is only read, as SMcli's
     */
    public DataStore(boolean writable) throws DataStoreException
    {
        m_Writable = writable;
        File file = new File(getFileName());
        // getDirectory() is absolute, so the parent is never null here.
        if (!file.getParentFile().isDirectory())
        {
            throw new DataStoreException(DataStoreException.DIRECTORY_ERROR);
        }
        // A missing file is an empty store. Nothing is written until the first put or flush.
        if (!file.exists())
        {
            return;
        }
        if (!file.canRead())
        {
            throw new DataStoreException(DataStoreException.READ_PERMISSION_ERROR);
        }
        try
        {
            FileInputStream in = new FileInputStream(file);
            try
            {
                // The file is one serialized Hashtable. Any failure here, including a wrong type
                // or a failed close, becomes CORRUPTED_ERROR.
                m_Data = (Hashtable)new ObjectInputStream(in).readObject();
            }
            finally
            {
                in.close();
            }
        }
        catch (Exception e)
        {
            throw new DataStoreException(DataStoreException.CORRUPTED_ERROR);
        }
    }

    private static File getDirectory()
    {
        // Without the property, the store lives in the working directory.
        return new File(System.getProperty(DATA_DIRECTORY_PROPERTY, ".")).getAbsoluteFile();
    }

    /** @return the path of the configuration file */
    public static String getFileName()
    {
        return new File(getDirectory(), FILE_NAME).getPath();
    }

    /** @return the path of the backup copy */
    public static String getBackupFileName()
    {
        return new File(getDirectory(), BACKUP_FILE_NAME).getPath();
    }

    /**
     * This is synchronized with put and flush, so a read never sees the map during a write.
     */
    public synchronized Object get(Object key)
    {
        return m_Data.get(key);
    }

    /** Stores the value and writes the store. */
    public synchronized void put(Object key, Object value) throws DataStoreException
    {
        m_Data.put(key, value);
        flush();
    }

    /** Writes the store, keeping the previous file as the backup copy. */
    public synchronized void flush() throws DataStoreException
    {
        // A read-only store still keeps values put in memory but never writes them.
        if (!m_Writable)
        {
            return;
        }
        File file = new File(getFileName());
        File backup = new File(getBackupFileName());
        // STARTED is always followed by ENDED through the finally block, even when the write
        // fails.
        fireWriteEvent(PMConstants.DATA_STORE_WRITE_STARTED);
        try
        {
            if (file.exists())
            {
                // renameTo onto an existing file fails on some platforms, so the old backup is
                // removed first.
                backup.delete();
                file.renameTo(backup);
            }
            // A write that fails partway can leave this file partial; the backup holds the
            // previous contents.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try
            {
                out.writeObject(m_Data);
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            // Every I/O failure is reported as WRITE_PERMISSION_ERROR, not only missing
            // permission.
            throw new DataStoreException(DataStoreException.WRITE_PERMISSION_ERROR);
        }
        finally
        {
            fireWriteEvent(PMConstants.DATA_STORE_WRITE_ENDED);
        }
    }

    public void addDataStoreWriteListener(DataStoreWriteListener listener)
    {
        m_WriteListeners.addElement(listener);
    }

    private void fireWriteEvent(int eventType)
    {
        // Listeners run on a snapshot, while the store's lock is held by flush.
        Object[] listeners = m_WriteListeners.toArray();
        for (int i = 0; i < listeners.length; i++)
        {
            ((DataStoreWriteListener)listeners[i]).dataStoreProxyEvent(new DataStoreWriteEvent(this, eventType));
        }
    }
}
