/*
 * Checks that ConsoleLogger writes a message of severity 6 to standard out, a message of severity
 * 3 to standard err, and nothing for severity 4, by capturing both streams.
 */
package zaltevo.logger;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ConsoleLoggerTest
{
    @Test
    public void informationGoesToStandardOutErrorToStandardErrOthersAreDropped()
    {
        PrintStream oldOut = System.out;
        PrintStream oldErr = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        try
        {
            System.setOut(new PrintStream(out, true));
            System.setErr(new PrintStream(err, true));
            ConsoleLogger logger = new ConsoleLogger();
            logger.log("loaded", 6);
            logger.log("failed", 3);
            logger.log("dropped", 4);
        }
        finally
        {
            // Restoring the real streams in finally keeps later tests printing to the console even
            // if logging throws; the assertions run only afterwards.
            System.setOut(oldOut);
            System.setErr(oldErr);
        }
        assertEquals("loaded" + System.lineSeparator(), out.toString());
        assertEquals("failed" + System.lineSeparator(), err.toString());
    }
}
