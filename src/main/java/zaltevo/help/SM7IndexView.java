package zaltevo.help;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Locale;

import javax.help.HelpModel;
import javax.help.HelpSet;
import javax.help.IndexView;

/**
 * This class is the view for the navigation window
 */
public class SM7IndexView extends IndexView
{
    /**
     * Constructs the view.
     *
     * @param hs The helpSet
     * @param name Name of the view
     * @param label The label of the view
     * @param proc Specific data or meaning for a view
     */
    public SM7IndexView(final HelpSet hs, final String name,final String label, final Hashtable proc)
    {
        super(hs, name, label, proc);
    }
    
    /**
     * Constructs the view.
     *
     * @param proc Specific data or meaning for a view
     * @param a Current language used
     */
    public SM7IndexView(final HelpSet hs, final String name, final String label, final Locale a, final Hashtable proc)
    {
        super(hs, name, label, a, proc);
    }
    
    /**
     * Creates the navigator.
     *
     * @param model  The Index model
     */
    public Component createNavigator(HelpModel model)
    {
        return new SM7IndexNavigator(this, model);
    }
}
