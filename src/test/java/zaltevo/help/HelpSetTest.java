package zaltevo.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import javax.help.HelpSet;
import javax.help.JHelp;
import javax.help.NavigatorView;

import org.junit.Test;

public class HelpSetTest
{
    @Test
    public void helpSetLoadsWithTheSM7NavigatorsAndBothIds() throws Exception
    {
        URL url = HelpSet.findHelpSet(getClass().getClassLoader(), "zaltevo/help/SM7.hs");
        HelpSet helpSet = new HelpSet(getClass().getClassLoader(), url);
        JHelp help = new JHelp(helpSet);

        NavigatorView[] views = helpSet.getNavigatorViews();
        assertEquals(2, views.length);
        assertTrue(views[0].createNavigator(help.getModel()) instanceof SM7TOCNavigator);
        assertTrue(views[1].createNavigator(help.getModel()) instanceof SM7IndexNavigator);
        assertTrue(helpSet.getCombinedMap().isValidID("add_device", helpSet));
        assertTrue(helpSet.getCombinedMap().isValidID("alert_global", helpSet));
    }
}
