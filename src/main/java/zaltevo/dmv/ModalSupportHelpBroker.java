package zaltevo.dmv;

import java.awt.Window;

import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;

/**
 * The help broker of the EMW over its helpset. Help asked for from a modal
 * dialog opens in a window of that dialog, as DefaultHelpBroker does for the
 * window its activation comes from.
 */
public class ModalSupportHelpBroker extends DefaultHelpBroker
{
    private static final String HELP_SET = "zaltevo/help/SM7.hs";

    public ModalSupportHelpBroker() throws HelpSetException
    {
        // The helpset is both found and loaded through this class's class loader, so the .hs file
        // must be on that class path.
        super(new HelpSet(ModalSupportHelpBroker.class.getClassLoader(),
                          HelpSet.findHelpSet(ModalSupportHelpBroker.class.getClassLoader(), HELP_SET)));
    }

    /** Closes the help window for good. */
    public void destroy()
    {
        Window window = getWindowPresentation().getHelpWindow();
        // With no help window there is nothing to close, and the presentation is left as it is.
        if (window != null)
        {
            // the presentation destroys itself once its window is closed
            getWindowPresentation().setDestroyOnExit(true);
            window.dispose();
        }
    }
}
