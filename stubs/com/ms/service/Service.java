// Stand-in for the Microsoft VM's Windows NT service base class com.ms.service.Service; not the real product.
// Only the members zaltevo.pmlauncher.nt.SM7monitor calls; main plays the service control manager.
package com.ms.service;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The base class of a service. The status calls record the service's
 * state and print it.
 *
 * <pre>
 * Service &lt;class&gt; [args...]            start the service; type stop to stop it
 * Service install &lt;class&gt; [args...]    call the class's installService
 * Service uninstall &lt;class&gt;            call the class's uninstallService
 * </pre>
 */
public class Service
{
    /** Service states, as Windows numbers them. */
    private static final int STOPPED       = 1;
    private static final int START_PENDING = 2;
    private static final int STOP_PENDING  = 3;
    private static final int RUNNING       = 4;

    private static final String INSTALL_COMMAND   = "install";
    private static final String UNINSTALL_COMMAND = "uninstall";
    private static final String STOP_COMMAND      = "stop";
    private static final String PARAMS_SEPARATOR  = ",";
    private static final int    EXIT_STOPPED      = 0;
    private static final int    EXIT_FAILED       = 1;
    private static final int    EXIT_USAGE        = 2;

    private int m_State = START_PENDING;


    /**
     * The service is still starting (or stopping).
     *
     * @param waitHint milliseconds until the next status call
     */
    protected void CheckPoint(int waitHint)
    {
        System.out.println("Service: " + stateName(m_State) + ", wait hint " + waitHint + " ms");
    }


    /**
     * The service runs.
     *
     * @param controls the controls the service accepts
     */
    protected void setRunning(int controls)
    {
        m_State = RUNNING;
        System.out.println("Service: running, accepts controls " + controls);
    }


    /**
     * The service is stopping.
     *
     * @param waitHint milliseconds until it has stopped
     */
    protected void setStopping(int waitHint)
    {
        m_State = STOP_PENDING;
        System.out.println("Service: stopping, wait hint " + waitHint + " ms");
    }


    /**
     * The control manager asks the service to stop.
     *
     * @return true if the service stops
     */
    protected boolean handleStop()
    {
        return true;
    }


    /**
     * The system shuts down.
     *
     * @return true if the service stops
     */
    protected boolean handleShutdown()
    {
        return true;
    }


    private static String stateName(int state)
    {
        switch (state)
        {
            case STOPPED:
                return "stopped";
            case START_PENDING:
                return "start pending";
            case STOP_PENDING:
                return "stop pending";
            default:
                return "running";
        }
    }


    public static void main(String[] args) throws Exception
    {
        if (args.length < 1
            || ((args[0].equals(INSTALL_COMMAND) || args[0].equals(UNINSTALL_COMMAND)) && args.length < 2))
        {
            System.err.println("usage: Service <class> [args...] | install <class> [args...] | uninstall <class>");
            System.exit(EXIT_USAGE);
        }
        if (args[0].equals(INSTALL_COMMAND))
        {
            install(args);
        }
        else if (args[0].equals(UNINSTALL_COMMAND))
        {
            Method uninstall = Class.forName(args[1]).getDeclaredMethod("uninstallService");
            uninstall.setAccessible(true);
            uninstall.invoke(null);
            System.out.println("Service: uninstalled " + args[1]);
        }
        else
        {
            run(args);
        }
    }


    /**
     * Calls installService(the java executable, the arguments joined by commas).
     */
    private static void install(String[] args) throws Exception
    {
        String       exeLocation;
        StringBuffer userParams = new StringBuffer();
        Method       install;

        exeLocation = ProcessHandle.current().info().command().orElse(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        for (int i = 2; i < args.length; i++)
        {
            if (i > 2)
            {
                userParams.append(PARAMS_SEPARATOR);
            }
            userParams.append(args[i]);
        }
        install = Class.forName(args[1]).getDeclaredMethod("installService", String.class, String.class);
        install.setAccessible(true);
        install.invoke(null, exeLocation, userParams.toString());
        System.out.println("Service: installed " + args[1] + " (" + exeLocation + ", UserParams=" + userParams + ")");
    }


    /**
     * Starts the service, then stops it when "stop" or the end of input is read.
     */
    private static void run(String[] args) throws Exception
    {
        String[]       serviceArgs = new String[args.length - 1];
        Service        service;
        BufferedReader in;
        String         line;

        System.arraycopy(args, 1, serviceArgs, 0, serviceArgs.length);
        try
        {
            service = (Service)Class.forName(args[0]).getConstructor(String[].class).newInstance((Object)serviceArgs);
        }
        catch (InvocationTargetException e)
        {
            System.err.println("Service: " + args[0] + " failed to start: " + e.getCause());
            System.exit(EXIT_FAILED);
            return;
        }
        if (service.m_State != RUNNING)
        {
            System.out.println("Service: " + args[0] + " did not start");
            System.exit(EXIT_FAILED);
        }
        System.out.println("Service: " + args[0] + " started; type " + STOP_COMMAND + " to stop it");

        in = new BufferedReader(new InputStreamReader(System.in));
        try
        {
            while ((line = in.readLine()) != null)
            {
                if (line.trim().equalsIgnoreCase(STOP_COMMAND))
                {
                    break;
                }
            }
        }
        catch (IOException e)
        {
            System.err.println("Service: " + e);
        }
        service.handleStop();
        service.m_State = STOPPED;
        System.out.println("Service: stopped");
        System.exit(EXIT_STOPPED);
    }
}
