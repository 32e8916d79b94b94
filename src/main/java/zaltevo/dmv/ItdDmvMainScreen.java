/*
 * Wraps the main screen in its own JFrame for the console. setupGui builds and shows the frame,
 * and bringToFront shows it again. On final exit the GUI is shut down and the close listener from
 * DmvTaskFrame is notified, so that it drops its shared reference.
 */
package zaltevo.dmv;

import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuBar;

public class ItdDmvMainScreen extends MainScreen{
	
	private ActionListener m_GuiCloseListener; 
	
	public ItdDmvMainScreen(ActionListener reference_to_caller)
	{
		super();
		m_GuiCloseListener = reference_to_caller;
	}

	public void setupGui()
	{
		m_MainFrame = new JFrame(SalsaResource.getString("DMV_MAIN_SCREEN_TITLE"));
		m_SplashScreen = new SplashScreen(m_MainFrame);
		m_SplashScreen.display();

		Icon  myIcon = SalsaResource.getIcon(m_MainFrame.getClass(),  "ICON_MINIMIZED_DMV_IMAGE");
		if  (myIcon != null)
		{
			// The cast assumes the returned icon is an ImageIcon.
			m_MainFrame.setIconImage( ((ImageIcon) myIcon).getImage() ); // sets the frame's icon image
		}
		
		// Closing the frame exits the DMV.
		WindowListener windowListener = new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				exitDMV();
			}
		};
		
		m_MainFrame.addWindowListener(windowListener);
		m_IsApplet = false;
		m_MainMenuBar = new JMenuBar();
		setJMenuBar(m_MainMenuBar);
		setLookAndFeel();
		// The content pane uses BorderLayout by default, so this screen fills the frame's center
		// area.
		m_MainFrame.getContentPane().add("Center", this);
	
		run();
		
		m_MainFrame.setVisible(true);		
	}
	
	public void bringToFront()
	{
		m_MainFrame.setVisible(true);
		m_MainFrame.toFront();		
	}

	/**
	 * Runs shutdownGUI before notifying. The event it passes is null, and the DmvTaskFrame
	 * listener ignores it.
	 */
	protected void finalExitDMV( int exitStatus)
	{
		// Close up the ITD GUI
		shutdownGUI();
		
		// Notify the close listener that the GUI is gone.
		m_GuiCloseListener.actionPerformed(null);
	}
}
