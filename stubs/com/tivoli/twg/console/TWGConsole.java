// Stand-in for the IBM Director console that starts a task; not the real product.
// Usage: TWGConsole <task class>; typing "cancel" cancels the task.
package com.tivoli.twg.console;

import com.tivoli.twg.engine.TWGTaskActivator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Plays the console: creates the task class named on the command line,
 * hands it an activator, starts it on the event dispatch thread, and
 * cancels it when "cancel" is read from standard input.
 */
public class TWGConsole
{
    private static final String CANCEL_COMMAND = "cancel";
    /** The reason passed to consoleCancel when the user cancels. */
    private static final int    CANCEL_REASON  = 1;
    private static final int    EXIT_USAGE     = 2;
    private static final int    EXIT_FAILED    = 1;

    private static TWGTaskFrameImplementor m_Task;


    public static void main(String[] args)
    {
        Thread reader;

        if (args.length < 1)
        {
            System.err.println("usage: TWGConsole <task class>");
            System.exit(EXIT_USAGE);
        }
        try
        {
            SwingUtilities.invokeAndWait(new TaskStarter(args[0]));
        }
        catch (InvocationTargetException e)
        {
            System.err.println("TWGConsole: could not start " + args[0] + ": " + e.getCause());
            e.getCause().printStackTrace();
            System.exit(EXIT_FAILED);
        }
        catch (InterruptedException e)
        {
            System.exit(EXIT_FAILED);
        }
        System.out.println("TWGConsole: started " + args[0] + "; type " + CANCEL_COMMAND + " to cancel it");

        // a daemon, so that the program ends when the task closes its windows
        reader = new Thread(new CancelReader(), "TWGConsole input");
        reader.setDaemon(true);
        reader.start();
    }


    /**
     * Creates the task and starts it; runs on the event dispatch thread.
     */
    static class TaskStarter implements Runnable
    {
        private String m_ClassName;

        TaskStarter(String className)
        {
            m_ClassName = className;
        }

        public void run()
        {
            try
            {
                m_Task = (TWGTaskFrameImplementor)Class.forName(m_ClassName).getDeclaredConstructor().newInstance();
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
            m_Task.setTaskActivator(new TWGTaskActivator());
            m_Task.init();
            m_Task.consoleStart();
        }
    }


    /**
     * Reads standard input until "cancel" or its end.
     */
    static class CancelReader implements Runnable
    {
        public void run()
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;

            try
            {
                while ((line = in.readLine()) != null)
                {
                    if (line.trim().equalsIgnoreCase(CANCEL_COMMAND))
                    {
                        System.out.println("TWGConsole: consoleCancel(" + CANCEL_REASON + ")");
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                m_Task.consoleCancel(CANCEL_REASON);
                            }
                        });
                        return;
                    }
                }
            }
            catch (IOException e)
            {
                System.err.println("TWGConsole: " + e);
            }
        }
    }
}
