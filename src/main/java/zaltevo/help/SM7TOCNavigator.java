package zaltevo.help;

import java.net.URL;

import javax.help.HelpModel;
import javax.help.HelpSet;
import javax.help.InvalidNavigatorViewException;
import javax.help.JHelpTOCNavigator;
import javax.help.NavigatorView;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This class provides a TOC tree navigator
 */
public class SM7TOCNavigator extends JHelpTOCNavigator {


    /**
     * Constructs the TOC navigator view.
     * @param   model  The model for the JHelpTOCNavigator
     */
    public SM7TOCNavigator(NavigatorView view, HelpModel model) {
        super(view, model);
    }

    public Icon getIcon()
    {
        // The path is resolved from the classpath root with no leading slash. If the image is
        // missing, getResource returns null and the ImageIcon constructor throws. A new icon is
        // built on every call.
        return new ImageIcon(SM7TOCNavigator.class.getClassLoader().getResource("zaltevo/help/images/TOCIcon.gif"));
    }

    /**
     *  Constructs the TOC navigator from a help set.
     */
    public SM7TOCNavigator(
            HelpSet hs,
            String name,
            String imageName,
            URL dataFileURL) throws InvalidNavigatorViewException
    {
        super(hs,name,imageName,dataFileURL);
    }
    
    /**
     *  Constructs the TOC navigator for a view.
     */
    public SM7TOCNavigator(NavigatorView view)
    {
        super(view);
    }
}
