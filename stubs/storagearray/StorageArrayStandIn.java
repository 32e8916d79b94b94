/*
 * Stand-in for the storage arrays' controller firmware and host agent: not
 * part of the product. Plays the arrays of a configuration file on loopback
 * addresses at the SYMbol port 2463: each controller address answers for its
 * array, each agent address for the arrays it fronts.
 *
 *   java -cp target/classes storagearray.StorageArrayStandIn stubs/storagearray/example.properties
 *
 * Configuration (a properties file):
 *   array.<n>.label            the label, may be blank
 *   array.<n>.wwn              the world-wide name, in hex
 *   array.<n>.controllerA/B    the addresses of the controllers (optional behind an agent)
 *   array.<n>.drives           the number of drives (14 to a tray)
 *   array.<n>.driveCapacityMB  the capacity of each drive
 *   array.<n>.failedDrives     failed drives as tray,slot ... (optional)
 *   array.<n>.managementClass  the management class it reports (default: the v0710api08 coupler)
 *   array.<n>.firmware         the firmware version, such as 07.10.15.00 (optional)
 *   array.<n>.batteryInstalled the battery install date, yyyy-MM-dd (optional: today)
 *   agent.<n>.address          the address of a host agent
 *   agent.<n>.arrays           the numbers of the arrays behind it
 */
package storagearray;

