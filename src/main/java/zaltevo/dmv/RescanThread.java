/*
 * Rescans one server node off the event thread while reporting progress in a label and a bar. run
 * registers a domain-change listener, which posts completion or no-new-device text to the label,
 * and a progress listener tied to the bar. It then refreshes the node synchronously. Whether or
 * not the refresh fails, the finally block stops the label animation, removes both listeners,
 * tells the main screen the rescan finished and clears the bar.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.DomainChangeEvent;
import zaltevo.dmv.internal.DomainChangeListener;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.ServerNode;
import zaltevo.dmv.util.MessageBox;
import zaltevo.trace.Trace;

import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class RescanThread extends Thread 
{
	private DMVProgressLabel m_PLabel = null;
	private DMVProgressBar m_PBar = null;
	private MainScreen m_Mscreen = null;
	private ServerNode m_Server = null;
	private NodeProvider m_NodeProvider = null;
	
	/**
	 * Handles only the two discovery outcomes; any other event type leaves the label unchanged.
	 */
	private class RescanDomainChangeListener implements DomainChangeListener
	{
	  public void domainChanged(DomainChangeEvent evt)
	  {
		  String labelText;
		  switch(evt.getEventType())
		  {
			  case DomainChangeEvent.DISCOVERY_DONE:
				   labelText = SalsaResource.getString("GUI_DISCOVERY_RESCAN_COMPLETED");
				  	m_PLabel.setMessage(labelText);
	        	  	break;
	          
			  case DomainChangeEvent.DISCOVERY_NOTHING_NEW:
				   labelText = SalsaResource.getString("GUI_DISCOVERY_NO_NEW_DEVICES_FOUND");
				   m_PLabel.setMessage(labelText);
	        	   break;
	          
			  default:
        	  		break;
	      }
	  }
	}
	
	public RescanThread(DMVProgressLabel m_PLabel, DMVProgressBar m_PBar, 
				MainScreen m_Mscreen, ServerNode m_Server, NodeProvider  m_NodeProvider) 
	{
		super();
		
		this.m_PLabel = m_PLabel;
		this.m_PBar = m_PBar;
		this.m_Mscreen = m_Mscreen;
		this.m_Server = m_Server;
		this.m_NodeProvider = m_NodeProvider; 
		
		// Gives the thread the name zaltevo.dmv.RescanThread.
		setName( this.getClass().getName() );
	}
	
	
	public void run()
	{
		RescanDomainChangeListener dcl = new RescanDomainChangeListener();
		GUIOperationProgressListener oProgressListener = new GUIOperationProgressListener(m_PBar);
		
		Object [] arguments;
		String labelText;

		m_PLabel.setProgressing(true);
		
		arguments = new Object[2];
		arguments[0] = m_Server.getName();
		// The server name fills placeholder {0} of the rescan message pattern.
		labelText = MessageFormat.format(SalsaResource.getString("GUI_DISCOVERY_PERFORMING_RESCAN_FMT"), arguments);
		m_PLabel.setMessage(labelText);
		// The bar shows 10 before the refresh begins.
		m_PBar.setProgressValue(10);

		//  Add the DomainChangeListener
		m_NodeProvider.addDomainChangeListener(dcl);
		
		// Both listeners are added before refreshNode so that no event from the refresh is missed.
		// They are removed in finally so they do not outlive this rescan.
		m_NodeProvider.addOperationProgressListener(oProgressListener);
		
		try{
			m_NodeProvider.refreshNode(m_Server);
		} catch (Exception e) {
			Trace.printf(39,
				"Rescan np.refreshNode produced exception: %s\n", e.toString());
			
			// The error dialog is built and shown on the Swing event thread, while this thread
			// goes on to update the label and bar.
			javax.swing.SwingUtilities.invokeLater(new Runnable(){
			MessageBox m;
		
				public void run(){
					m = new MessageBox(
								JOptionPane.getFrameForComponent(m_Mscreen),
								SalsaResource.getString("GUI_MESSAGE_EXCEPTION_RESCAN_TITLE"), 
								SalsaResource.getString("GUI_MESSAGE_EXCEPTION_REFRESH_NODE"), 
									MessageBox.DEFAULT_FIRST_BUTTON, MessageBox.OPTION_OK, MessageBox.ERROR_MESSAGE);
					m.setVisible(true);
				}
			});			
			labelText = SalsaResource.getString("GUI_MESSAGE_EXCEPTION_REFRESH_NODE_LABEL");
			m_PLabel.setMessage(labelText);
			m_PBar.clearBar();
		} finally {
			try {
				// Pauses 50 ms before teardown; an interrupt is ignored and teardown still runs.
				Thread.sleep(50);
			} catch (InterruptedException ie) {}				
			m_PLabel.setProgressing(false);		
			m_NodeProvider.removeDomainChangeListener(dcl);
			m_NodeProvider.removeOperationProgressListener(oProgressListener);
			m_Mscreen.rescanCompleted();
			m_PBar.clearBar();
		}
	}
}
