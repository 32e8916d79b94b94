/*
 * Mails an alert over SMTP when a node's status changes to needs-attention. The constructor reads
 * the mail server and sender from the DataStore and registers with the NodeProvider. domainChanged
 * collects recipients, without duplicates, from the node and from node 0, then builds the message
 * with SMTPMsgPackager. A background thread then runs the SMTP exchange in send and reports any
 * failure code to the registered DMVLogListeners. The setters change only the in-memory values
 * until setAlertGlobals writes them back, and stop unregisters the listener.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.AlertSetting;
import zaltevo.dmv.internal.DataStore;
import zaltevo.dmv.internal.DataStoreException;
import zaltevo.dmv.internal.DomainChangeEvent;
import zaltevo.dmv.internal.DomainChangeListener;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.Edge;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.shared.SALinkPath;
import zaltevo.trace.Trace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * AlertManager mails an alert to every destination of an array, and of this
 * management station, when the array comes to need attention. It keeps the
 * mail server and the sender address in the DataStore; each failure to mail
 * goes to its DMVLogListeners as the DMVLogEvent of its kind.
 */
public class AlertManager implements DomainChangeListener
{
    /**
     * Store keys for the mail server and sender. setAlertGlobals writes them and the constructor
     * reads them back.
     */
    private static final String MAIL_SERVER_KEY = "Alert_Mail_Server";
    private static final String MAIL_SENDER_KEY = "Alert_Mail_Sender";
    /** The system property that moves SMTP off its port 25. */
    private static final String SMTP_PORT_PROPERTY = "zaltevo.smtp.port";
    /**
     * Default SMTP port. send uses it unless the system property above holds an integer, which
     * Integer.getInteger reads again on each send.
     */
    private static final int SMTP_PORT = 25;
    /**
     * Milliseconds, used both as the connect timeout and as the socket read timeout for each SMTP
     * reply.
     */
    private static final int SMTP_TIMEOUT = 30000;
    /**
     * The day-of-week, date, time and zone layout of a mail Date header. It is always formatted in
     * Locale.US so day and month names come out in English.
     */
    private static final String MAIL_DATE_FORMAT = "EEE, d MMM yyyy HH:mm:ss Z";

    private DataStore m_DataStore;
    private NodeProvider m_NodeProvider;
    private String m_MailServerName;
    private String m_MailSenderAddr;
    /**
     * Synchronized Vector, because listeners are added from the GUI while mail threads read it.
     */
    private Vector m_DMVLogListeners = new Vector();

    public AlertManager(DataStore dataStore, NodeProvider nodeProvider)
    {
        m_DataStore = dataStore;
        m_NodeProvider = nodeProvider;
        // Either value may be null if it was never saved, or "" after setAlertGlobals saved a
        // null; send treats both as unset.
        m_MailServerName = (String)dataStore.get(MAIL_SERVER_KEY);
        m_MailSenderAddr = (String)dataStore.get(MAIL_SENDER_KEY);
        // From here on, status changes reach domainChanged until stop() removes this listener.
        nodeProvider.addDomainChangeListener(this);
    }

    public String getMailServerName()
    {
        return m_MailServerName;
    }

    public String getMailSenderAddr()
    {
        return m_MailSenderAddr;
    }

    /**
     * @param name the mail server's host name, or null for none
     * @throws UnknownHostException if the name can't be resolved
     */
    public void setMailServerName(String name) throws UnknownHostException
    {
        if (name != null)
        {
            // The address is resolved only so that an unknown host throws before the name is kept;
            // the result is discarded.
            InetAddress.getByName(name);
        }
        m_MailServerName = name;
    }

    public void setMailSenderAddr(String address)
    {
        m_MailSenderAddr = address;
    }

    /** Saves the mail server and sender address. */
    public void setAlertGlobals() throws DataStoreException
    {
        // A null is stored as "" and is read back as "" by the constructor.
        m_DataStore.put(MAIL_SERVER_KEY, m_MailServerName == null ? "" : m_MailServerName);
        m_DataStore.put(MAIL_SENDER_KEY, m_MailSenderAddr == null ? "" : m_MailSenderAddr);
    }

