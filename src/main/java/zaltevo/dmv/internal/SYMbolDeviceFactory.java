/*
 * Starts one daemon watcher thread per storage array; each polls the array every 3000 ms and
 * reports its status to the NodeProvider through setNodeStatus. A watcher binds a SYMbol client
 * through the first link path on the array's out edges that answers. On any IOException it drops
 * that client, reports unresponsive and binds again on the next poll. Once per watcher, on its
 * first bound poll, it checks that the array's management class loads; if it doesn't, it logs a
 * DMV event and the thread ends before reporting that poll. startWatching and stop share the
 * watcher list under the factory's lock.
 */
package zaltevo.dmv.internal;

import zaltevo.dmv.DMVLogEvent;
import zaltevo.dmv.VersionStamp;
import zaltevo.shared.LinkPath;
import zaltevo.shared.SALinkPath;
import zaltevo.trace.Trace;
import zaltevo.v0710api08.symbol.ObjectBundle;
import zaltevo.v0710api08.symbol.SAInfo;
import zaltevo.v0710api08.symbol.SYMbolAPIClientV1;
import zaltevo.v0710api08.symbol.UnicodeTranslator;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * Makes the watcher of each storage array: a thread that polls the array's
 * status over SYMbol and hands each change to the NodeProvider. An array whose
 * management class can't be loaded is reported and not watched.
 */
public class SYMbolDeviceFactory
{
    /** Milliseconds between two polls of an array. */
    private static final long POLL_INTERVAL = 3000;

    private NodeProvider m_NodeProvider;
    /**
     * Watchers started and not yet stopped; only read or changed while holding the factory's lock.
     */
    private Vector m_Watchers = new Vector();

    public SYMbolDeviceFactory(NodeProvider nodeProvider)
    {
        m_NodeProvider = nodeProvider;
    }

    /** Starts watching an array. */
    synchronized void startWatching(SADeviceNode array)
    {
        StatusWatcher watcher = new StatusWatcher(array);
        // Added under the same lock that stop() takes its snapshot under, so a later stop() always
        // sees this watcher.
        m_Watchers.addElement(watcher);
        watcher.start();
    }

    /** Stops every watcher and waits for them to end. */
    void stop()
    {
        // The list is copied and cleared under the lock, but the watchers are signalled and joined
        // outside it, so the lock is not held while waiting for threads to end.
        Object[] watchers;
        synchronized (this)
        {
            watchers = m_Watchers.toArray();
            m_Watchers.removeAllElements();
        }
        // The flag makes the loop exit and suppresses a last setNodeStatus; the interrupt cuts
        // short the sleep between polls.
        for (int i = 0; i < watchers.length; i++)
        {
            ((StatusWatcher)watchers[i]).m_Stopped = true;
            ((StatusWatcher)watchers[i]).interrupt();
        }
        // A separate loop, so every watcher is signalled before the first join and they wind down
        // together rather than one after another.
        for (int i = 0; i < watchers.length; i++)
        {
            try
            {
                ((StatusWatcher)watchers[i]).join();
            }
            catch (InterruptedException e)
            {
                // the watcher ends on its own
            }
        }
    }

    private class StatusWatcher extends Thread
    {
        private SADeviceNode m_Array;
        private SYMbolAPIClientV1 m_Client;
        /**
         * Volatile because stop() sets it from another thread while run() reads it.
         */
        private volatile boolean m_Stopped;

        StatusWatcher(SADeviceNode array)
        {
            super("StatusWatcher " + array.getName());
            // A daemon thread does not keep the JVM alive if stop() is never called.
            setDaemon(true);
            m_Array = array;
        }

        /** @return a client bound through the first link path that answers, or null */
        private SYMbolAPIClientV1 bind()
        {
            // Paths are tried edge by edge in order; an IOException or a null client moves on to
            // the next path.
            Edge[] edges = m_Array.getConnectivity().getOutEdges();
            for (int i = 0; i < edges.length; i++)
            {
                LinkPath[] paths = edges[i].getLinkPath();
                for (int j = 0; j < paths.length; j++)
                {
                    try
                    {
                        SYMbolAPIClientV1 client = SYMbolAPIClientV1.bindThrough((SALinkPath)paths[j]);
                        if (client != null)
                        {
                            return client;
                        }
                    }
                    catch (IOException e)
                    {
                        Trace.println(39, getName() + ": no answer at " + ((SALinkPath)paths[j]).getIPAddress());
                    }
                }
            }
            return null;
        }

        /** @return false if the array's management class can't be loaded */
        private boolean hasManagementClass() throws IOException
        {
            SAInfo info = m_Client.getSAInfo();
            try
            {
                // Only checks that the class can be loaded by name; it is not instantiated here.
                Class.forName(info.getManagementClassName());
                return true;
            }
            catch (ClassNotFoundException e)
            {
                String description = MessageFormat.format(InternalResource.getString("MANAGEMENT_CLASS_NOT_FOUND"), new Object[] {
                    VersionStamp.getVersion(), UnicodeTranslator.getString(info.getStorageArrayLabel().getValue()),
                    SAInfo.toVersionString(info.getFwVersion()), SAInfo.toVersionString(info.getAppVersion()), info.getManagementClassName()});
                // The message arguments are, in order, the version stamp, the array label, the
                // firmware version, the application version and the class name.
                m_NodeProvider.fireDMVLog(new DMVLogEvent(SYMbolDeviceFactory.this, description,
                                                          DMVLogEvent.MANAGEMENTCLASS_NOT_FOUND));
                return false;
            }
        }

        public void run()
        {
            // Stays true across rebinds, so the management class is checked once per watcher, not
            // once per bind.
            boolean checked = false;
            while (!m_Stopped)
            {
                // Remains unresponsive when no path binds or any SYMbol call throws.
                int status = DomainNode.STATUS_UNRESPONSIVE;
                try
                {
                    if (m_Client == null)
                    {
                        m_Client = bind();
                    }
                    if (m_Client != null)
                    {
                        if (!checked && !hasManagementClass())
                        {
                            // Ends the thread; the watcher stays in the list until stop() clears
                            // it.
                            return;
                        }
                        checked = true;
                        // Any bundle status other than needs attention is reported as optimal.
                        status = (m_Client.getObjectBundle().getStatus() == ObjectBundle.STATUS_NEEDS_ATTENTION)
                            ? DomainNode.STATUS_NEEDS_ATTENTION : DomainNode.STATUS_OPTIMAL;
                    }
                }
                catch (IOException e)
                {
                    // The next poll binds again and may pick a different path.
                    m_Client = null;
                }
                // stop() may have run during the poll; checking again keeps a status from being
                // reported after it.
                if (!m_Stopped)
                {
                    m_NodeProvider.setNodeStatus(m_Array, status);
                }
                try
                {
                    // An interrupt only ends the sleep early; the loop condition then decides
                    // whether to poll again.
                    sleep(POLL_INTERVAL);
                }
                catch (InterruptedException e)
                {
                    // stopped
                }
            }
        }
    }
}
