package zaltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import zaltevo.cli.CLIResource;
import zaltevo.dmv.pm.PMResource;
import zaltevo.logger.LoggerResource;
import zaltevo.pmlauncher.PMLauncherResource;

public class ResourceBundlesTest
{
    @Test
    public void eachResourceClassFindsItsBundleAndAnswersAMissingKey()
    {
        assertEquals("-?", CLIResource.getString("HELP_ARG"));
        assertEquals("", CLIResource.getString("NO_SUCH_KEY"));

        assertNotNull(LoggerResource.getResourceBundle("LoggerStrings"));
        assertEquals("", LoggerResource.getString("NO_SUCH_KEY"));
        assertEquals(0, LoggerResource.getChar("NO_SUCH_KEY"));

        assertEquals("Usage: [-home <data directory>] [-trace] [-force]",
                     PMLauncherResource.getString("GENERIC_USAGE_MESSAGE"));
        assertEquals("", PMLauncherResource.getString("NO_SUCH_KEY"));

        assertEquals("The Persistent Monitor is loaded.", PMResource.getString("PM_LOADED"));
        assertEquals('T', PMResource.getChar("PM_LOADED"));
        assertEquals("", PMResource.getString("NO_SUCH_KEY"));
    }
}
