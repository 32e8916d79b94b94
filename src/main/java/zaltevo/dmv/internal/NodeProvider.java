/*
 * Keeps the management domain as a Vector of nodes whose first element is this station, loaded
 * from and saved to a DataStore under one key. discoverDevices asks an address over SYMbol for its
 * controllers and binds to each. For each controller it finds or creates the array node and an
 * edge to its parent, which is the root or, when a host agent answered, that host's node. It then
 * saves the domain and tells the listeners which edges it added or extended. fastStart turns on
 * watching through the registered device factories, and status reports come back through
 * setNodeStatus. Discovery and node creation change the list under the object's lock and notify
 * listeners after leaving it.
 */
package zaltevo.dmv.internal;

import zaltevo.dmv.DMVLogEvent;
import zaltevo.dmv.DMVLogListener;
import zaltevo.dmv.SalsaResource;
import zaltevo.shared.LinkPath;
import zaltevo.trace.Trace;
import zaltevo.v0710api08.symbol.AccessibleController;
import zaltevo.v0710api08.symbol.ControllerDescriptor;
import zaltevo.v0710api08.symbol.DiscoveryResponse;
import zaltevo.v0710api08.symbol.ReturnCode;
import zaltevo.v0710api08.symbol.SAInfo;
import zaltevo.v0710api08.symbol.SYMbolAPIClientV1;
import zaltevo.v0710api08.symbol.UnicodeTranslator;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * NodeProvider keeps the management domain: this station, the hosts with host
 * agents, the storage arrays and the unidentified devices, as the DataStore
 * holds them. It discovers devices over SYMbol and saves what it finds.
 */
public class NodeProvider
{
    /**
     * The DataStore key of the whole node Vector; what is stored is the m_Nodes object itself, so
     * the store's in-memory table and this list are the same Vector.
     */
    private static final String NODES_KEY = "Domain_Nodes";
    /**
     * Percent values for progress listeners: one once the discovery call has returned, one once
     * discovery has finished without an exception.
     */
    private static final int PROGRESS_CONNECTED = 30;
    private static final int PROGRESS_DONE = 100;

    private DataStore m_DataStore;
    /**
     * getRoot relies on index 0 being this station; a fresh list starts with it and the code here
     * only ever appends.
     */
    private Vector m_Nodes;
    private Vector m_DomainChangeListeners = new Vector();
    private Vector m_ProgressListeners = new Vector();
    private Vector m_DMVLogListeners = new Vector();
    private Vector m_DeviceFactories = new Vector();
    /**
     * Set by fastStart and cleared by stop; while set, arrays that a discovery adds are handed to
     * the device factories at once.
     */
    private boolean m_Watching;

    /**
     * Loads the domain from the store; a new store holds only this station.
     */
    public NodeProvider(DataStore dataStore)
    {
        m_DataStore = dataStore;
        m_Nodes = (Vector)dataStore.get(NODES_KEY);
        if (m_Nodes == null)
        {
            InetAddress address;
            try
            {
                address = InetAddress.getLocalHost();
            }
            catch (UnknownHostException e)
            {
                // With no resolvable local host the root falls back to the loopback address, so
                // the domain always has a root.
                address = InetAddress.getLoopbackAddress();
            }
            m_Nodes = new Vector();
            // This fresh list is not written here; it reaches the file with the first put, such as
            // after a discovery that adds something.
            m_Nodes.addElement(new DMVHostNode(address));
        }
    }

    public synchronized DomainNode[] getNodes()
    {
        DomainNode[] nodes = new DomainNode[m_Nodes.size()];
        m_Nodes.copyInto(nodes);
        return nodes;
    }

    private DomainNode getRoot()
    {
        return (DomainNode)m_Nodes.elementAt(0);
    }

