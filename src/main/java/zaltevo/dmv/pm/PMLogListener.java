package zaltevo.dmv.pm;

import zaltevo.dmv.AlertManager;
import zaltevo.dmv.DMVLogEvent;
import zaltevo.dmv.DMVLogListener;
import zaltevo.dmv.internal.InternalResource;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.shared.SystemLogger;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Vector;

/**
 * A PMLogListener class.  Provides system logging based on DMVLogEvents.
 * 
 */
public class PMLogListener implements DMVLogListener
{
    private PMLogAgent m_PMLogAgent;
    /**
     * FIFO of pending DMVLogEvents. The agent, its tasks and doDMVLog all lock on this Vector
     * before touching it or the busy flag.
     */
    private Vector m_EventQueue;
    private NodeProvider m_NodeProvider;
    private AlertManager m_AlertManager;
    private SystemLogger m_SystemLogger;
    
    
    /**
     * PMLogAgent nested class.
     */
    private static class PMLogAgent extends Thread
    {
    	private PMLogListener listener;
        /**
         * True while a PMLogTask is logging. The agent waits while it is set, so at most one event
         * is handled at a time, in queue order.
         */
        private boolean m_LogListenerBusy;
         
        /**
         * Creates a PMLogAgent for processing events on the log listener queue.
         * PMLogAgent uses PMLogTask threads to conduct actual logging of
         * event messages.
         * @param listener the PMLogListener.
         */
         public PMLogAgent(PMLogListener listener)
         {
         	super("PMLogAgent");
            this.listener = listener;
            m_LogListenerBusy = false;
         }
         
        /**
         * PMLogAgent is a background thread that listens for log events on
         * the PMLogListener queue.  Background threads are spawned from this
         * thread to conduct logging, one event at a time.
         */
         public void run()
         {
            PMLogTask logTask = null;
            DMVLogEvent curLogEvent = null;
            
            while (true)
            {
                // Need to synchronize testing the value of the lock, blocking,
                // and grabbing the event.
                synchronized(listener.m_EventQueue)
                {
                    // Block until there are log messages to process
                    while (listener.m_EventQueue.isEmpty() 
                    	|| m_LogListenerBusy)
                    {
                        try
                        {
                            // Woken by doDMVLog, by shutdown and by a finished PMLogTask.
                            listener.m_EventQueue.wait();
                        }
                        catch (InterruptedException e)
                        {
                            // keep waiting
                        }
                        
                        //PMLogListener instance has asked for shutdown to occur
                        if (listener.m_IsShutdownRequested)
                        {
                            break;
                        }
                    }
                    
                    // This is reached with an empty queue only after the shutdown break, and it
                    // ends the thread.
                    if (listener.m_EventQueue.isEmpty())
                        return;
                        
                    // Takes the oldest event and sets busy under the same lock, so no second task
                    // starts until this one clears it.
                    curLogEvent = (DMVLogEvent)listener.m_EventQueue.firstElement();
                    listener.m_EventQueue.removeElementAt(0);
                    listener.m_EventQueue.trimToSize();
                    m_LogListenerBusy = true;
                }
              
                // Logging runs on its own thread outside the lock, so doDMVLog callers never wait
                // on the system logger.
                logTask = new PMLogTask(this, curLogEvent);
                logTask.start();
            }
         }

        /**
         * Logs a single DMVLogEvent to the system logger, then clears the
         * agent's busy flag and wakes up threads waiting on the event queue.
         */
        private static class PMLogTask extends Thread
        {
            private PMLogAgent agent;
            
            DMVLogEvent m_Event;
            
            /**
             * Constructor
             * 
             * @param agent The agent that is running this task.
             * @param logEvent The event to log.
             */
             public PMLogTask(PMLogAgent agent, DMVLogEvent logEvent)
             {
                this.agent = agent;
                m_Event = logEvent;
             }
            
            /**
             * Changes busy and wakes the agent under the queue lock, so the agent cannot miss the
             * change between its test and its wait.
             */
            void notifyThread(boolean state)
            {
                synchronized (agent.listener.m_EventQueue)
                {
                    agent.m_LogListenerBusy = state;
                    agent.listener.m_EventQueue.notifyAll();
                }
            }
            
