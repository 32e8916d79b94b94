package zaltevo.help;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Locale;

import javax.help.HelpModel;
import javax.help.HelpSet;
import javax.help.TOCView;

/**
 * This class is the view for the navigation window
 */
public class SM7TOCView extends TOCView
{
    /**
     * Constructs the view.
     *
     * @param hs The helpSet
     * @param name Name of the view
     * @param label The label of the view
     * @param params Specific data or meaning for a view
     */
    public SM7TOCView(final HelpSet hs, final String name, final String label, final Hashtable params)
    {
        super(hs, name, label, params);
    }
    
    /**
     * Constructs the view.
     *
     * @param params Specific data or meaning for a view
     * @param locale Current language used
     */
    public SM7TOCView(final HelpSet hs, final String name, final String label, final Locale locale, final Hashtable params)
    {
        super(hs, name, label, locale, params);
    }
    
    /**
     * Creates the navigator.
     *
     * @param model  The TOC model
     */
    public Component createNavigator(HelpModel model)
    {
        // This override is what gives the contents tab the SM7 navigator and its own icon; the
        // navigator reuses this view and the supplied help model.
        return new SM7TOCNavigator(this, model);
    }
}