    /**
     * Asks an address over SYMbol what it manages: a controller adds or
     * completes its array, a host agent adds its host and every array behind
     * it. Saves the domain and tells the listeners what was added.
     */
    public void discoverDevices(InetAddress address) throws NodeProviderException, DataStoreException
    {
        SYMbolAPIClientV1 client = new SYMbolAPIClientV1(address, SYMbolAPIClientV1.SYMBOL_PORT, true);
        Vector discovered = new Vector();
        try
        {
            DiscoveryResponse response = client.discoverControllers();
            // The check comes after the network call, which can take long; an interrupted caller
            // also gets no progress, no save and no event.
            if (Thread.currentThread().isInterrupted())
            {
                // cancelled before anything changed
                return;
            }
            fireProgress(PROGRESS_CONNECTED);
            AccessibleController[] controllers = response.getControllers();
            // The lock covers every change to the list, edges and node info, so getNodes and the
            // other synchronized methods never see a discovery half done.
            synchronized (this)
            {
                DomainNode parent = getRoot();
                // When a host agent answered, the arrays found hang under that host's node instead
                // of the root; an unknown host gets a new node whose edge to the root counts as
                // discovered.
                if (response.getResponseFromAgent())
                {
                    parent = findHost(address);
                    if (parent == null)
                    {
                        parent = new ServerNode(address);
                        m_Nodes.addElement(parent);
                        discovered.addElement(new Edge(parent, getRoot(), new LinkPath[0]));
                    }
                }
                // Nodes at or past this index are the arrays added by this call; example: with 4
                // nodes here and two new arrays, indices 4 and 5 are watched.
                int known = m_Nodes.size();
                for (int i = 0; i < controllers.length; i++)
                {
                    addArrayPath(client, address, controllers[i], parent, discovered);
                }
                // Only arrays are appended after known, so the cast holds; with m_Watching false
                // nothing is watched until fastStart.
                for (int i = known; m_Watching && i < m_Nodes.size(); i++)
                {
                    watch((SADeviceNode)m_Nodes.elementAt(i));
                }
                // A discovery that adds or extends no edge leaves the file untouched.
                if (discovered.size() > 0)
                {
                    m_DataStore.put(NODES_KEY, m_Nodes);
                }
            }
        }
        catch (ConnectException e)
        {
            throw new NodeProviderException(NodeProviderException.CONNECTION_REFUSED_ERROR);
        }
        catch (SocketTimeoutException e)
        {
            throw new NodeProviderException(NodeProviderException.TIMEOUT_ERROR);
        }
        catch (NoRouteToHostException e)
        {
            throw new NodeProviderException(NodeProviderException.NO_ROUTE_ERROR);
        }
        catch (IOException e)
        {
            // Any other IOException, including one from binding or reading array information in
            // addArrayPath, becomes a general network error; the three subclasses above must stay
            // before this catch.
            throw new NodeProviderException(NodeProviderException.NETWORK_ERROR);
        }
        fireProgress(PROGRESS_DONE);
        Edge[] edges = new Edge[discovered.size()];
        discovered.copyInto(edges);
        // An empty result still sends DISCOVERY_NOTHING_NEW, so listeners learn that the discovery
        // finished; discovery events carry no node.
        fireDomainChange(new DomainChangeEvent(this, edges.length == 0 ? DomainChangeEvent.DISCOVERY_NOTHING_NEW
                                                                       : DomainChangeEvent.DISCOVERY_DONE, edges, null));
    }

    /** Adds the path to one controller, and its array if it is new. */
    private void addArrayPath(SYMbolAPIClientV1 client, InetAddress address, AccessibleController controller,
                              DomainNode parent, Vector discovered) throws IOException, NodeProviderException
    {
        // The descriptor also ends up in the new link path, so it must hold the controller
        // reference and array id before the bind.
        ControllerDescriptor descriptor = new ControllerDescriptor();
        descriptor.setControllerRef(controller.getThisController());
        descriptor.setSaId(controller.getSaId());
        // A refused bind ends the whole discovery with NO_STORAGE_ARRAY_ERROR.
        if (client.bindToController(descriptor).getValue() != ReturnCode.RETCODE_OK)
        {
            throw new NodeProviderException(NodeProviderException.NO_STORAGE_ARRAY_ERROR);
        }
        SAInfo info = client.getSAInfo();
        // Arrays are matched by world-wide name, so an array reached through another address or
        // host reuses its node instead of being added twice.
        SADeviceNode array = findArray(info.getSaId().getWorldWideName());
        if (array == null)
        {
            String name = UnicodeTranslator.getString(info.getStorageArrayLabel().getValue());
            // A blank label becomes the localised unnamed-node string; the last argument is the
            // controller count from the array's object bundle.
            array = new SADeviceNode(name.length() == 0 ? SalsaResource.getString("NODE_UNNAMED_NAME") : name,
                                     info.getSaId().getWorldWideName(), client.getObjectBundle().getControllers().size());
            m_Nodes.addElement(array);
        }
        // The last argument is true only when the path runs through a host agent.
        SALinkPathImpl path = new SALinkPathImpl(address, address.getHostName(), descriptor, 0, parent instanceof ServerNode);
        Edge edge = findEdge(array, parent);
        // A path already on this edge with the same IP address and controller reference counts as
        // known, so rediscovering an address changes nothing for it.
        if (hasPath(edge, path))
        {
            return;
        }
        if (edge == null)
        {
            discovered.addElement(new Edge(array, parent, new LinkPath[] {path}));
        }
        else
        {
            // The edge gets a new, longer array rather than a change in place; example: two known
            // paths are copied to indices 0 and 1 and the new one goes to 2.
            LinkPath[] paths = new LinkPath[edge.getLinkPath().length + 1];
            System.arraycopy(edge.getLinkPath(), 0, paths, 0, paths.length - 1);
            paths[paths.length - 1] = path;
            edge.setLinkPath(paths);
            // An edge extended by several controllers in one call is reported once.
            if (!discovered.contains(edge))
            {
                discovered.addElement(edge);
            }
        }
        // Only arrays reached directly from this station record the address in their node info;
        // getIncompletePath reports the first record.
        if (parent == getRoot())
        {
            SANicAndLocationInfo[] old = (SANicAndLocationInfo[])array.getNodeInfo();
            SANicAndLocationInfo[] nics = new SANicAndLocationInfo[old.length + 1];
            System.arraycopy(old, 0, nics, 0, old.length);
            nics[old.length] = new SANicAndLocationInfo(address, address.getHostName());
            array.setNodeInfo(nics);
        }
    }