import zaltevo.v0710api08.symbol.AccessibleController;
import zaltevo.v0710api08.symbol.ControllerDescriptor;
import zaltevo.v0710api08.symbol.DiscoveryResponse;
import zaltevo.v0710api08.symbol.ReturnCode;
import zaltevo.v0710api08.symbol.SAIdentifier;
import zaltevo.v0710api08.symbol.SYMbolAPIClientV1;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class StorageArrayStandIn
{
    private static final String DEFAULT_MANAGEMENT_CLASS = "zaltevo.v0710api08.sam.StorageArrayCoupler";
    private static final String DEFAULT_VERSION = "07.10.15.00";
    private static final long MB = 1024L * 1024L;

    private Vector m_Arrays = new Vector();
    private Vector m_Endpoints = new Vector();

    /**
     * One listening address: a controller of one array, or an agent for several.
     */
    private class Endpoint extends Thread
    {
        private ServerSocket m_ServerSocket;
        private SimulatedArray[] m_Served;
        private int m_Controller;

        /** @param controller the controller index, or -1 for a host agent */
        Endpoint(String address, SimulatedArray[] served, int controller) throws IOException
        {
            m_ServerSocket = new ServerSocket();
            m_ServerSocket.setReuseAddress(true);
            m_ServerSocket.bind(new InetSocketAddress(InetAddress.getByName(address), SYMbolAPIClientV1.SYMBOL_PORT));
            m_Endpoints.addElement(this);
            m_Served = served;
            m_Controller = controller;
            setDaemon(true);
            System.out.println((controller < 0 ? "agent" : "controller " + (char)('A' + controller)) + " at " + address);
        }

        public void run()
        {
            while (!m_ServerSocket.isClosed())
            {
                try
                {
                    final Socket socket = m_ServerSocket.accept();
                    new Thread()
                    {
                        public void run()
                        {
                            serve(socket);
                        }
                    }.start();
                }
                catch (IOException e)
                {
                    // closed by stop()
                }
            }
        }

        private void serve(Socket socket)
        {
            try
            {
                ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
                String procedure = (String)in.readObject();
                ControllerDescriptor bound = (ControllerDescriptor)in.readObject();
                String password = (String)in.readObject();
                Object[] args = (Object[])in.readObject();
                ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
                if (procedure.equals("discoverControllers"))
                {
                    out.writeObject(discover());
                }
                else
                {
                    SimulatedArray array = boundArray(bound);
                    if (array == null)
                    {
                        out.writeObject(new ReturnCode(ReturnCode.RETCODE_UNKNOWN_CONTROLLER));
                    }
                    else
                    {
                        synchronized (array)
                        {
                            out.writeObject(apply(array, procedure, password, args));
                        }
                    }
                }
                out.flush();
                socket.close();
            }
            catch (Exception e)
            {
                System.err.println("stand-in: " + e);
            }
        }

        private DiscoveryResponse discover()
        {
            Vector controllers = new Vector();
            for (int i = 0; i < m_Served.length; i++)
            {
                for (int c = 0; c < 2; c++)
                {
                    if (m_Controller < 0 || m_Controller == c)
                    {
                        ControllerDescriptor descriptor = descriptorOf(m_Served[i], c);
                        controllers.addElement(new AccessibleController(descriptor.getSaId(), descriptor.getControllerRef()));
                    }
                }
            }
            AccessibleController[] result = new AccessibleController[controllers.size()];
            controllers.copyInto(result);
            return new DiscoveryResponse(result, m_Controller < 0);
        }

        private SimulatedArray boundArray(ControllerDescriptor bound)
        {
            for (int i = 0; bound != null && i < m_Served.length; i++)
            {
                if (Arrays.equals(m_Served[i].getWorldWideName(), bound.getSaId().getWorldWideName())
                    && m_Served[i].hasController(bound.getControllerRef()))
                {
                    return m_Served[i];
                }
            }
            return null;
        }
    }

    private static ControllerDescriptor descriptorOf(SimulatedArray array, int controller)
    {
        ControllerDescriptor descriptor = new ControllerDescriptor();
        SAIdentifier saId = new SAIdentifier();
        saId.setWorldWideName(array.getWorldWideName());
        descriptor.setSaId(saId);
        descriptor.setControllerRef(array.getController(controller).getControllerRef());
        return descriptor;
    }

    /** Applies a procedure; a change needs the password and goes to the event log. */
    private static Object apply(SimulatedArray array, String procedure, String password, Object[] args) throws Exception
    {
        if (procedure.equals("bindToController"))
        {
            return new ReturnCode(ReturnCode.RETCODE_OK);
        }
        boolean change = !procedure.startsWith("get");
        if (change && !array.checkPassword(password))
        {
            return new ReturnCode(ReturnCode.RETCODE_PASSWORD_FAILED);
        }
        Method method = SimulatedArray.class.getMethod(procedure, new Class[] {Object[].class});
        Object result = method.invoke(array, new Object[] {args});
        if (change && ((ReturnCode)result).getValue() == ReturnCode.RETCODE_OK && !procedure.equals("clearEventLog"))
        {
            StringBuffer event = new StringBuffer(procedure);
            for (int i = 0; i < args.length; i++)
            {
                event.append(' ').append(args[i] != null && args[i].getClass().isArray()
                    ? "(" + Array.getLength(args[i]) + ")" : String.valueOf(args[i]));
            }
            array.logChange(event.toString());
        }
        return result;
    }

    /**
     * Builds the arrays of a configuration and listens on their addresses.
     */
    public StorageArrayStandIn(Properties config) throws Exception
    {
        for (int n = 1; config.getProperty("array." + n + ".wwn") != null; n++)
        {
            String prefix = "array." + n + ".";
            String date = config.getProperty(prefix + "batteryInstalled");
            SimulatedArray array = new SimulatedArray(config.getProperty(prefix + "label", ""),
                hex(config.getProperty(prefix + "wwn")),
                Integer.parseInt(config.getProperty(prefix + "drives", "0")),
                Long.parseLong(config.getProperty(prefix + "driveCapacityMB", "0")) * MB,
                config.getProperty(prefix + "managementClass", DEFAULT_MANAGEMENT_CLASS),
                version(config.getProperty(prefix + "firmware", DEFAULT_VERSION)), version(DEFAULT_VERSION),
                date == null ? System.currentTimeMillis() : new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime());
            StringTokenizer failed = new StringTokenizer(config.getProperty(prefix + "failedDrives", ""), " ,");
            while (failed.hasMoreTokens())
            {
                array.setDriveFailed(SimulatedArray.traySlot(Integer.parseInt(failed.nextToken()), Integer.parseInt(failed.nextToken())));
            }
            m_Arrays.addElement(array);
            for (int c = 0; c < 2; c++)
            {
                String address = config.getProperty(prefix + "controller" + (char)('A' + c));
                if (address != null)
                {
                    new Endpoint(address, new SimulatedArray[] {array}, c).start();
                }
            }
        }
        for (int n = 1; config.getProperty("agent." + n + ".address") != null; n++)
        {
            StringTokenizer numbers = new StringTokenizer(config.getProperty("agent." + n + ".arrays", ""), " ,");
            SimulatedArray[] served = new SimulatedArray[numbers.countTokens()];
            for (int i = 0; i < served.length; i++)
            {
                served[i] = (SimulatedArray)m_Arrays.elementAt(Integer.parseInt(numbers.nextToken()) - 1);
            }
            new Endpoint(config.getProperty("agent." + n + ".address"), served, -1).start();
        }
    }

    /** Stops listening. */
    public void stop() throws Exception
    {
        for (int i = 0; i < m_Endpoints.size(); i++)
        {
            Endpoint endpoint = (Endpoint)m_Endpoints.elementAt(i);
            endpoint.m_ServerSocket.close();
            endpoint.join();
        }
    }

    private static byte[] hex(String text)
    {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++)
        {
            bytes[i] = (byte)Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static byte[] version(String text)
    {
        StringTokenizer parts = new StringTokenizer(text, ".");
        byte[] bytes = new byte[parts.countTokens()];
        for (int i = 0; i < bytes.length; i++)
        {
            bytes[i] = (byte)Integer.parseInt(parts.nextToken());
        }
        return bytes;
    }

    public static void main(String[] args) throws Exception
    {
        Properties config = new Properties();
        FileInputStream in = new FileInputStream(args[0]);
        config.load(in);
        in.close();
        new StorageArrayStandIn(config);
        System.out.println("Storage array stand-in running; stop it with Ctrl-C.");
        while (true)
        {
            Thread.sleep(Long.MAX_VALUE);
        }
    }
}
