package zaltevo.logger;

import zaltevo.shared.SystemLogger;

// Sends the output to the appropriate out streams
// when running from a command line.
public class ConsoleLogger implements SystemLogger
{

    /**
     * Public method used to write text based on the severity passed in.
     * SEVERITY_INFORMATION goes to standard out, SEVERITY_ERROR goes to standard err,
     * any other severity is ignored.
     * @param msg - Text message to log out
     * @param severity - Severity of the message to log
     */ 
	public synchronized void log( String msg, int severity ) 
	{
    	if(severity == SEVERITY_INFORMATION)
    	{
    		// print the message given to it to standard out 
    		System.out.println(msg);
    		// The return means an information message goes to standard out only, never to both
    		// streams.
    		return;
    	}
    	if(severity == SEVERITY_ERROR)
    	{
    		// switch to standard err and print the message
    		System.err.println(msg);
	    }
	}

};