            public void run()
            {
                String message = new String();
                Object[] fields = new Object[4];

                // log the event to the system logger.
                int logLevel = SystemLogger.SEVERITY_ERROR;
                // Every event is logged at error severity; the code only picks the message text.
                switch (m_Event.getErrorCode())
                {
                	case DMVLogEvent.MANAGEMENTCLASS_NOT_FOUND:

                		MessageFormat messageFormat = new MessageFormat(
												InternalResource.getString ("MANAGEMENT_CLASS_NOT_FOUND"));
						try {
							// Recovers the arguments by parsing the description against the
							// internal template, then reformats them into the PM template. On a
							// parse failure, fields stays a four-slot array of nulls.
							fields = messageFormat.parse (m_Event.getDescription ());
						} catch (ParseException e) {
							// we do not expect this to happen
						}

						message = MessageFormat.format (
									PMResource.getString ("PM_MANAGEMENT_CLASS_NOT_FOUND"),
										fields)
										;
						break;

                    case DMVLogEvent.MAILSERVER_UNKNOWN_HOST: message = PMResource.getString("PM_MAIL_SERVER_ERROR");
                         break;
                    case DMVLogEvent.SNMP_SOCKET_ERROR: message = PMResource.getString("PM_SNMP_SOCKET_ERROR");
                         break;
                    case DMVLogEvent.SNMP_IOERROR: message = PMResource.getString("PM_SNMP_SEND_IOERROR");
                         break;
                    case DMVLogEvent.SMTP_TRANSPORT_ERROR: message = PMResource.getString("PM_SMTP_TRANSPORT_ERROR");
                         break;
                    case DMVLogEvent.SNMP_UNKNOWNHOST_ERROR: message = PMResource.getString("PM_SNMP_UNKNOWNHOST_ERROR");
                         break;
                    case DMVLogEvent.ENCODE_ERROR: message = PMResource.getString("PM_ALERT_CONVERSION_ENCODE_ERROR");
                         break;
                    case DMVLogEvent.SMTP_SOCKET_ERROR: message = PMResource.getString("PM_SMTP_SOCKET_ERROR");
                         break;
                    case DMVLogEvent.SMTP_IOERROR: message = PMResource.getString("PM_SMTP_STREAM_ERROR");
                         break;
                    case DMVLogEvent.SMTP_NOSENDER_ERROR: message = PMResource.getString("PM_SMTP_NOSENDER_ERROR");
                         break;
                    case DMVLogEvent.SMTP_TIMEOUT_ERROR: message = PMResource.getString("PM_SMTP_TIMEOUT_ERROR");
                         break;
                    case DMVLogEvent.SMTP_UNKNOWNCMD_ERROR: message = PMResource.getString("PM_SMTP_UNKNOWNCMD_ERROR");
                         break;

                    // Unlisted codes are still logged, with a generic text.
                    default: message = PMResource.getString("PM_UNEXPECTED_LOG_EVENT_ERROR");
                }
                agent.listener.m_SystemLogger.log(message, logLevel);
                
                // Busy is cleared only after logging, which lets the agent start the next event.
                notifyThread(false);
            }
        }

    }
    
    //If set to true, PMLogListener can accept no more new events
    private boolean m_IsShutdownRequested = false;
    
    /**
     * Creates a PMLogListener and starts its log agent thread.
     */
     public PMLogListener(NodeProvider nodeProvider, AlertManager alertManager, SystemLogger sysLogger)
     {
        m_NodeProvider = nodeProvider;
        m_AlertManager = alertManager;
        m_SystemLogger = sysLogger;
        m_EventQueue = new Vector(0);
     
        // The agent starts here, so events passed to doDMVLog right after construction are queued
        // and handled.
        m_PMLogAgent = new PMLogAgent(this);
        m_PMLogAgent.start();
     }
    
     /**
      * Called by the DMV to log an event.  The event is added to the
      * event queue.
      * @param dmvLogEvent the DMVLogEvent.
      */
     public void doDMVLog(DMVLogEvent dmvLogEvent)
     {
        synchronized (m_EventQueue)
        {
            m_EventQueue.addElement(dmvLogEvent);
            
            // Notify the LogEvent agent for work
            m_EventQueue.notify();
        }
     }
     
     /**
      * PMLogListener instance now accepts no new events.
      * Shuts down any further logging into the log listener's event queue.
      * Removes the log listener from the NodeProvider and AlertManager.
      */
     public void shutdown()
     {
     	//Remove PMLogListener from the List of DMVLogListeners
     	m_NodeProvider.removeDMVLogListener(this);
     	m_AlertManager.removeDMVLogListener(this);
     	
     	// The flag is set under the lock the agent waits on, so the agent sees it when it wakes.
     	synchronized(m_EventQueue)
     	{
     		//Do not accept any more events in the queue
     		m_IsShutdownRequested = true;
            
            // Notify the LogEvent agent for work
            m_EventQueue.notify();
     	}
     	
     }
}