    /**
     * A null edge holds no paths, so the answer is false; every path on an array's edge is taken
     * to be an SALinkPathImpl.
     */
    private static boolean hasPath(Edge edge, SALinkPathImpl path)
    {
        for (int i = 0; edge != null && i < edge.getLinkPath().length; i++)
        {
            SALinkPathImpl known = (SALinkPathImpl)edge.getLinkPath()[i];
            if (known.getIPAddress().equals(path.getIPAddress())
                && InternalUtilities.areByteArraysEqual(known.getControllerRef(), path.getControllerRef()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear search by address equality over the host nodes; the first match wins.
     */
    private ServerNode findHost(InetAddress address)
    {
        for (int i = 0; i < m_Nodes.size(); i++)
        {
            if (m_Nodes.elementAt(i) instanceof ServerNode && ((ServerNode)m_Nodes.elementAt(i)).getAddress().equals(address))
            {
                return (ServerNode)m_Nodes.elementAt(i);
            }
        }
        return null;
    }

    private SADeviceNode findArray(byte[] worldWideName)
    {
        for (int i = 0; i < m_Nodes.size(); i++)
        {
            if (m_Nodes.elementAt(i) instanceof SADeviceNode
                && InternalUtilities.areByteArraysEqual(((SADeviceNode)m_Nodes.elementAt(i)).getWorldWideName(), worldWideName))
            {
                return (SADeviceNode)m_Nodes.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Parents are compared by identity, so only an edge to that exact node object is found.
     */
    private static Edge findEdge(DomainNode child, DomainNode parent)
    {
        Edge[] edges = child.getConnectivity().getOutEdges();
        for (int i = 0; i < edges.length; i++)
        {
            if (edges[i].getToNode() == parent)
            {
                return edges[i];
            }
        }
        return null;
    }

    /** Discovers a host's agent again. */
    public void refreshNode(ServerNode server) throws NodeProviderException, DataStoreException
    {
        // A full discovery on the host's address; known paths are skipped, so only new arrays or
        // paths are reported.
        discoverDevices(server.getAddress());
    }

    /** Adds a device that answers no SYMbol call, under this station. */
    public void createUnidentifiedNode(String address) throws DataStoreException
    {
        Edge edge;
        synchronized (this)
        {
            // The address string serves as the name and there is no node info; nothing checks for
            // an existing node with that address, so two calls add two nodes.
            DomainNode node = new DomainNode(address, DomainNode.TYPE_UNIDENTIFIED, null);
            m_Nodes.addElement(node);
            edge = new Edge(node, getRoot(), new LinkPath[0]);
            // Saved under the lock, while the event goes out after it is released.
            m_DataStore.put(NODES_KEY, m_Nodes);
        }
        fireDomainChange(new DomainChangeEvent(this, DomainChangeEvent.DISCOVERY_DONE, new Edge[] {edge}, null));
    }

    /** @return the arrays attached directly of which only one controller was added */
    public synchronized SAPathInfo[] getIncompletePath()
    {
        Vector paths = new Vector();
        for (int i = 0; i < m_Nodes.size(); i++)
        {
            // hasIncompletePath decides which arrays qualify; the location reported is index 0 of
            // the array's node info.
            if (m_Nodes.elementAt(i) instanceof SADeviceNode && ((SADeviceNode)m_Nodes.elementAt(i)).hasIncompletePath())
            {
                SADeviceNode array = (SADeviceNode)m_Nodes.elementAt(i);
                paths.addElement(new SAPathInfo(array.getName(), ((SANicAndLocationInfo[])array.getNodeInfo())[0]));
            }
        }
        SAPathInfo[] result = new SAPathInfo[paths.size()];
        paths.copyInto(result);
        return result;
    }

    /** Adds an alert destination to a node and saves the domain. */
    public synchronized void addAlertSetting(DomainNode node, AlertSetting setting) throws DataStoreException
    {
        // The whole node list is written, not only this node.
        node.addAlertSetting(setting);
        m_DataStore.put(NODES_KEY, m_Nodes);
    }

    public void addDeviceFactory(SYMbolDeviceFactory factory)
    {
        m_DeviceFactories.addElement(factory);
    }

    private void watch(SADeviceNode array)
    {
        // Each registered factory receives every watched array; a factory added after fastStart
        // does not receive arrays that were already watched.
        for (int i = 0; i < m_DeviceFactories.size(); i++)
        {
            ((SYMbolDeviceFactory)m_DeviceFactories.elementAt(i)).startWatching(array);
        }
    }

    /** Starts watching the status of every array through the device factories. */
    public synchronized void fastStart()
    {
        // The flag is set under the lock, so a discovery waiting for the lock watches its new
        // arrays too.
        m_Watching = true;
        for (int i = 0; i < m_Nodes.size(); i++)
        {
            if (m_Nodes.elementAt(i) instanceof SADeviceNode)
            {
                watch((SADeviceNode)m_Nodes.elementAt(i));
            }
        }
    }

    /** Stops watching. */
    public void stop()
    {
        // Clears the flag so later discoveries no longer watch new arrays, then stops every
        // factory.
        m_Watching = false;
        for (int i = 0; i < m_DeviceFactories.size(); i++)
        {
            ((SYMbolDeviceFactory)m_DeviceFactories.elementAt(i)).stop();
        }
    }

    /** Sets a watched array's status; a change goes to the domain change listeners. */
    void setNodeStatus(SADeviceNode array, int status)
    {
        // Every out edge follows the status: unresponsive maps to Edge.STATUS_UNRESPONSIVE and any
        // other status to Edge.STATUS_OPTIMAL; example: STATUS_NEEDS_ATTENTION gives optimal
        // edges. Edges are set even when the node status is unchanged.
        Edge[] edges = array.getConnectivity().getOutEdges();
        for (int i = 0; i < edges.length; i++)
        {
            edges[i].setStatus(status == DomainNode.STATUS_UNRESPONSIVE ? Edge.STATUS_UNRESPONSIVE : Edge.STATUS_OPTIMAL);
        }
        // Only a real change is traced and announced, so repeated reports of one status fire no
        // event; the new status is not saved to the DataStore here.
        if (array.getStatus() != status)
        {
            Trace.println(39, "NodeProvider: status of " + array.getName() + " changed from " + array.getStatus() + " to " + status);
            array.setStatus(status);
            fireDomainChange(new DomainChangeEvent(this, DomainChangeEvent.NODE_STATUS_CHANGED, null, array));
        }
    }

    public void addDMVLogListener(DMVLogListener listener)
    {
        m_DMVLogListeners.addElement(listener);
    }

    public void removeDMVLogListener(DMVLogListener listener)
    {
        m_DMVLogListeners.removeElement(listener);
    }

    void fireDMVLog(DMVLogEvent event)
    {
        // Listeners are copied to an array first, so a listener may add or remove listeners while
        // it is being notified; the other fire methods do the same.
        Object[] listeners = m_DMVLogListeners.toArray();
        for (int i = 0; i < listeners.length; i++)
        {
            ((DMVLogListener)listeners[i]).doDMVLog(event);
        }
    }

    public void addDomainChangeListener(DomainChangeListener listener)
    {
        m_DomainChangeListeners.addElement(listener);
    }

    public void removeDomainChangeListener(DomainChangeListener listener)
    {
        m_DomainChangeListeners.removeElement(listener);
    }

    public void addOperationProgressListener(OperationProgressListener listener)
    {
        m_ProgressListeners.addElement(listener);
    }

    public void removeOperationProgressListener(OperationProgressListener listener)
    {
        m_ProgressListeners.removeElement(listener);
    }

    void fireDomainChange(DomainChangeEvent event)
    {
        Object[] listeners = m_DomainChangeListeners.toArray();
        for (int i = 0; i < listeners.length; i++)
        {
            ((DomainChangeListener)listeners[i]).domainChanged(event);
        }
    }

    /**
     * Called only from discoverDevices, with 30 after the controllers answered and 100 when it
     * finished.
     */
    private void fireProgress(int percentComplete)
    {
        Object[] listeners = m_ProgressListeners.toArray();
        for (int i = 0; i < listeners.length; i++)
        {
            ((OperationProgressListener)listeners[i]).operationProgressed(percentComplete);
        }
    }
}
