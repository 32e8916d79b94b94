/*
 * Opens a listening socket in the constructor and writes its port to a properties file, so that a
 * local client can find the port. The steps run in order: directory, then socket, then file; if
 * writing the file fails, the socket is closed before the exception is thrown. run() serves one
 * connection at a time. For each connection it reads one filtered PMEMWMsg, writes back a success
 * or failure message, and closes the connection. shutdown() closes the socket, which ends the run
 * loop.
 */
package zaltevo.dmv.pm;

import zaltevo.dmv.internal.DataStore;
import zaltevo.shared.SystemLogger;
import zaltevo.trace.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

/**
 * PMServer listens on a loopback port for the Enterprise Management Window:
 * when the window has changed the configuration it sends a
 * MONITOR_SYNCH_REQUEST_MSG, and the monitor restarts on what the store holds
 * now. The port is written as "port" into Monitor/PMServer.properties in the
 * data directory.
 */
public class PMServer extends Thread implements PMConstants
{
    private EventMonitor m_EventMonitor;
    private SystemLogger m_SystemLogger;
    private ServerSocket m_ServerSocket;

    public PMServer(EventMonitor eventMonitor, SystemLogger systemLogger) throws EventMonitorException
    {
        super("PMServer");
        m_EventMonitor = eventMonitor;
        m_SystemLogger = systemLogger;
        File file = getPropertiesFile();
        File directory = file.getParentFile();
        // mkdir creates only the last level, so the parent of the Monitor directory must already
        // exist.
        if (!directory.isDirectory() && !directory.mkdir())
        {
            throw new EventMonitorException(MONITOR_INVALID_DIRECTORY_ERROR, directory);
        }
        try
        {
            // Port 0 lets the system pick a free port, with a backlog of 50, and binding to
            // loopback admits only local connections.
            m_ServerSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        }
        catch (IOException e)
        {
            throw new EventMonitorException(MONITOR_SERVER_SOCKET_ERROR, null);
        }
        Properties properties = new Properties();
        // The chosen port is stored as text, so port 52114 becomes the value "52114" under
        // PORT_KEY.
        properties.setProperty(PORT_KEY, Integer.toString(m_ServerSocket.getLocalPort()));
        try
        {
            OutputStream out = new FileOutputStream(file);
            try
            {
                properties.store(out, null);
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            // Closes the socket opened above so a failed constructor leaves no port listening.
            shutdown();
            throw new EventMonitorException(MONITOR_FILE_WRITE_ERROR, file);
        }
    }

    /** @return Monitor/PMServer.properties in the data directory, where the port is written */
    public static File getPropertiesFile()
    {
        // The Monitor directory sits beside the data store's file.
        return new File(new File(new File(DataStore.getFileName()).getParentFile(), MONITOR_FILE_DIR), MONITOR_FILE_NAME);
    }

    /** Answers each synchronization request until shutdown. */
    public void run()
    {
        // After shutdown() the blocked accept throws, the catch below skips logging, and this
        // check ends the loop.
        while (!m_ServerSocket.isClosed())
        {
            try
            {
                // One connection at a time; others wait in the backlog while a request is handled.
                Socket socket = m_ServerSocket.accept();
                try
                {
                    ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
                    // Set before readObject, so any class other than PMEMWMsg is rejected before
                    // it is deserialised; a rejection surfaces as InvalidClassException, caught
                    // below.
                    in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(PMEMWMsg.class.getName() + ";!*"));
                    PMEMWMsg request = (PMEMWMsg)in.readObject();
                    Trace.println(46, "PMServer: message " + request.getMessage());
                    // Any other message, or a restart that does not return success, is answered
                    // with failure.
                    int answer = MONITOR_SYNCH_FAILURE_MSG;
                    if (request.getMessage() == MONITOR_SYNCH_REQUEST_MSG
                        && m_EventMonitor.restartMonitor() == MONITOR_SYNCH_SUCCESSFUL)
                    {
                        answer = MONITOR_SYNCH_SUCCESSFUL_MSG;
                    }
                    ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
                    out.writeObject(new PMEMWMsg(answer));
                    out.flush();
                }
                catch (ClassNotFoundException | ClassCastException | InvalidClassException e)
                {
                    // No reply is written; the connection is just closed.
                    Trace.println(46, "PMServer: not a PMEMWMsg");
                }
                finally
                {
                    // Runs on every path, so each connection is closed before the next accept.
                    socket.close();
                }
            }
            catch (IOException e)
            {
                // Once the socket is closed the exception is expected and not logged; a
                // per-connection I/O failure is logged and the loop goes on.
                if (!m_ServerSocket.isClosed())
                {
                    m_SystemLogger.log(PMResource.getString("MONITOR_SERVER_SOCKET_ERROR"), SystemLogger.SEVERITY_ERROR);
                }
            }
        }
    }

    /** Stops listening. */
    public void shutdown()
    {
        try
        {
            // Makes a blocked accept in run() throw, which ends the loop.
            m_ServerSocket.close();
        }
        catch (IOException e)
        {
            // already closed
        }
    }
}
