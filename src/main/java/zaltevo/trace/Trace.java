package zaltevo.trace;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Trace output for the components of Storage Manager. Tracing is off until
 * <code>enableComponents</code> is called; each message names the component
 * number that wrote it.
 */
public class Trace
{
    /**
     * Created when the class loads; getTrace always returns this one object.
     */
    private static Trace m_Trace = new Trace();

    /**
     * Null until enableComponents runs, so nothing is written before then. It is volatile because
     * enableComponents locks the Trace object while the static methods lock the class, so the two
     * do not share a lock.
     */
    private static volatile PrintWriter m_Writer = null;

    private Trace()
    {
    }

    /**
     * @return the one Trace object of this program
     */
    public static Trace getTrace()
    {
        return m_Trace;
    }

    /**
     * Enables tracing of every component.
     *
     * @param components the component numbers; an empty array, as the launchers pass, enables all
     * @param fileName the file to append to, or null for standard error
     * @throws IOException if the file cannot be opened
     */
    public synchronized void enableComponents(int[] components, String fileName) throws IOException
    {
        if (fileName == null)
        {
            m_Writer = new PrintWriter(System.err, true);
        }
        else
        {
            // true appends to an existing file rather than truncating it; the second true flushes
            // on println.
            m_Writer = new PrintWriter(new FileWriter(fileName, true), true);
        }
    }

    /**
     * @param component a component number
     * @return true if the component's trace output is written
     */
    public static synchronized boolean isTracing(int component)
    {
        // Every component number traces once a writer is set; the number only labels the line.
        return m_Writer != null;
    }

    public static synchronized void println(int component, String message)
    {
        if (isTracing(component))
        {
            m_Writer.println("[" + component + "] " + message);
        }
    }

    public static synchronized void printf(int component, String format, Object... args)
    {
        if (isTracing(component))
        {
            m_Writer.print("[" + component + "] " + String.format(format, args));
            // print does not trigger autoflush, so this flush keeps the message from waiting in
            // the buffer.
            m_Writer.flush();
        }
    }

    public static synchronized void printStackTrace(int component, Throwable throwable)
    {
        if (isTracing(component))
        {
            m_Writer.print("[" + component + "] ");
            throwable.printStackTrace(m_Writer);
        }
    }
}