    /**
     * Adds an alert destination to a node and mails it a test message.
     */
    public void addAlertDestination(DomainNode node, String mailAddress) throws DataStoreException
    {
        // The setting is added through the NodeProvider first, so a DataStoreException aborts
        // before any test mail is sent.
        m_NodeProvider.addAlertSetting(node, new AlertSetting(mailAddress));
        // The same timestamp fills both date slots of the message.
        String now = new SimpleDateFormat(MAIL_DATE_FORMAT, Locale.US).format(new Date());
        String message = new SMTPMsgPackager().buildSMTPTestMsg(now, m_MailSenderAddr, mailAddress, node.getName(), now,
                                                               SalsaResource.getString("ALERT_TEST_MESSAGE"));
        // The test mail is sent on its own thread, so the caller does not wait for SMTP. A failure
        // is reported only through the DMVLogListeners.
        sendInBackground(new String[] {mailAddress}, message);
    }

    public void stop()
    {
        m_NodeProvider.removeDomainChangeListener(this);
    }

    public void addDMVLogListener(DMVLogListener listener)
    {
        m_DMVLogListeners.addElement(listener);
    }

    public void removeDMVLogListener(DMVLogListener listener)
    {
        m_DMVLogListeners.removeElement(listener);
    }

    /**
     * Mails the destinations of an array that has come to need attention,
     * and those of this management station.
     */
    public void domainChanged(DomainChangeEvent event)
    {
        DomainNode node = event.getNode();
        // Only a status change whose new status is needs-attention mails anyone; every other event
        // type and status is ignored.
        if (event.getEventType() != DomainChangeEvent.NODE_STATUS_CHANGED || node.getStatus() != DomainNode.STATUS_NEEDS_ATTENTION)
        {
            return;
        }
        Vector recipients = new Vector();
        addRecipients(recipients, node.getAlertSettings());
        // Node 0's destinations are added after the node's own. addRecipients skips an address
        // already present, so {a,b} plus {b,c} gives a, b, c.
        addRecipients(recipients, m_NodeProvider.getNodes()[0].getAlertSettings());
        if (recipients.isEmpty())
        {
            return;
        }
        String[] to = new String[recipients.size()];
        recipients.copyInto(to);
        String hostAddress = "";
        String hostName = "";
        // The host shown in the mail comes from the first link path of the node's first outgoing
        // edge. With no edge or no path, both fields stay "".
        Edge[] edges = node.getConnectivity().getOutEdges();
        if (edges.length > 0 && edges[0].getLinkPath().length > 0)
        {
            InetAddress address = ((SALinkPath)edges[0].getLinkPath()[0]).getIPAddress();
            hostAddress = address.getHostAddress();
            hostName = address.getHostName();
        }
        String now = new SimpleDateFormat(MAIL_DATE_FORMAT, Locale.US).format(new Date());
        // The status goes into the message as its integer value, and the To header lists every
        // recipient joined by commas.
        String message = new SMTPMsgPackager().buildSMTPMsg(now, m_MailSenderAddr, join(to), node.getName(),
            hostAddress, hostName, Integer.toString(node.getStatus()), now,
            SalsaResource.getString("ALERT_NEEDS_ATTENTION_MESSAGE"), null, null);
        sendInBackground(to, message);
    }

    private static void addRecipients(Vector recipients, AlertSetting[] settings)
    {
        for (int i = 0; i < settings.length; i++)
        {
            // Vector.contains compares with equals, so only an exact string match counts as a
            // duplicate.
            if (!recipients.contains(settings[i].getMailAddress()))
            {
                recipients.addElement(settings[i].getMailAddress());
            }
        }
    }

