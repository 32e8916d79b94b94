package zaltevo.v0710api08.symbol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Properties;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import storagearray.StorageArrayStandIn;
import zaltevo.v0710api08.sam.jal.StorageArrayFacade;

public class SYMbolClientTest
{
    private StorageArrayStandIn m_StandIn;

    @Before
    public void startStandIn() throws Exception
    {
        Properties config = new Properties();
        config.setProperty("array.1.label", "Payroll");
        config.setProperty("array.1.wwn", "600A0B8000110001");
        config.setProperty("array.1.controllerA", "127.0.1.2");
        config.setProperty("array.1.controllerB", "127.0.1.3");
        config.setProperty("array.1.drives", "6");
        config.setProperty("array.1.driveCapacityMB", "1024");
        config.setProperty("array.1.firmware", "07.10.15.00");
        config.setProperty("array.2.label", "Engineering");
        config.setProperty("array.2.wwn", "600A0B8000110002");
        config.setProperty("array.3.label", "Archive");
        config.setProperty("array.3.wwn", "600A0B8000110003");
        config.setProperty("agent.1.address", "127.0.1.10");
        config.setProperty("agent.1.arrays", "2 3");
        m_StandIn = new StorageArrayStandIn(config);
    }

    @After
    public void stopStandIn() throws Exception
    {
        m_StandIn.stop();
    }

    private static SYMbolAPIClientV1 client(String address) throws IOException
    {
        return new SYMbolAPIClientV1(InetAddress.getByName(address), 2463, true);
    }

    private static SYMbolAPIClientV1 boundClient(String address) throws IOException
    {
        SYMbolAPIClientV1 client = client(address);
        AccessibleController controller = client.discoverControllers().getControllers()[0];
        ControllerDescriptor descriptor = new ControllerDescriptor();
        descriptor.setControllerRef(controller.getThisController());
        descriptor.setSaId(controller.getSaId());
        assertEquals(ReturnCode.RETCODE_OK, client.bindToController(descriptor).getValue());
        return client;
    }

    @Test
    public void controllerAnswersForItselfAgentForEveryArrayNothingListeningIsAnIOException() throws Exception
    {
        DiscoveryResponse direct = client("127.0.1.2").discoverControllers();
        assertFalse(direct.getResponseFromAgent());
        assertEquals(1, direct.getControllers().length);

        DiscoveryResponse agent = client("127.0.1.10").discoverControllers();
        assertTrue(agent.getResponseFromAgent());
        assertEquals(4, agent.getControllers().length);

        try
        {
            client("127.0.1.99").discoverControllers();
            fail("nothing listens there");
        }
        catch (IOException expected)
        {
        }
    }

    @Test
    public void bindingAnswersOnlyForTheArraysControllersThenGivesItsInfo() throws Exception
    {
        SAInfo info = boundClient("127.0.1.3").getSAInfo();
        assertEquals("Payroll", UnicodeTranslator.getString(info.getStorageArrayLabel().getValue()));
        assertArrayEquals(new byte[] {0x60, 0x0A, 0x0B, (byte)0x80, 0, 0x11, 0, 1}, info.getSaId().getWorldWideName());
        assertArrayEquals(new byte[] {7, 10, 15, 0}, info.getFwVersion());
        assertArrayEquals(new byte[] {7, 10, 15, 0}, info.getAppVersion());
        assertEquals("zaltevo.v0710api08.sam.StorageArrayCoupler", info.getManagementClassName());

        AccessibleController other = client("127.0.1.10").discoverControllers().getControllers()[0];
        ControllerDescriptor unknown = new ControllerDescriptor();
        unknown.setControllerRef(other.getThisController());
        unknown.setSaId(other.getSaId());
        assertEquals(ReturnCode.RETCODE_UNKNOWN_CONTROLLER, client("127.0.1.2").bindToController(unknown).getValue());
    }

    @Test
    public void changesThroughTheFacadeAreSeenByAFreshClient() throws Exception
    {
        StorageArrayFacade facade = new StorageArrayFacade(boundClient("127.0.1.2"));
        assertEquals(ReturnCode.RETCODE_OK, facade.setUserLabel("Payroll2").getValue());
        Volume volume = new Volume();
        volume.setLabel("v1");
        Vector drives = new Vector();
        assertEquals(ReturnCode.RETCODE_OK, facade.createVolume(volume, null, 3, 5).getValue());
        assertEquals(ReturnCode.RETCODE_OK, facade.setControllerAvailability("b", true).getValue());

        ObjectBundle bundle = boundClient("127.0.1.3").getObjectBundle();
        assertEquals("Payroll2", UnicodeTranslator.getString(bundle.getSAInfo().getStorageArrayLabel().getValue()));
        assertEquals(1, bundle.getVolumes().size());
        assertEquals(2L * 1024 * 1024 * 1024, ((Volume)bundle.getVolumes().elementAt(0)).getCapacity());
        assertEquals(Controller.AVAILABILITY_OFFLINE, ((Controller)bundle.getControllers().elementAt(1)).getAvailability());
        assertEquals(ObjectBundle.STATUS_NEEDS_ATTENTION, bundle.getStatus());

        facade.setControllerAvailability("b", false);
        assertEquals(ObjectBundle.STATUS_OPTIMAL, facade.getObjectBundle().getStatus());
    }

    @Test
    public void onceAPasswordIsSetChangesWithoutItAreRefusedAndChangeNothing() throws Exception
    {
        StorageArrayFacade facade = new StorageArrayFacade(boundClient("127.0.1.2"));
        assertEquals(ReturnCode.RETCODE_OK, facade.changePassword("secret").getValue());

        StorageArrayFacade other = new StorageArrayFacade(boundClient("127.0.1.3"));
        assertEquals(ReturnCode.RETCODE_PASSWORD_FAILED, other.setUserLabel("none").getValue());
        other.setPassword("wrong");
        assertEquals(ReturnCode.RETCODE_PASSWORD_FAILED, other.setUserLabel("wrong").getValue());
        assertEquals("Payroll", UnicodeTranslator.getString(
            other.getObjectBundle().getSAInfo().getStorageArrayLabel().getValue()));

        other.setPassword("secret");
        assertEquals(ReturnCode.RETCODE_OK, other.setUserLabel("right").getValue());
    }
}
