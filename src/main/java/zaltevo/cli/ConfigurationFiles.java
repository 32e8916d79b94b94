/*
 * Reads storage array nodes through a NodeProvider backed by a DataStore, prints their addresses,
 * and builds a DeviceCoupler for one named array. getDeviceCoupler stores the chosen name in
 * m_SAName, and displayDevices then filters on it; before that call the name is null and every
 * array is listed. Along the way, loadSAInfo asks the array itself for its SAInfo over its link
 * paths and stores it, so getSAInfo returns null until getDeviceCoupler has succeeded. The
 * coupler's class name comes from that SAInfo and is loaded by reflection.
 */
package zaltevo.cli;

import zaltevo.dmv.SalsaResource;
import zaltevo.dmv.internal.DMVHostNode;
import zaltevo.dmv.internal.DataStore;
import zaltevo.dmv.internal.DataStoreException;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.Edge;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.NodeProviderException;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.dmv.internal.SALinkPathImpl;
import zaltevo.dmv.internal.SANicAndLocationInfo;
import zaltevo.shared.DeviceCoupler;
import zaltevo.shared.DeviceCouplerCreationException;
import zaltevo.shared.LinkPath;
import zaltevo.shared.SALinkPath;
import zaltevo.v0710api08.symbol.ControllerDescriptor;
import zaltevo.v0710api08.symbol.ControllerRef;
import zaltevo.v0710api08.symbol.ReturnCode;
import zaltevo.v0710api08.symbol.SAIdentifier;
import zaltevo.v0710api08.symbol.SAInfo;
import zaltevo.v0710api08.symbol.SYMbolAPIClientV1;

import java.net.InetAddress;

public class ConfigurationFiles
{
    /**
     * Set only by getDeviceCoupler; null until then, which displayDevices reads as "show all
     * arrays".
     */
    private String m_SAName;
    private DataStore   m_DataStore;
    private NodeProvider  m_NodeProvider;
    /**
     * Replaced only on a successful loadSAInfo, so a failed lookup keeps the previous array's
     * info.
     */
    private SAInfo  m_SAInfo;
    private final String BLANK_STRING = "";

    public ConfigurationFiles() throws NodeProviderException,DataStoreException
    {
        m_DataStore = new DataStore(false);
        // The provider reads its nodes from this store, so the store has to be built first.
        m_NodeProvider = new NodeProvider(m_DataStore);
    }
    
    /**
     * Prints one line per outgoing edge of each matching array node: the array name, then
     * tab-separated addresses as dotted IPs when ipFlag is true, else host names. If no array node
     * matches, it throws NO_SA_IN_CONFIG_FILE_FOUND.
     */
    public void displayDevices(boolean ipFlag) throws CLIException
    {
        int nodeCount = 0;
        DomainNode[] nodeArray = m_NodeProvider.getNodes();
        for(int nodeIndex = 0;nodeIndex < nodeArray.length;nodeIndex++)    
        {
            if (nodeArray[nodeIndex] instanceof SADeviceNode)
            {
                if(m_SAName == null || m_SAName.equals(nodeArray[nodeIndex].getName()))
                {
                    // A matching array is counted even when it has no out edges, so it prints
                    // nothing yet still prevents the exception.
                    ++nodeCount;
                    Edge[] edgeArray = nodeArray[nodeIndex].getConnectivity().getOutEdges();
                    for(int edgeIndex = 0;edgeIndex < edgeArray.length;edgeIndex++)                 
                    {
                        // A fresh buffer per edge; an array "A" with two addresses prints "A", a
                        // tab, the first address, a tab, then the second.
                        StringBuffer outString = new StringBuffer(nodeArray[nodeIndex].getName());

                            if(edgeArray[edgeIndex].getToNode() instanceof DMVHostNode)
                            {
                                // For edges to a host node, the addresses come from the array
                                // node's own NIC info, so every host edge prints the same list.
                                SANicAndLocationInfo[] saNICInfo = (SANicAndLocationInfo[])nodeArray[nodeIndex].getNodeInfo();
                                
                                for(int niIndex = 0;niIndex < saNICInfo.length;niIndex++)
                                {
                                    if(ipFlag)
                                    {
                                        outString.append("\t" + saNICInfo[niIndex].getNicIp().getHostAddress());
                                    }
                                    else
                                    {
                                        outString.append("\t" + saNICInfo[niIndex].getHostName());
                                    }
                                }
                            }
                            else
                            {
                                // For any other target, the target node's info is taken as an
                                // InetAddress array.
                                InetAddress[] ipAddrs = (InetAddress[])edgeArray[edgeIndex].getToNode().getNodeInfo();
                                for(int ipIndex = 0;ipIndex < ipAddrs.length;ipIndex++)
                                {
                                    if (ipFlag)
                                    {
                                        
                                        outString.append("\t" + ipAddrs[ipIndex].getHostAddress());
                                    }
                                    else
                                    {  
                                        // InetAddress.getHostName may perform a reverse name
                                        // lookup for each address.
                                        outString.append("\t" + ipAddrs[ipIndex].getHostName());
                                    }
                                }
                            }
                        System.out.println(outString);    
                    }
                }

            }
            
        }
        if (nodeCount == 0)
        {
            throw new CLIException(CLIException.NO_SA_IN_CONFIG_FILE_FOUND);
        }
        
    }
    
  
    
