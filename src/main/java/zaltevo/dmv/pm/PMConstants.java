/*
 * Shared constants for the PM package, picked up by classes that implement this interface, such as
 * EventMonitorException and PMEMWMsg. The integer codes fall in separate bands (0 to 9, 20 to 27
 * and 40 to 41), so a single int can be told apart whatever group it came from.
 */
package zaltevo.dmv.pm;

/**
 *	Define all the constants used.
 *
 */
public interface PMConstants
{
	/////////////////////////////////////////////////////
	//				Property File Keys
	/////////////////////////////////////////////////////	
    public static final String PORT_KEY = "port";
    
    /////////////////////////////////////////////////////
	//				Property File Name
	/////////////////////////////////////////////////////	
    public static final String MONITOR_FILE_NAME = "PMServer.properties";
    
    /////////////////////////////////////////////////////
	//				Resource Bundle
	/////////////////////////////////////////////////////	
    public static final String PM_STRINGS = "pm/PMStrings";
    
    /////////////////////////////////////////////////////
	//				Default File Locations
	/////////////////////////////////////////////////////	
    public static final String MONITOR_FILE_DIR = "Monitor";
    
    /**
     * Error Codes Used by the EMW File Transportation Agent
     */
    public static final int MONITOR_EMW_OPERATION_SUCCESSFUL = 0;
    public static final int MONITOR_EMW_OPERATION_FAILED = 1;
	public static final int MONITOR_EMW_SOCKET_ERROR = 2;
	public static final int MONITOR_EMW_READ_ERROR = 3;
	public static final int MONITOR_EMW_WRITE_ERROR = 4;
	public static final int MONITOR_EMW_TIME_OUT_ERROR = 5;
	
	/**
	 * These synch message codes, 6 to 8, are distinct from the synch results 25 and 26 that
	 * restartMonitor returns.
	 */
	public static final int MONITOR_SYNCH_SUCCESSFUL_MSG = 6;
	public static final int MONITOR_SYNCH_FAILURE_MSG = 7;
	public static final int MONITOR_SYNCH_REQUEST_MSG = 8;
	
	public static final int MONITOR_EMW_CONNECTION_REFUSED_ERROR = 9;
    
    /**
     * Agent Return Codes.
     */
    public static final int MONITOR_INIT_UNKNOWN_ERROR = 20;
    /**
     * EventMonitorException turns codes 20 to 24 and 27 into text; there, 25 and 26 fall to the
     * unknown-error message.
     */
    public static final int MONITOR_SERVER_SOCKET_ERROR = 21;
    public static final int MONITOR_FILE_READ_ERROR = 22;
    public static final int MONITOR_FILE_WRITE_ERROR = 23;
    public static final int MONITOR_FILE_NO_READ_PERMISSION = 24;
    public static final int MONITOR_SYNCH_SUCCESSFUL = 25;
    public static final int MONITOR_SYNCH_FAILURE = 26;
    public static final int MONITOR_INVALID_DIRECTORY_ERROR = 27;
    
    /**
     * DataStore events
     */
    public static final int DATA_STORE_WRITE_STARTED = 40;
    /**
     * DataStoreWriteEvent takes any int as its type and does not check it against these two
     * values.
     */
    public static final int DATA_STORE_WRITE_ENDED   = 41;
}
