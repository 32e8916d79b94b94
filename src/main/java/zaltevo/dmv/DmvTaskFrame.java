/*
 * Ties a console task to a single DMV main screen that is held in a static field and shared by all
 * instances. The constructor creates the screen only when none exists. consoleStart builds or
 * raises the screen and then reports to the task activator, so setTaskActivator must be called
 * first. consoleCancel exits the screen and drops both references.
 */
package zaltevo.dmv;

import com.tivoli.twg.console.TWGTaskFrameImplementor;
import com.tivoli.twg.engine.TWGTaskActivator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JFrame;

public class DmvTaskFrame implements TWGTaskFrameImplementor {

	// Class static variables
	private static ItdDmvMainScreen m_ItdDmvMainScreen = null;
	
	TWGTaskActivator m_TaskActivator;
	/**
	 * True only when this instance created the shared screen. It tells consoleStart to build the
	 * GUI instead of raising the window that is already open.
	 */
	private boolean reSetGui = false;
	private static String m_ConfigDirKey = "zaltevo.datadir";
	/**
	 * Static, so the data-directory property is copied at most once per class load. The flag is
	 * set before the copy, so a failed lookup is not retried.
	 */
	private static boolean m_ConfigPropertiesSet = false;


	// Constructors
	public DmvTaskFrame() 
	{
		// Create the main screen only if none exists yet.
		if (null == m_ItdDmvMainScreen)
		{
			reSetGui = true;
			m_ItdDmvMainScreen = new ItdDmvMainScreen(new EMWClosedListener());
		}
		else
		{
			reSetGui = false;				
		}

		if (!m_ConfigPropertiesSet)
		{
			m_ConfigPropertiesSet = true;
			setConfigProperties();
		}

	}

	public DmvTaskFrame(JFrame parent) 
	{

	}

	/*
	 * @see com.tivoli.twg.console.TWGTaskFrameImplementor#init()
	 */
	public void init() {

	}

	/**
	 * Reads the zaltevo.datadir entry from StringResource and, if it is found, puts it into the
	 * JVM system properties under the same key. Failures in the lookup or in the set are only
	 * printed.
	 */
	private void setConfigProperties() {
		ResourceBundle bundle = new StringResource();
		String configDir = null;

		try {
			configDir = bundle.getString(m_ConfigDirKey);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (null != configDir) {

			try {
				Properties props = System.getProperties();
				props.put(m_ConfigDirKey, configDir);
				System.setProperties(props);
			} catch (Throwable e) {
				e.printStackTrace();
				return;
			}
		}
	}

	/*
	 * @see com.tivoli.twg.console.TWGTaskFrameImplementor#setTaskActivator(com.tivoli.twg.engine.TWGTaskActivator)
	 */
	public void setTaskActivator(TWGTaskActivator taskActivator) {
		m_TaskActivator = taskActivator;
	}

	public TWGTaskActivator getTaskActivator() {
		return m_TaskActivator;
	}


	/*
	 * @see com.tivoli.twg.console.TWGTaskFrameImplementor#consoleStart()
	 */
	public void consoleStart() {
		if (reSetGui)
		{
			m_ItdDmvMainScreen.setupGui();
		}
		else{
			m_ItdDmvMainScreen.bringToFront();
		}
		m_TaskActivator.resetGuiStatus();
	}

	/*
	 * @see com.tivoli.twg.console.TWGTaskFrameImplementor#consoleCancel(int)
	 */
	public void consoleCancel(int reason) {
		if (m_ItdDmvMainScreen != null) {
			m_ItdDmvMainScreen.exitDMV();
			m_ItdDmvMainScreen = null;
			if (m_TaskActivator != null) {
				m_TaskActivator.guiExiting();
				m_TaskActivator = null;
			}
		}
	}

	/*
	 *@see com.tivoli.twg.console.TWGTaskFrameImplementor#serverTaskEnded(int)
	 */
	public void serverTaskEnded(int reason) {
		// Passes a fixed 2 rather than the reason it received.
		consoleCancel(2);

	}

	/*
	 * private class to listen for the gui close
	 */
	class EMWClosedListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			m_ItdDmvMainScreen = null;
		}
	}

}