    /**
     * Picks the array node whose name matches, reads its SAInfo, then creates and initializes the
     * coupler class named there. The checks and reflection steps throw rather than return null.
     */
    public DeviceCoupler getDeviceCoupler(String saName) 
            throws CLIException,
                ClassNotFoundException,
                InstantiationException,
                IllegalAccessException,
                DeviceCouplerCreationException
    {
        boolean found = false;
        int nodeCount = 0;
        String  className = null;
        Edge[]  edgeArray = null;
        LinkPath[]  linkPathArray = null;
     
        if (saName.equals(BLANK_STRING))
        {
            // An empty name is mapped to the name given to unnamed nodes, so "" selects an unnamed
            // array.
            m_SAName = SalsaResource.getString("NODE_UNNAMED_NAME");
        }
        else
        {
            m_SAName = saName;
        }
        
        DomainNode[] nodeArray = m_NodeProvider.getNodes();
        for(int nodeIndex = 0;nodeIndex < nodeArray.length;nodeIndex++)        
        {
            if (nodeArray[nodeIndex] instanceof SADeviceNode)
            {
                // Every array node is counted, not only matches, so "no arrays at all" can be told
                // apart from "name not found".
                ++nodeCount;
                if(m_SAName.equals(nodeArray[nodeIndex].getName()))
                {
                    if (found == false)
                    {
                        found = true;
                        edgeArray = nodeArray[nodeIndex].getConnectivity().getOutEdges();
                        // Only the first outgoing edge's link paths are used, both for the SAInfo
                        // query and for the coupler.
                        linkPathArray =edgeArray[0].getLinkPath();
                        // This contacts the array during the scan, so UNABLE_TO_COMMUNICATE can be
                        // thrown before a duplicate name is detected.
                        loadSAInfo(linkPathArray);
                        className = m_SAInfo.getManagementClassName(); 
                    }
                    else
                    {
                        // A second node with the same name is rejected, even though the first
                        // match already loaded its SAInfo.
                        throw new CLIException(CLIException.NON_UNIQUE_SA_NAME_IN_CONFIG_FILE);
                    }
                }
            }
            
        }
        // The empty-store case is checked first; a missing name is reported only when arrays
        // exist.
        if (nodeCount == 0)
        {
            throw new CLIException(CLIException.NO_SA_IN_CONFIG_FILE_FOUND);
        }  
        else if (found == false)
        {
            throw new CLIException(CLIException.SANAME_NOT_IN_CONFIG_FILES);
        }         
  
        SALinkPath[] saLinkPathArray = new SALinkPath[linkPathArray.length];
        for (int lpIndex = 0;lpIndex < linkPathArray.length;lpIndex++)
        {
            // The elements are cast one by one because initialization needs SALinkPath elements.
            saLinkPathArray[lpIndex] = (SALinkPath)linkPathArray[lpIndex];
        }
        Class deviceCouplerClass = Class.forName(className);
        // The loaded class needs an accessible no-argument constructor; reflection failures reach
        // the caller as the declared exceptions.
        DeviceCoupler deviceCoupler = (DeviceCoupler)deviceCouplerClass.newInstance();
        // The coupler is initialized with the same link paths that were used to read the SAInfo.
        deviceCoupler.initialization(saLinkPathArray);
        
        return deviceCoupler;
    }
    
    public SAInfo getSAInfo()
    {
        return m_SAInfo;
    }
    /**
     * Tries the link paths in order and keeps the SAInfo from the first one whose controller bind
     * returns RETCODE_OK. Any exception on a path, including a failed cast, skips to the next
     * path. If none succeeds, it throws UNABLE_TO_COMMUNICATE.
     */
    private void loadSAInfo(LinkPath[] linkPathArray) throws CLIException
    {
        SAInfo saInfo =  null; 
        SALinkPathImpl saLinkPath = null;
        for (int lpIndex = 0;lpIndex < linkPathArray.length;lpIndex++)
        {
            saLinkPath = (SALinkPathImpl)linkPathArray[lpIndex];
            try
            {
                SYMbolAPIClientV1 client = new SYMbolAPIClientV1( saLinkPath.getIPAddress(),
                               SYMbolAPIClientV1.SYMBOL_PORT, true);
                ControllerRef ref = new ControllerRef();
                ref.setRefToken( saLinkPath.getControllerRef() );
                SAIdentifier ident = new SAIdentifier();
                ident.setWorldWideName( saLinkPath.getSAId() );
                ControllerDescriptor desc = new ControllerDescriptor();
                // The descriptor names the controller by its ref token and the array by its
                // world-wide name, both taken from the link path.
                desc.setControllerRef( ref );
                desc.setSaId( ident );
                // Read the SA info from the first controller whose bind succeeds
                if (client.bindToController(desc).getValue() == ReturnCode.RETCODE_OK )
                {
                    saInfo = client.getSAInfo();
                    break;
                }
            }
            catch (Exception e)
            {
                // try the next link path
            }
            
        }
        // saInfo stays null both when every bind fails and when every path throws.
        if (saInfo == null)
        {
            throw new CLIException(CLIException.UNABLE_TO_COMMUNICATE);
        }
        else
        {
            m_SAInfo = saInfo;
        }
    }
}
