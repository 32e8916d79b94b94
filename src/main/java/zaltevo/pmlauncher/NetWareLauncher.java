/*
 * Starts an event monitor and then parks the main thread forever, with no console command to stop
 * it. Option handling in parseArgs works as in the command-line launcher. -force and -home become
 * system properties, -trace calls enableComponents with an empty array, and anything else prints
 * usage and exits with -1.
 */
package zaltevo.pmlauncher;

import zaltevo.dmv.SalsaResource;
import zaltevo.dmv.pm.EventMonitor;
import zaltevo.dmv.pm.EventMonitorException;
import zaltevo.logger.ConsoleLogger;
import zaltevo.trace.Trace;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Properties;

public class NetWareLauncher
{
	private static final String TRACE_ENABLE_OPTION = "-trace";
	private static final String FORCE_ENABLE = "-force";
	private final String HOME_OPTION    = "-home";
	private final String HOME_PROPERTY  ="zaltevo.datadir";

	private EventMonitor m_SMPersistentMonitor;
	private ConsoleLogger m_ConsoleLogger;

	boolean m_Exit = false;

	private NetWareLauncher()
	{
		m_ConsoleLogger = new ConsoleLogger();
		m_SMPersistentMonitor = new EventMonitor(m_ConsoleLogger);
	}

	private void launch()
	{

		try
		{
			m_SMPersistentMonitor.loadMonitor();
		}
		catch (EventMonitorException e)
		{
		    // Status 1 here is the only exit that launch takes itself.
		    System.exit(1);
		}

		// launch never returns normally. The loop sleeps in 100000 ms steps, and an interrupt only
		// restarts the wait, so the process ends only through System.exit or termination from
		// outside.
		while (true)
        {
	        try
    		{
    		    final long sleepTime = 100000;
        		Thread.sleep(sleepTime);
            }
	        catch (InterruptedException e)
    		{
    		    continue;
    		}
        }
	}


	public static void main (String[] args)
	{
		NetWareLauncher launcher = new NetWareLauncher();

		if ( args.length > 0 )
		{
			launcher.parseArgs(args);
		}

		launcher.launch();
	}

	private void parseArgs( String[] args )
	{
		int        i;
		final int  length   = args.length;
		String     msg;
		Object[]   arrayObj = new Object[1];

		for ( i = 0; i < length; ++i )
		{

		  if ( args[ i ].equalsIgnoreCase(FORCE_ENABLE) )
		  {
		  	Properties p = System.getProperties();
		  	p.put(SalsaResource.getString("FORCE_PROPERTY"), "This value doesn't matter.");
			System.setProperties(p);

		  } else if ( args[ i ].equalsIgnoreCase(HOME_OPTION) && i + 1 < length)
		  {
			  // Next arg is the data location.

			  ++i;

			  // The value after -home is stored as given. A -home with no following value falls
			  // through to the usage branch and exits.
			  Properties p = System.getProperties();
			  p.put( HOME_PROPERTY, args[ i ] );
			  System.setProperties(p);
		  } else if ( args[i].equalsIgnoreCase(TRACE_ENABLE_OPTION) )
  		  {
		  	int[] empty = new int[0];
		  	try {
			  	Trace.getTrace().enableComponents( empty, null );
		  	} catch( IOException ex )
		  	{
		  		arrayObj[0] = args[i];
		  		msg = MessageFormat.format( PMLauncherResource.getString(
		  				"ERROR_ENABLE_TRACE"), arrayObj );
				System.out.println(msg);
				System.out.println(PMLauncherResource.getString("GENERIC_USAGE_MESSAGE" ) );
				System.exit(-1);
		  	}
		  } else {
			System.out.println(PMLauncherResource.getString( "GENERIC_USAGE_MESSAGE" ) );
			System.exit(-1);
		  }
	   }
	}
};
