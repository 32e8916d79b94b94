package zaltevo.dmv.pm;

import zaltevo.dmv.AlertManager;
import zaltevo.dmv.internal.DataStore;
import zaltevo.dmv.internal.DataStoreException;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.NodeProviderException;
import zaltevo.dmv.internal.SYMbolDeviceFactory;
import zaltevo.shared.SystemLogger;

import java.text.MessageFormat;

/**
 * Diagnostic Monitor class. It coordinates actions between the DMV, DataStore,
 * AlertManager, and other classes.
 * 
 */
public class EventMonitor
{

	private NodeProvider m_NodeProvider;
	private DataStorePMProxy m_DataStore;
	private AlertManager m_AlertManager;
	private SystemLogger m_SystemLogger;
	private SYMbolDeviceFactory m_SYMbolDeviceFactory;

	private PMServer m_PMServer;
	private PMLogListener m_PMLogListener;

	/**
	 * Create an EventMonitor object.
	 * 
	 * @param logger
	 *            the system logger used for monitor messages.
	 */
	public EventMonitor(SystemLogger logger)
	{
		m_SystemLogger = logger;
	}

	/**
	 * Turns a monitor start failure into a localized log message. DataStore messages get the store
	 * file name as {0} and the backup file name as {1}. Codes that are not listed fall back to a
	 * generic message.
	 */
	private String getPMExceptionInfo(Exception dmvE)
	{

		String error = null;
		if (dmvE instanceof DataStoreException)
		{
			// create MessageFormat arguments
			Object[] args = { DataStore.getFileName(), DataStore.getBackupFileName() };
			switch (((DataStoreException) dmvE).getErrorCode())
			{
				case DataStoreException.READ_PERMISSION_ERROR:
				case DataStoreException.WRITE_PERMISSION_ERROR:
				case 10:
				case 14:
					error = MessageFormat.format(PMResource.getString("PM_DATASTORE_PERMISSION_ERROR"), args);
					break;
				case DataStoreException.CORRUPTED_ERROR:
				case 7:
				case 8:
				case 9:
					error = MessageFormat.format(PMResource.getString("PM_DATASTORE_CORRUPTED_ERROR"), args);
					break;
				case DataStoreException.NOT_EXIST_ERROR:
					error = MessageFormat.format(PMResource.getString("PM_DATASTORE_NOT_EXIST_ERROR"), args);
					break;
				// The directory message takes no file name arguments.
				case DataStoreException.DIRECTORY_ERROR:
					error = PMResource.getString("PM_DATASTORE_DIR_ERROR");
					break;
				default:
					error = PMResource.getString("PM_DATASTORE_MISC_ERROR");
			}

		}
		else if (dmvE instanceof NodeProviderException)
		{// Sources for Node Provider Errors
			switch (((NodeProviderException) dmvE).getErrorCode())
			{
				case NodeProviderException.NO_ROUTE_ERROR:
				case NodeProviderException.CONNECTION_REFUSED_ERROR:
				case NodeProviderException.TIMEOUT_ERROR:
				case NodeProviderException.NETWORK_ERROR:
				case NodeProviderException.NO_STORAGE_ARRAY_ERROR:
					error = PMResource.getString("PM_NODE_PROVIDER_NET_ERROR");
					break;
				default:
					error = PMResource.getString("PM_NODE_PROVIDER_INIT_ERROR");
			}
		}
		else	// Any other exception
			error = PMResource.getString("PM_UNIDENTIFIED_ERROR");
		return error;
	}


