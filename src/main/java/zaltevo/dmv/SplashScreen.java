/*
 * Builds a borderless window owned by the given frame, holding one centred label with the title
 * string, the version and an icon; the constructor sizes and centres it but leaves it hidden until
 * display() is called.
 */
package zaltevo.dmv;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * The window shown while the EMW starts; MainScreen disposes it.
 */
public class SplashScreen extends JWindow
{
    private static final int MARGIN = 30;

    public SplashScreen(JFrame owner)
    {
        super(owner);
        JLabel label = new JLabel(SalsaResource.getString("DMV_MAIN_SCREEN_TITLE") + " " + VersionStamp.getVersion(),
                                  SalsaResource.getIcon(getClass(), "ICON_MINIMIZED_DMV_IMAGE"), SwingConstants.CENTER);
        label.setBorder(BorderFactory.createEmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));
        getContentPane().add(label, BorderLayout.CENTER);
        pack();
        // Centring needs the size that pack() has just set.
        setLocationRelativeTo(null);
    }

    public void display()
    {
        setVisible(true);
    }
}
