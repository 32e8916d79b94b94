/*
 * Runs SYMbolAPIClientV1 against a StorageArrayStandIn built from properties for one array with
 * two controller addresses. One test checks that a client pointed at an address where nothing
 * listens fails with an IOException. The other checks that once one client sets the array
 * password, a second client's change is refused until that client supplies the password.
 */
package zaltevo.v0710api08.symbol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import storagearray.StorageArrayStandIn;

public class SYMbolClientTest
{
    /**
     * Recreated by startStandIn before each test and stopped by stopStandIn after it.
     */
    private StorageArrayStandIn m_StandIn;

    @Before
    public void startStandIn() throws Exception
    {
        Properties config = new Properties();
        config.setProperty("array.1.label", "Payroll");
        config.setProperty("array.1.wwn", "600A0B8000110001");
        config.setProperty("array.1.controllerA", "127.0.1.2");
        config.setProperty("array.1.controllerB", "127.0.1.3");
        m_StandIn = new StorageArrayStandIn(config);
    }

    @After
    public void stopStandIn() throws Exception
    {
        m_StandIn.stop();
    }

    /**
     * Connects to port 2463 at the address, takes the first controller that discovery lists, and
     * binds to it by its controller ref and array id. The bind must return RETCODE_OK, so the
     * returned client is ready to send changes.
     */
    private static SYMbolAPIClientV1 boundClient(String address) throws IOException
    {
        SYMbolAPIClientV1 client = new SYMbolAPIClientV1(InetAddress.getByName(address), 2463, true);
        AccessibleController controller = client.discoverControllers().getControllers()[0];
        ControllerDescriptor descriptor = new ControllerDescriptor();
        descriptor.setControllerRef(controller.getThisController());
        descriptor.setSaId(controller.getSaId());
        assertEquals(ReturnCode.RETCODE_OK, client.bindToController(descriptor).getValue());
        return client;
    }

    @Test
    public void nothingListeningIsAnIOException() throws Exception
    {
        try
        {
            new SYMbolAPIClientV1(InetAddress.getByName("127.0.1.99"), 2463, true).discoverControllers();
            fail("nothing listens there");
        }
        catch (IOException expected)
        {
        }
    }

    @Test
    public void changesSendThePasswordInUse() throws Exception
    {
        // No password is set yet, so this first change is accepted without one.
        assertEquals(ReturnCode.RETCODE_OK, boundClient("127.0.1.2").setSAPassword("secret").getValue());

        SYMbolAPIClientV1 other = boundClient("127.0.1.3");
        // The second client, bound through the other controller, has not called usePassword yet,
        // so its change is refused.
        assertEquals(ReturnCode.RETCODE_PASSWORD_FAILED, other.setSAPassword("none").getValue());
        other.usePassword("secret");
        assertEquals(ReturnCode.RETCODE_OK, other.setSAPassword("next").getValue());
    }
}