    /** @return the addresses separated by commas */
    private static String join(String[] addresses)
    {
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < addresses.length; i++)
        {
            // Example: {"a","b"} gives "a, b". An empty array gives "".
            joined.append(i > 0 ? ", " : "").append(addresses[i]);
        }
        return joined.toString();
    }

    private void sendInBackground(final String[] recipients, final String message)
    {
        // One thread per mail, so neither the node provider's event delivery nor the GUI waits out
        // the 30-second timeouts.
        new Thread("AlertMail")
        {
            public void run()
            {
                int error = send(recipients, message);
                // send returns -1 on success, so any non-negative value is a failure code.
                if (error >= 0)
                {
                    // Iterating over a snapshot lets listeners be added or removed while this loop
                    // runs.
                    Object[] listeners = m_DMVLogListeners.toArray();
                    for (int i = 0; i < listeners.length; i++)
                    {
                        ((DMVLogListener)listeners[i]).doDMVLog(new DMVLogEvent(AlertManager.this,
                            SalsaResource.getString("ALERT_MAIL_NOT_SENT"), error));
                    }
                }
            }
        }.start();
    }

    /**
     * Sends a mail over SMTP.
     *
     * @return -1 if it was sent, else the DMVLogEvent error code of the failure
     */
    private int send(String[] recipients, String message)
    {
        Trace.println(39, "AlertManager: mailing " + join(recipients) + " through " + m_MailServerName);
        // The sender and server are checked before any socket is opened, in that order, so a
        // station missing both reports the missing sender.
        if (m_MailSenderAddr == null || m_MailSenderAddr.length() == 0)
        {
            return DMVLogEvent.SMTP_NOSENDER_ERROR;
        }
        if (m_MailServerName == null || m_MailServerName.length() == 0)
        {
            return DMVLogEvent.MAILSERVER_UNKNOWN_HOST;
        }
        Socket socket = new Socket();
        try
        {
            InetAddress server = InetAddress.getByName(m_MailServerName);
            // The connect itself is bounded by SMTP_TIMEOUT; without it, an unreachable server
            // could block this thread indefinitely.
            socket.connect(new InetSocketAddress(server, Integer.getInteger(SMTP_PORT_PROPERTY, SMTP_PORT).intValue()), SMTP_TIMEOUT);
            socket.setSoTimeout(SMTP_TIMEOUT);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
            Writer out = new OutputStreamWriter(socket.getOutputStream(), "US-ASCII");
            // The exchange goes greeting 220, HELO 250, then MAIL FROM 250. Each step runs only if
            // the one before was accepted.
            boolean accepted = reply(in, "220")
                && command(in, out, "HELO " + InetAddress.getLocalHost().getHostName(), "250")
                && command(in, out, "MAIL FROM:<" + m_MailSenderAddr + ">", "250");
            for (int i = 0; accepted && i < recipients.length; i++)
            {
                // The prefix "25" accepts both 250 and 251 replies. The first refused recipient
                // stops the loop.
                accepted = command(in, out, "RCPT TO:<" + recipients[i] + ">", "25");
            }
            accepted = accepted && command(in, out, "DATA", "354");
            if (accepted)
            {
                // The packaged message is written as-is after the 354 reply. The server's 250 then
                // confirms the whole message.
                out.write(message);
                out.flush();
                accepted = reply(in, "250") && command(in, out, "QUIT", "221");
            }
            // Any reply that does not start with the expected code gives SMTP_UNKNOWNCMD_ERROR.
            // Connection-level failures are mapped in the catches below.
            return accepted ? -1 : DMVLogEvent.SMTP_UNKNOWNCMD_ERROR;
        }
        catch (UnknownHostException e)
        {
            // The catches go from specific to general, because all three are IOException
            // subclasses.
            return DMVLogEvent.MAILSERVER_UNKNOWN_HOST;
        }
        catch (ConnectException e)
        {
            return DMVLogEvent.SMTP_SOCKET_ERROR;
        }
        catch (SocketTimeoutException e)
        {
            return DMVLogEvent.SMTP_TIMEOUT_ERROR;
        }
        catch (IOException e)
        {
            Trace.printStackTrace(39, e);
            return DMVLogEvent.SMTP_IOERROR;
        }
        finally
        {
            try
            {
                // Runs after every return above, so the socket is closed whether the exchange
                // succeeded or failed.
                socket.close();
            }
            catch (IOException e)
            {
                // already closed
            }
        }
    }

    private static boolean command(BufferedReader in, Writer out, String command, String expected) throws IOException
    {
        // SMTP lines end in CRLF. The flush makes the server see the command before readLine
        // blocks for its reply.
        out.write(command + "\r\n");
        out.flush();
        return reply(in, expected);
    }

    /** Reads a reply, with its continuation lines; true if its code starts as expected. */
    private static boolean reply(BufferedReader in, String expected) throws IOException
    {
        String line = in.readLine();
        // A fourth character of '-' marks a continuation line, so "250-HELLO" then "250 OK"
        // returns the check on "250 OK". A line of three characters or fewer counts as final.
        while (line != null && line.length() > 3 && line.charAt(3) == '-')
        {
            line = in.readLine();
        }
        if (line == null)
        {
            throw new IOException("connection closed");
        }
        return line.startsWith(expected);
    }
}
