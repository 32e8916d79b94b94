/*
 * Exception carrying a monitor error code and an optional properties file, and turning the code
 * into localized text from PMResource. getLogMsg returns only the code's message, while toString
 * puts the MONITOR_INIT_ERROR header in front of the same text with no separator. For the file
 * read, write and no-read-permission codes, the file fills the {0} slot of the pattern, and any
 * unhandled code falls back to the unknown-error message.
 */
package zaltevo.dmv.pm;

import java.io.File;
import java.text.MessageFormat;

/**
 * EventMonitorException for the PM package
 * 
 */
public class EventMonitorException extends java.lang.Exception implements
		PMConstants
{
	/**
	 * Expected to hold one of the PMConstants agent return codes from 20 to 27; any other value
	 * reaches the default branches.
	 */
	private int m_ErrorCode;

	private File m_PropertiesFile;

	/**
	 * Nothing is passed to the Exception superclass, so getMessage stays null and the text comes
	 * from getLogMsg or toString.
	 */
	EventMonitorException(int errorCode, File propertiesFile)
	{
		m_ErrorCode = errorCode;
		m_PropertiesFile = propertiesFile;
	}

	/**
	 * Get the error code.
	 */
	public int getErrorCode()
	{
		return m_ErrorCode;
	}

	/**
	 * return a localized message suitable for logging
	 */
	public String getLogMsg()
	{
		String message = "";
		// One slot is enough because each file pattern here uses only {0}.
		Object[] args =  new Object[1];

		switch (m_ErrorCode)
		{
			case MONITOR_INIT_UNKNOWN_ERROR:
				message = PMResource.getString("MONITOR_INIT_UNKNOWN_ERROR");
				break;
			case MONITOR_SERVER_SOCKET_ERROR:
				message = PMResource.getString("MONITOR_SERVER_SOCKET_ERROR");
				break;
			case MONITOR_INVALID_DIRECTORY_ERROR:
				message = PMResource.getString("MONITOR_INVALID_DIRECTORY_ERROR");
				break;
			case MONITOR_FILE_READ_ERROR:
				args[0] = m_PropertiesFile;
				message = MessageFormat.format(
					PMResource.getString("MONITOR_FILE_READ_ERROR"), args);
				break;
			case MONITOR_FILE_WRITE_ERROR:
				args[0] = m_PropertiesFile;
				message = MessageFormat.format(
					PMResource.getString("MONITOR_FILE_WRITE_ERROR"), args);
				break;
			// Uses the generic permission pattern rather than a monitor-specific key, still with
			// the file as {0}.
			case MONITOR_FILE_NO_READ_PERMISSION:
				args[0] = m_PropertiesFile;
				message = MessageFormat.format(PMResource.getString("MESSAGE_GENERIC_PERMISSION_ERROR"), args);
				break;
			// For example, MONITOR_SYNCH_FAILURE (26) is not matched and yields the unknown-error
			// text.
			default:
				message = PMResource.getString("MONITOR_INIT_UNKNOWN_ERROR");
		}

		return message;
	}

	/**
	 * Get string representation of this error.
	 */
	public String toString()
	{

		StringBuffer result = new StringBuffer(
				PMResource.getString("MONITOR_INIT_ERROR"));
		Object[] args = { m_PropertiesFile };
		switch (m_ErrorCode)
		{
			case MONITOR_INIT_UNKNOWN_ERROR:
				result.append(PMResource.getString("MONITOR_INIT_UNKNOWN_ERROR"));
				break;
			case MONITOR_SERVER_SOCKET_ERROR:
				result.append(PMResource
						.getString("MONITOR_SERVER_SOCKET_ERROR"));
				break;
			case MONITOR_INVALID_DIRECTORY_ERROR:
				result.append(PMResource
						.getString("MONITOR_INVALID_DIRECTORY_ERROR"));
				break;
			case MONITOR_FILE_READ_ERROR:
				result.append(MessageFormat.format(PMResource
						.getString("MONITOR_FILE_READ_ERROR"), args));
				break;
			case MONITOR_FILE_WRITE_ERROR:
				result.append(MessageFormat.format(PMResource
						.getString("MONITOR_FILE_WRITE_ERROR"), args));
				break;
			case MONITOR_FILE_NO_READ_PERMISSION:
				result.append(MessageFormat.format(PMResource
						.getString("MESSAGE_GENERIC_PERMISSION_ERROR"), args));
				break;
			default:
				result.append(PMResource.getString("MONITOR_INIT_UNKNOWN_ERROR"));
		}

		return result.toString();
	}

}
