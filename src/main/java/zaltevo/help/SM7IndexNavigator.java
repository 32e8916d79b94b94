package zaltevo.help;

import java.net.URL;

import javax.help.HelpModel;
import javax.help.HelpSet;
import javax.help.InvalidNavigatorViewException;
import javax.help.JHelpIndexNavigator;
import javax.help.NavigatorView;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This class provides a navigation tree view of the index.
 */
public class SM7IndexNavigator extends JHelpIndexNavigator
{
    /**
     * Constructs the index navigator view.
     * @param   model  The model for the JHelpIndexNavigator
     */
    public SM7IndexNavigator(NavigatorView view, HelpModel model)
    {
        super(view, model);
    }

    public Icon getIcon()
    {
        // The path is resolved from the classpath root with no leading slash. If the image is
        // missing, getResource returns null and the ImageIcon constructor throws. A new icon is
        // built on every call.
        return new ImageIcon(SM7IndexNavigator.class.getClassLoader().getResource("zaltevo/help/images/IndexIcon.gif"));
    }
    
    /**
     *  Constructs the index navigator from a help set.
     */
    public SM7IndexNavigator(
            HelpSet hs,
            String name,
            String imageName,
            URL dataFileURL) throws InvalidNavigatorViewException
    {
        super(hs,name,imageName,dataFileURL);
    }
    
    /**
     *  Constructs the index navigator for a view.
     */
    public SM7IndexNavigator(NavigatorView view)
    {
        super(view);
    }
}
