/*
 * Runs the event monitor as a Windows service built on com.ms.service.Service. The constructor
 * takes its arguments from the service start call or, when none are given, from the first line of
 * SM7monitor.dat in the java.home directory. installService writes that file and uninstallService
 * deletes it. parseArgs splits the stored UserParams line into options, and decodeArguments turns
 * them into system properties or tracing. Only after that is the monitor loaded and the service
 * marked running, and both stop and shutdown requests end in shutDownMonitor.
 */
package zaltevo.pmlauncher.nt;

import com.ms.service.Service;

import zaltevo.dmv.pm.EventMonitor;
import zaltevo.dmv.pm.EventMonitorException;
import zaltevo.logger.ConsoleLogger;
import zaltevo.pmlauncher.PMLauncherResource;
import zaltevo.shared.SystemLogger;
import zaltevo.trace.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class SM7monitor extends Service
{
	private final String HOME_OPTION    = "-home";
	private final String HOME_PROPERTY  ="zaltevo.datadir";
	private final String FORCE_OPTION   = "-force";
	private final String FORCE_PROPERTY = "symsm.force.zaltevo";
	private final String TRACE_OPTION   = "-trace";
	private final String TRACE_FILE = "SM7monitorTrace.txt";

	private final String TRACE_ALL = "all";

	private static final String ARGS_FILE = "SM7monitor.dat";
	private static final String ARGS_FILE_LOCATION_PROPERTY = "java.home";


	private EventMonitor m_PersistentMonitor;
	/**
	 * This is static so that the static installService can log as well. Each constructor or
	 * installService call replaces it.
	 */
	private static ConsoleLogger m_NTServiceLogger;

	public SM7monitor( String[] args ) throws IOException
	{
		String[] serviceArgs = null;

		CheckPoint( 15000 );

		m_NTServiceLogger = new ConsoleLogger();

		if( args == null || args.length == 0 )
		{
			// No arguments given: read them from the file written at install time
			String propertyDir  = System.getProperty( ARGS_FILE_LOCATION_PROPERTY );
			File   argsFile     = new File( propertyDir, ARGS_FILE );
			// The reader is opened outside the try, so a missing file throws FileNotFoundException
			// straight out of the constructor without writing the error log line.
			BufferedReader filereader = new BufferedReader( new FileReader(
																argsFile));

			try
			{
				serviceArgs = parseArgs( new String[] { filereader.readLine() } );
			}
			catch( IOException e )
			{
				m_NTServiceLogger.log( PMLauncherResource.getString(
						"SERVICE_ARGUMENT_READ_ERROR" ), SystemLogger.SEVERITY_ERROR );
				throw e;
			}
			finally
			{
				filereader.close();
			}
		}
		else
			serviceArgs = parseArgs( args );

		decodeArguments( serviceArgs );

		// the event monitor routines catch all errors and return.
		// but if there is an error, shutdown service, and return
		m_PersistentMonitor = new EventMonitor( m_NTServiceLogger );
		try
		{
		  m_PersistentMonitor.loadMonitor();
		  setRunning( 5 );
		}
		catch( EventMonitorException ex )
		{
		  // A failed load stops the service along the same path a stop request takes, and the
		  // constructor returns without calling setRunning.
		  handleShutdown();
		  return;
		}
	}

	private void decodeArguments( String[] args )
	{
		int i;

		for( i = 0; i < args.length; ++i )
		{
			  // Unlike the console launchers, a bad option here is only traced, not fatal. -home
			  // or -trace given as the last argument fails its length check and ends up traced as
			  // unrecognized.
			  if( args[ i ].equalsIgnoreCase( HOME_OPTION ) && i + 1 < args.length )
			  {
				  ++i;
				  Properties p = System.getProperties();
				  p.put( HOME_PROPERTY, args[ i ] );
				  System.setProperties( p );

			  }
			  else if( args[ i ].equalsIgnoreCase( TRACE_OPTION ) && i + 1 < args.length )
			  {
				  ++i;
				  // -trace consumes the next argument whatever it is. Only the value all, in any
				  // case, turns on tracing written to SM7monitorTrace.txt, and other values are
				  // dropped silently.
				  if( args[ i ].equalsIgnoreCase( TRACE_ALL ) )
				  {
					  try
					  {
						  int[] empty = new int[0];
						  Trace.getTrace().enableComponents( empty, TRACE_FILE );
					  } catch( IOException ex )
					  {
						  m_NTServiceLogger.log(PMLauncherResource.getString(
							  "SERVICE_TRACE_ERROR" ), SystemLogger.SEVERITY_ERROR );
					  }
				  }

			  }
			  else if( args[ i ].equalsIgnoreCase( FORCE_OPTION ) )
			  {
				  // set the force property
				  Properties p = System.getProperties();
				  p.put( FORCE_PROPERTY, "The force property value is not used. ");
				  System.setProperties( p );
			  }
			  else
			  {
				  // Trace the bad argument
				  Trace.println(46, "Unrecognized service argument: "+args[i]);
			  }
		}
	}


	protected boolean handleShutdown()
	{
		return handleStop();
	}


	protected boolean handleStop()
	{
		setStopping( 5000 );
		m_PersistentMonitor.shutDownMonitor();
		return true;
	}


	static void installService( String exeLocation, String userParams )
	{

		final String userParamMarker = "UserParams=";
		FileWriter   filewriter      = null;
        m_NTServiceLogger = new ConsoleLogger();
		String       propertyDir     = System.getProperty( ARGS_FILE_LOCATION_PROPERTY );

		try
		{
			File argsFile = new File( propertyDir, ARGS_FILE );
			filewriter = new FileWriter( argsFile );
			// Writes one line such as UserParams=-home,D:\data,-trace,all and replaces any earlier
			// file. The constructor reads this line back when it is started with no arguments.
			filewriter.write( userParamMarker + userParams );
			filewriter.close();

		}
		catch( IOException e )
		{
			 m_NTServiceLogger.log(PMLauncherResource.getString(
						"SERVICE_INSTALL_ERROR" ), SystemLogger.SEVERITY_ERROR );
	System.exit(-1);
		}
	}


	private String[] parseArgs( String[] args )
	{
		String[] allArgs    = null;

		if (args.length == 1)
		{
			// A single argument may hold UserParams=arg1,arg2,...
			StringTokenizer args_tokens =
							new StringTokenizer( args[0], "=,", false );

			// For example, UserParams=-home,D:\data,-force gives the tokens UserParams, -home,
			// D:\data and -force. The first is dropped, which leaves three arguments. Any value
			// holding = or , is split as well, and a line that yields a single token is passed on
			// unchanged.
			if( args_tokens.countTokens() > 1)
			{
				Vector vect = new Vector( 0 );
				// skip the UserParams marker
				args_tokens.nextToken();
				while( args_tokens.hasMoreTokens() )
					vect.addElement( args_tokens.nextToken() );

				allArgs = new String[ vect.size() ];
				vect.copyInto( allArgs );
			}
			else
				allArgs = args;
		}
		else
			allArgs = args;

		return allArgs;
	}

	static void uninstallService()
	{
		String       propertyDir  = System.getProperty( ARGS_FILE_LOCATION_PROPERTY );

		File argsFile = new File( propertyDir, ARGS_FILE );
		// The result of delete is not checked, so a file that is already gone is ignored.
		argsFile.delete();
		return;
	}
}
