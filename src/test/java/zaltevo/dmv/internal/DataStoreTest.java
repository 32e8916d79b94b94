/*
 * Checks that DataStore keeps its entries in a file under the directory named by a system
 * property, that a read-only store reads but never writes, and that a corrupted file or a missing
 * directory makes construction fail with a distinct error code.
 */
package zaltevo.dmv.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DataStoreTest
{
    private File m_Dir;

    @Before
    public void useATemporaryDataDirectory() throws Exception
    {
        // Each test gets a fresh empty directory, so the store file never exists when a test
        // starts.
        m_Dir = Files.createTempDirectory("datastore").toFile();
        System.setProperty(DataStore.DATA_DIRECTORY_PROPERTY, m_Dir.getPath());
    }

    @After
    public void forgetIt()
    {
        System.clearProperty(DataStore.DATA_DIRECTORY_PROPERTY);
    }

    @Test
    public void aMissingFileIsEmptyAndAPutIsThereAfterReopening() throws Exception
    {
        DataStore store = new DataStore();
        assertNull(store.get("key"));
        store.put("key", "value");
        store.put("key", "newer");
        // Fresh instances must read the file back, so both the writable and the read-only open see
        // the second put, which replaced the first.
        assertEquals("newer", new DataStore().get("key"));
        assertEquals("newer", new DataStore(false).get("key"));
    }

    @Test
    public void aReadOnlyStoreNeverWrites() throws Exception
    {
        new DataStore(false).put("key", "value");
        assertFalse(new File(DataStore.getFileName()).exists());
    }

    @Test
    public void aCorruptedFileOrAMissingDirectoryIsAnErrorWithItsCode() throws Exception
    {
        Files.write(new File(DataStore.getFileName()).toPath(), "not a store".getBytes());
        try
        {
            new DataStore();
            fail("corrupted");
        }
        catch (DataStoreException e)
        {
            assertEquals(DataStoreException.CORRUPTED_ERROR, e.getErrorCode());
        }
        // Points the property at a subdirectory that was never created.
        System.setProperty(DataStore.DATA_DIRECTORY_PROPERTY, new File(m_Dir, "missing").getPath());
        try
        {
            new DataStore();
            fail("no directory");
        }
        catch (DataStoreException e)
        {
            assertEquals(DataStoreException.DIRECTORY_ERROR, e.getErrorCode());
        }
    }
}
