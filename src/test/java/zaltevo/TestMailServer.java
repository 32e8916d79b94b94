/*
 * Accepts connections on a free port of the given address in a daemon thread and serves each on
 * its own thread with fixed SMTP replies; on QUIT or end of stream the session joins a shared
 * Vector that tests read through getMails or poll with waitFor, and close ends the accept loop.
 */
package zaltevo;

import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * A few-line SMTP listener for the tests: keeps every mail it is sent,
 * commands and message, as one string.
 */
public class TestMailServer extends Thread
{
    private ServerSocket m_ServerSocket;
    private Vector m_Mails = new Vector();

    public TestMailServer(String address) throws IOException
    {
        // Port 0 lets the system choose a free port, which getPort reads back.
        m_ServerSocket = new ServerSocket(0, 50, InetAddress.getByName(address));
        setDaemon(true);
        start();
    }

    public int getPort()
    {
        return m_ServerSocket.getLocalPort();
    }

    public Vector getMails()
    {
        return m_Mails;
    }

    public void close() throws IOException
    {
        m_ServerSocket.close();
    }

    public void run()
    {
        try
        {
            while (true)
            {
                // A thread per connection keeps a slow client from holding up the next accept.
                final Socket socket = m_ServerSocket.accept();
                new Thread()
                {
                    public void run()
                    {
                        receive(socket);
                    }
                }.start();
            }
        }
        catch (IOException e)
        {
            // closed
        }
    }

    private void receive(Socket socket)
    {
        try
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            OutputStream out = socket.getOutputStream();
            // The client waits for this 220 greeting before its first command.
            out.write("220 test\r\n".getBytes());
            StringBuffer mail = new StringBuffer();
            for (String line = in.readLine(); line != null && !line.equals("QUIT"); line = in.readLine())
            {
                mail.append(line).append('\n');
                if (line.equals("DATA"))
                {
                    out.write("354 go on\r\n".getBytes());
                    // Body lines up to the lone dot are kept without the dot, and the 250 below
                    // then acknowledges the message.
                    for (line = in.readLine(); !line.equals("."); line = in.readLine())
                    {
                        mail.append(line).append('\n');
                    }
                }
                out.write("250 ok\r\n".getBytes());
            }
            out.write("221 bye\r\n".getBytes());
            socket.close();
            // The QUIT line itself is not recorded, and a session cut short by an IOException is
            // dropped.
            m_Mails.addElement(mail.toString());
        }
        catch (IOException e)
        {
            // the client went away
        }
    }

    /** Waits up to 15 seconds for an entry that contains the text; returns it. */
    public static String waitFor(Vector entries, String text) throws Exception
    {
        // 150 rounds of 100 ms make the 15 seconds; toArray copies the Vector, so mail threads may
        // add entries during the scan.
        for (int i = 0; i < 150; i++)
        {
            Object[] all = entries.toArray();
            for (int j = 0; j < all.length; j++)
            {
                if (((String)all[j]).contains(text))
                {
                    return (String)all[j];
                }
            }
            Thread.sleep(100);
        }
        fail("no \"" + text + "\" in " + entries);
        return null;
    }
}