	/**
	 * Creates the DMV objects and starts monitoring.
	 * 
	 * @throws EventMonitorException
	 *             if the PM server could not be created.
	 */
	public synchronized void loadMonitor() throws EventMonitorException
	{
		String error = new String();

		try
		{
			m_PMServer = new PMServer(this, m_SystemLogger);
		}
		catch (EventMonitorException emE)
		{
			// Not able to create the PM server, could not load
			// Monitor
			error = emE.getLogMsg();
			m_SystemLogger.log(error, SystemLogger.SEVERITY_ERROR);
			if (m_PMServer != null)
			m_PMServer = null;
			throw emE;
		}

		// The server is started before monitoring, so a monitoring failure below is only logged
		// and the server keeps running.
		m_PMServer.start();
		m_SystemLogger.log(PMResource.getString("PM_LOADED"), SystemLogger.SEVERITY_INFORMATION);

		try
		{
			startMonitor();
		}
		catch (Exception ex)
		{
			// since this is being used just for warning log message
			// we handle it now for our purpose to create a more detail
			// error message.
			error = getPMExceptionInfo(ex);

			m_SystemLogger.log(error, SystemLogger.SEVERITY_ERROR);
		}
	}

	/**
	 * Restarts monitoring using the current configuration.
	 * 
	 * @return PMConstants.MONITOR_SYNCH_SUCCESSFUL if Monitoring started
	 *         successfully, MONITOR_SYNCH_FAILURE if the restart failed.
	 */
	public synchronized int restartMonitor()
	{
		int ret_val = 0;
		// Tears down the current listener, alert manager and node provider first, so startMonitor
		// builds fresh ones.
		stopMonitor();
		try
		{
			startMonitor();
			ret_val = PMConstants.MONITOR_SYNCH_SUCCESSFUL;
		}
		catch (Exception dmvE)
		{
			// since this is being used just for warning log message
			// we handle it now for our purpose to create a more detail
			// error message.
			String error = getPMExceptionInfo(dmvE);

			m_SystemLogger.log(error, SystemLogger.SEVERITY_ERROR);
			ret_val = PMConstants.MONITOR_SYNCH_FAILURE;
		}
		return ret_val;
	}

	/**
	 * Stops monitoring.
	 */
	public synchronized void shutDownMonitor()
	{
		stopMonitor();

		// This must follow a successful loadMonitor, since m_PMServer is only set there and is
		// cleared here.
		m_PMServer.shutdown();
		m_PMServer = null;
		m_SystemLogger.log(PMResource.getString("PM_SHUTDOWN"), SystemLogger.SEVERITY_INFORMATION);
	}

	private void startMonitor() throws Exception
	{
		// Throws NOT_EXIST_ERROR when the store file is missing, before any other object is built.
		m_DataStore = new DataStorePMProxy();

		if (m_DataStore != null)
		{
			try
			{
				// Build order matters. The node provider needs the store, the alert manager needs
				// both, and the log listener needs both before it is registered.
				m_NodeProvider  = new NodeProvider(m_DataStore);

				m_SYMbolDeviceFactory = new SYMbolDeviceFactory(m_NodeProvider);
				m_NodeProvider.addDeviceFactory(m_SYMbolDeviceFactory);

				m_AlertManager = new AlertManager(m_DataStore, m_NodeProvider);
				m_PMLogListener = new PMLogListener(m_NodeProvider, m_AlertManager, m_SystemLogger);

				m_NodeProvider.addDMVLogListener(m_PMLogListener);
				m_AlertManager.addDMVLogListener(m_PMLogListener);

				// Called last, once the device factory and both log listener registrations are in
				// place.
				m_NodeProvider.fastStart();
			}
			catch (Exception ex)
			{
				// clean up before sending out exception.
				stopMonitor();
				throw ex;
			}
		}
	}

	/**
	 * Stops in reverse of build order: listener, then alert manager, then node provider. Each
	 * field is nulled, so a second call does nothing. The data store is left in place.
	 */
	private void stopMonitor()
	{
		if (m_PMLogListener != null)
		{
			m_PMLogListener.shutdown();
			m_PMLogListener = null;
		}

		if (m_AlertManager != null)
		{
			m_AlertManager.stop();
			m_AlertManager = null;
		}

		if (m_NodeProvider != null)
		{
			m_NodeProvider.stop();
			m_NodeProvider = null;
		}
	}
}
