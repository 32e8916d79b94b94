/*
 * Parses command-line arguments, then prints usage, lists the storage arrays known from
 * configuration files, or runs a script of commands against one storage array. main calls
 * performOpp, which runs parseArgs and validateArgs and then dispatches to one of these modes. The
 * script path opens input and output and obtains a DeviceCoupler, either from configuration files
 * by array name or by discovering controllers at one or two given addresses, and the coupler
 * creates the script engine. The engine runs the script once as a syntax check unless that is
 * turned off, then for real, and can be rebuilt and resumed at a line and column when a new
 * password is needed. Every outcome is an integer code that exitApp turns into a message and the
 * process exit status. Failure sites leave their message arguments in m_MessageArgs or related
 * fields for exitApp to read.
 */
package zaltevo.cli;

import zaltevo.dmv.SalsaResource;
import zaltevo.dmv.VersionStamp;
import zaltevo.dmv.internal.InternalResource;
import zaltevo.dmv.internal.InternalUtilities;
import zaltevo.dmv.internal.SALinkPathImpl;
import zaltevo.dmv.scriptframe.Resource;
import zaltevo.shared.DeviceCoupler;
import zaltevo.shared.ScriptEngineControl;
import zaltevo.shared.ScriptExceptionControl;
import zaltevo.v0710api08.symbol.AccessibleController;
import zaltevo.v0710api08.symbol.ControllerDescriptor;
import zaltevo.v0710api08.symbol.DiscoveryResponse;
import zaltevo.v0710api08.symbol.ReturnCode;
import zaltevo.v0710api08.symbol.SAInfo;
import zaltevo.v0710api08.symbol.SYMbolAPIClientV1;
import zaltevo.v0710api08.symbol.UnicodeTranslator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Vector;

public class CommandLineInterface 
{
    /**
     * Starts true; the execute-only argument clears it, so performScript skips the syntax-only
     * pass made with execute(true).
     */
    private boolean             m_CheckSyntax;
    private boolean             m_DisplayDevices;
    private boolean             m_DisplayIPs;
    private boolean             m_DisplayHelp;
    /**
     * Stays null until initInputFile succeeds; performScript's IOException handler relies on that
     * to tell a missing script from an output failure.
     */
    private BufferedReader      m_InputBuffer;
    private BufferedWriter      m_OutputBuffer;
    private File                m_OutputFile;
    private File                m_ScriptFile;
    /**
     * Arguments handed from the failure site to exitApp's MessageFormat call. What slot 0 holds
     * depends on the exit code, for example a host name for NO_STORAGE_ARRAY_AT_ADDRESS or the
     * syntax message for INVALID_SCRIPT_SYNTAX.
     */
    private Object []           m_MessageArgs;
    private String              m_Password;
    /**
     * Null when no name was given. An empty string stands for an unnamed array and is compared
     * through the NODE_UNNAMED_NAME resource text.
     */
    private String              m_SAName;
    /**
     * Inline script text; a script run needs exactly one of this and m_ScriptFile.
     */
    private String				m_Commands;
    /**
     * Labels of the distinct arrays found by loadDeviceCoupler, deduplicated by world wide name;
     * exitApp lists them on name errors.
     */
    private String []           m_StorageArrayNames;
    /**
     * Resolved addresses in command-line order, and element i lines up with discoveryResponse[i]
     * in loadDeviceCoupler and getSAPaths. When it is empty, the array is looked up in
     * configuration files instead.
     */
    private Vector              m_IPAddresses;
    /**
     * Set only on the configuration-file paths. In the SANAME_NOT_UNIQUE case, exitApp lists
     * devices from these files when this is non-null and from m_StorageArrayNames otherwise.
     */
    private ConfigurationFiles  m_ConfigurationFiles;
    private DeviceCoupler      m_DeviceCoupler;
    private SAInfo              m_SAInfo;
    private ScriptEngineControl m_ScriptEngine;
    
    /**
     * Enforced in validateArgs for script runs; the second-address handling in loadDeviceCoupler
     * and specifySameStorageArray assume at most two addresses.
     */
    private final int MAX_ADDRESSES = 2;    
    
    /**
     * These codes become the process exit status through System.exit and select the message in
     * exitApp. INTERNAL_ERROR has no case there, so the default branch prints it.
     */
    private static final int SUCCESSFUL                        = 0;
    private static final int INVALID_USAGE                     = 1;
    private static final int SCRIPT_FILE_DOES_NOT_EXIST        = 2;
    private static final int ERROR_OPENING_OUTPUT_FILE         = 3;
    private static final int NO_STORAGE_ARRAY_AT_ADDRESS       = 4;
    private static final int ADDRESSES_SPECIFY_DIFFERENT_ARRAYS= 5;
    private static final int NO_SANAME_FOR_HOST_AGENT_CONNECT  = 6;
    private static final int SANAME_NOT_AT_ADDRESS             = 7;
    private static final int SANAME_NOT_UNIQUE                 = 8;
    private static final int SANAME_NOT_IN_CONFIG_FILES        = 9;
    private static final int NO_MANAGEMENT_CLASS_FOR_SA        =10;
    private static final int NO_SA_IN_CONFIG_FILE_FOUND        =11;
    private static final int INTERNAL_ERROR                    =12;
    private static final int INVALID_SCRIPT_SYNTAX             =13;
    private static final int UNABLE_TO_COMMUNICATE             =14;
    private static final int DUPLICATE_ARGUMENT                =15;
    private static final int EXECUTION_ERROR                   =16;

    private static final String BLANK_STRING = "";

    /**
     * All other fields stay null until parseArgs sets them, and the duplicate checks in parseArgs
     * and the combination checks in validateArgs depend on that.
     */
    public CommandLineInterface()
    {
        m_CheckSyntax    = true;
        m_DisplayDevices = false;
        m_DisplayIPs     = false;
        m_DisplayHelp    = false;
        m_IPAddresses    = new Vector();        
    }
    
    /**
     * Requires m_StorageArrayNames to have been filled by loadDeviceCoupler; each label is printed
     * on its own line after a tab.
     */
    private void displayDevices()
    {
        for (int i = 0; i < m_StorageArrayNames.length; i++)
        {
            System.out.println(new StringBuffer("\t").append(m_StorageArrayNames[i])
                                                     .toString());
        }
    }
    
    /**
     * Prints the message for returnValue, adds the failure line for any non-zero code, and ends
     * the JVM with that code, so it does not return.
     */
    private void exitApp(int returnValue)
    {
        
        switch (returnValue)
        {
        case SUCCESSFUL:
            System.out.println(CLIResource.getString("SUCCESSFUL_MESSAGE"));
            break;
        case INVALID_USAGE:
            // Non-null here only when performOpp caught an UnknownHostException, and slot 0 then
            // holds that exception's message.
            if (m_MessageArgs != null)
            {
                System.out.println(MessageFormat.format(CLIResource.getString("UNKNOWN_IP_MESSAGE"), m_MessageArgs));
            }
            else
            {
                System.out.println(CLIResource.getString("INVALID_USAGE_MESSAGE"));
            }
            printUsage();
            break;
        case SCRIPT_FILE_DOES_NOT_EXIST:
            {
                Object [] messageArgs = new Object [] {m_ScriptFile};
                System.out.println(MessageFormat.format(CLIResource.getString("SCRIPT_FILE_NOT_FOUND"), messageArgs));     
            }
            break;
        case ERROR_OPENING_OUTPUT_FILE:
            {
                Object [] messageArgs = new Object [] {m_OutputFile};
                System.out.println(MessageFormat.format(CLIResource.getString("CANT_OPEN_OUTPUT_FILE"), messageArgs));
            }
            break;
        case NO_STORAGE_ARRAY_AT_ADDRESS:
            // Holds a host name when an exception occurred at a particular address. The case where
            // discovery succeeded but found no arrays does not set it.
            if (m_MessageArgs != null)
            {
                System.out.println(MessageFormat.format(CLIResource.getString("CONNECTION_FAILED_MESSAGE_IP"), m_MessageArgs));
            }
            else
            {
                System.out.println(CLIResource.getString("CONNECTION_FAILED_MESSAGE_NO_IP"));
            }
            break;

        case ADDRESSES_SPECIFY_DIFFERENT_ARRAYS:
            System.out.println(CLIResource.getString("IP_ADDRESSES_OF_DIFFERENT_ARRAYS"));
            break;
        case NO_SANAME_FOR_HOST_AGENT_CONNECT:
            System.out.println(CLIResource.getString("NO_SA_NAME_SPECIFIED"));
            displayDevices();
            System.out.println();
            break;
        case SANAME_NOT_AT_ADDRESS:
            {
                Object [] messageArgs = new Object [1];
                // An empty name means the unnamed array, so the NODE_UNNAMED_NAME text is shown
                // instead of a blank.
                if (m_SAName.equals(BLANK_STRING))
                {
                    messageArgs[0] = SalsaResource.getString("NODE_UNNAMED_NAME");
                }
                else
                {
                    messageArgs[0] = m_SAName;
                }
                System.out.println(MessageFormat.format(CLIResource.getString("SA_NAME_NOT_AT_ADDRESS"), messageArgs));
                displayDevices();
                System.out.println();
            }
            break;
        case SANAME_NOT_UNIQUE:
            {
                Object [] messageArgs = new Object [1];
                if (m_SAName.equals(BLANK_STRING))
                {
                    messageArgs[0] = SalsaResource.getString("NODE_UNNAMED_NAME");
                }
                else
                {
                    messageArgs[0] = m_SAName;
                }
                
                // Non-null means the name was looked up in configuration files, so the candidates
                // are listed from there instead of from discovery.
                if (m_ConfigurationFiles != null)
                {
                    System.out.println(MessageFormat.format(CLIResource.getString("NON_UNIQUE_SA_NAME_IN_CONFIG_FILES"), messageArgs));            
                    try
                    {
                       m_ConfigurationFiles.displayDevices(false);
                    }
                    catch (Exception e)
                    {
                        /* failures while listing the devices are ignored */
                    }
                }
                else
                {
                    System.out.println(MessageFormat.format(CLIResource.getString("NON_UNIQUE_SA_NAME_AT_ADDRESS"),
                            messageArgs));
                    displayDevices();
                }
                System.out.println();
            }
            break;
        case SANAME_NOT_IN_CONFIG_FILES:
            {
                Object [] messageArgs = new Object [1];
                if (m_SAName.equals(BLANK_STRING))
                {
                    messageArgs[0] = SalsaResource.getString("NODE_UNNAMED_NAME");
                }
                else
                {
                    messageArgs[0] = m_SAName;
                }
                
                System.out.println(MessageFormat.format(CLIResource.getString("SANAME_NOT_IN_CONFIG_FILES"), messageArgs));
            }
            break;
        case NO_MANAGEMENT_CLASS_FOR_SA:
            {
                // The message takes the tool version, the array label, the firmware and
                // application versions as dotted strings from toVersionString, and the management
                // class name that failed to load. m_SAInfo must have been set by a
                // ClassNotFoundException handler.
                Object [] messageArgs = new Object [5];

                messageArgs[0] = VersionStamp.getVersion();
                messageArgs[1] = UnicodeTranslator.getString(m_SAInfo.getStorageArrayLabel().getValue());
                messageArgs[2] = toVersionString(m_SAInfo.getFwVersion());
                messageArgs[3] = toVersionString(m_SAInfo.getAppVersion());
                messageArgs[4] = m_SAInfo.getManagementClassName();

                System.out.println(MessageFormat.format(InternalResource.getString("MANAGEMENT_CLASS_NOT_FOUND"), messageArgs));
                System.out.println();
            }
            break;
        case NO_SA_IN_CONFIG_FILE_FOUND:
            // The device-listing mode also maps its CLIException to this code, so the wording
            // follows whether that mode was requested.
            if (m_DisplayDevices)
            {
                System.out.println(CLIResource.getString("NO_SAS_IN_CONFIG_FILE_DISPLAY"));
            }
            else
            {
                System.out.println(CLIResource.getString("NO_SAS_IN_CONFIG_FILE"));
            }
            break;
        case INVALID_SCRIPT_SYNTAX:
        	// Slot 0 is the message of the syntax ScriptExceptionControl, printed as is.
        	System.out.println(m_MessageArgs[0]);
            break;
        case UNABLE_TO_COMMUNICATE:
            {
                Object [] messageArgs = new Object [1];
                if (m_SAName.equals(BLANK_STRING))
                {
                    messageArgs[0] = SalsaResource.getString("NODE_UNNAMED_NAME");
                }
                else
                {
                    messageArgs[0] = m_SAName;
                }
                System.out.println(MessageFormat.format(InternalResource.getString("CLASS_INSTANTIATION_EXCEPTION"), messageArgs));
                System.out.println();
            }
            break;
        case DUPLICATE_ARGUMENT:
            System.out.println(MessageFormat.format(CLIResource.getString("DUPLICATE_ARGUMENT_MESSAGE"), m_MessageArgs));
            printUsage();
            break;
        case EXECUTION_ERROR:
        	System.out.println(Resource.getString("SE_EXECUTING_SCRIPT_HALTED"));
        	break;
        default:
            {
                Object [] messageArgs = new Object [1];
                // INTERNAL_ERROR has no case of its own and lands here, so its numeric code, 12,
                // is substituted into the message.
                messageArgs[0] = new Integer(returnValue);
                System.out.println(MessageFormat.format(CLIResource.getString("INTERNAL_ERROR_MESSAGE"), messageArgs));            
            }
            break;
        }
        // Every non-zero code adds the common failure line after its specific message.
        if (returnValue != SUCCESSFUL)
        {
            System.out.println(CLIResource.getString("FAILURE_MESSAGE"));
        }
        System.exit(returnValue);
    }

    /**
     * Builds one link path for each controller, across all responses, whose world wide name
     * matches the chosen array. Response i is paired with element i of m_IPAddresses, so both must
     * be in the same order and no response may be null. Each path carries the address, its host
     * name, a descriptor joining the controller reference with the chosen array's id, 0, and
     * whether that response came from an agent. Example: with array X chosen, and addresses A and
     * B each reporting one controller of X and one of Y, the result is two paths, one per address.
     */
    private SALinkPathImpl [] getSAPaths(DiscoveryResponse [] discoveryResponses, SAInfo saInfo)
    {
        Vector saPaths = new Vector();
        
        for (int i = 0; i < discoveryResponses.length; i++)
        {
            AccessibleController [] accessibleControllers = discoveryResponses[i].getControllers();
            InetAddress          ipAddress = (InetAddress)m_IPAddresses.elementAt(i);
            
            for (int j = 0; j < accessibleControllers.length; j++)
            {
                if (InternalUtilities.areByteArraysEqual((accessibleControllers[j].getSaId().getWorldWideName()),
                    (saInfo.getSaId().getWorldWideName())))
                {
                    ControllerDescriptor controllerDescriptor = new ControllerDescriptor();
                    
                    controllerDescriptor.setControllerRef(accessibleControllers[j].getThisController());
                    controllerDescriptor.setSaId(saInfo.getSaId());
            
                    saPaths.addElement(new SALinkPathImpl(ipAddress, ipAddress.getHostName(), controllerDescriptor, 
                                       0, discoveryResponses[i].getResponseFromAgent()));
                }
            }
        }
        
        // copyInto needs a target at least as long as the vector, hence the size taken from
        // saPaths.
        SALinkPathImpl [] saPathsAsArray = new SALinkPathImpl[saPaths.size()];
        saPaths.copyInto(saPathsAsArray);

        return (saPathsAsArray);
    }
    
    /**
     * Returns one label per distinct world wide name, in first-seen order, and replaces a blank
     * label with the NODE_UNNAMED_NAME text. A null vector gives an empty array. Different arrays
     * that share a label still produce repeated labels, and verifyName reports that as not unique.
     */
    private String [] getUniqueSAs(Vector saInfoVector)
    {
        int j = 0;

        Vector saLabelVector = new Vector();
        if (saInfoVector == null)
        {
            return (new String[0]);
        }
        
        for (int i = 0; i < saInfoVector.size(); i++)
        {
            if (i == 0)
            {
                j = 0;
            }
            else
            {
                // Stops at the first earlier entry with the same world wide name, leaving j below
                // i; if none matches, j ends equal to i and the entry counts as new. Example with
                // entries X, Y, X: at i=2 the loop stops at j=0, so only entries 0 and 1 give
                // labels.
                for (j = 0; j < i; j++)
                {
                    if (InternalUtilities.areByteArraysEqual(((SAInfo)saInfoVector.elementAt(j)).getSaId().getWorldWideName(),
                                                    ((SAInfo)saInfoVector.elementAt(i)).getSaId().getWorldWideName()))
                    {                   
                        break;
                    }
                }
            }
            
            if (j == i)
            {
                String saName = UnicodeTranslator.getString(((SAInfo)saInfoVector.elementAt(i)).getStorageArrayLabel().getValue());
                if (saName.equals(""))
                {
                    saName = SalsaResource.getString("NODE_UNNAMED_NAME");
                }
                saLabelVector.addElement(saName);
            }
        }       
        
        String [] saLabelsAsArray = new String [saLabelVector.size()];
        
        if (saLabelVector.size() != 0)
        {
            saLabelVector.copyInto(saLabelsAsArray);
        }
        return (saLabelsAsArray);
    }

    /**
     * Reads from the script file if one was given, otherwise from the inline command text.
     * performScript calls this again after the syntax pass to get a reader positioned at the
     * start. A file that cannot be opened throws FileNotFoundException.
     */
    private void initInputFile() throws FileNotFoundException   
    {
        if (m_ScriptFile == null)
        {
        	m_InputBuffer = new BufferedReader(new StringReader(m_Commands));
        }
        else
        {
        	m_InputBuffer = new BufferedReader(new FileReader(m_ScriptFile));
        }
    }

    /**
     * Output goes to the named file, which FileWriter creates or truncates, or to standard output
     * through a PrintWriter created with autoflush.
     */
    private void initOutputFile() throws IOException
    {
        if (m_OutputFile == null)
        {
            m_OutputBuffer = new BufferedWriter(new PrintWriter(System.out, true));
        }
        else
        {
            m_OutputBuffer = new BufferedWriter(new FileWriter(m_OutputFile));
        }
    }
    
    /**
     * Connects to each address, discovers its controllers and binds to each one to collect array
     * information. It then picks one array and loads that array's management class as the
     * DeviceCoupler. The checks run in this order, and later ones are skipped once a
     * non-SUCCESSFUL code is set: any address failing, no arrays found, two addresses with no
     * array in common, several arrays but no name given, a name that is missing or not unique, and
     * finally the class load.
     */
    private int loadDeviceCoupler()
    {
    	int returnVal = SUCCESSFUL;
        SYMbolAPIClientV1        symClient              = null;
        Vector              vSAInfos               = new Vector();
        int                 size = m_IPAddresses.size();
    
        DiscoveryResponse []    discoveryResponse = new DiscoveryResponse[size];
           
        SAInfo              saInfo = null;
            
        for (int i = 0; i < size; i++)
        {
            try
            {
                // A new client is made for each address on the fixed SYMbol port. The same client
                // then binds to each controller of that address and reads its information.
                symClient = new SYMbolAPIClientV1((InetAddress)m_IPAddresses.elementAt(i),
                                                  SYMbolAPIClientV1.SYMBOL_PORT, true);
                                
                discoveryResponse[i] = symClient.discoverControllers();
                AccessibleController [] accessibleControllers = discoveryResponse[i].getControllers();
                
                /* for the second address, only bind to the controllers if the first
                 * response came from an agent
                 */
                if (i != 1 || (discoveryResponse[i-1] != null && discoveryResponse[i-1].getResponseFromAgent()))
                {  
                    /* if this is the nonagent guy, don't keep the agent responses */
                    if (!discoveryResponse[i].getResponseFromAgent())
                    {
                        // A response that did not come from an agent discards whatever the first
                        // address contributed. Example: the first address answers as an agent with
                        // arrays X and Y, and the second answers directly with X; only the second
                        // address's entries remain. When the first response was not from an agent,
                        // the second address is discovered but not bound. Its response is then
                        // used only by specifySameStorageArray and getSAPaths.
                        vSAInfos = new Vector();
                    }
                    
                for (int j = 0; j < accessibleControllers.length; j++)
                {
                    ControllerDescriptor  controllerDesc = new ControllerDescriptor();
                        
                    controllerDesc.setControllerRef(accessibleControllers[j].getThisController());
                    controllerDesc.setSaId(accessibleControllers[j].getSaId());
                    
                    // Only controllers that bind with RETCODE_OK contribute, and getSAInfo is read
                    // right after each successful bind.
                    if (symClient.bindToController(controllerDesc).getValue()
                        == ReturnCode.RETCODE_OK)
                    {
                        vSAInfos.addElement(symClient.getSAInfo());
                    }
                    }
                }
            }
            catch (Exception e)
            {
                // An exception at this address records its host name and moves on, so later
                // addresses are still tried. discoveryResponse[i] stays null if discovery itself
                // threw, and when several addresses fail the last host name is kept.
                m_MessageArgs = new Object [1];
                m_MessageArgs[0] = ((InetAddress)m_IPAddresses.elementAt(i)).getHostName();
                returnVal = NO_STORAGE_ARRAY_AT_ADDRESS;
                continue;
            }
        }
        if (returnVal == SUCCESSFUL)
        {
            // Zero distinct labels means no controller bound successfully at any address.
            m_StorageArrayNames = getUniqueSAs(vSAInfos);
            if (m_StorageArrayNames.length == 0)
            {
                returnVal = NO_STORAGE_ARRAY_AT_ADDRESS;
            }
            else if ((size == 2) && !(specifySameStorageArray(discoveryResponse)))
            {
                returnVal = ADDRESSES_SPECIFY_DIFFERENT_ARRAYS;
            }
        }
        // Several arrays are reachable and no name was given, so the user must choose one; exitApp
        // lists m_StorageArrayNames.
        if ((returnVal == SUCCESSFUL) && (m_StorageArrayNames.length > 1) && (m_SAName == null))
        {
            m_MessageArgs = new Object [1];
            m_MessageArgs[0] = m_StorageArrayNames;
            returnVal = NO_SANAME_FOR_HOST_AGENT_CONNECT;
        }
        if (returnVal == SUCCESSFUL)
        {
            if (m_SAName != null)
            {
                // verifyName first confirms the name occurs exactly once among the distinct
                // labels. The loop then takes the first SAInfo whose label matches, using the same
                // blank-to-NODE_UNNAMED_NAME mapping on both sides.
                if ((returnVal = verifyName(m_StorageArrayNames)) == SUCCESSFUL)
                {
                    for (int i = 0; i < vSAInfos.size(); i++)
                    {
                        String nameSpecifiedAsArg;
                        if (m_SAName.equals(BLANK_STRING) == true)
                        {
                            nameSpecifiedAsArg = SalsaResource.getString("NODE_UNNAMED_NAME");
                        }
                        else
                        {
                            nameSpecifiedAsArg = m_SAName;
                        }
                        String nameFromSAInfo = UnicodeTranslator.getString(
                                                                            ((SAInfo)vSAInfos.elementAt(i)).getStorageArrayLabel().getValue());
                        if (nameFromSAInfo.equals(BLANK_STRING) == true)
                        {
                            nameFromSAInfo = SalsaResource.getString("NODE_UNNAMED_NAME");
                        }
                        if (nameSpecifiedAsArg.equals(nameFromSAInfo) == true)
                        {
                            saInfo = (SAInfo)vSAInfos.elementAt(i);
                            break;
                        }
                    }
                }
            }
            else
            {
                // Without a name, exactly one distinct array is left here, since zero or several
                // were rejected above, so the first collected entry belongs to it.
                saInfo = (SAInfo)vSAInfos.elementAt(0);
            }
        }
        if (returnVal == SUCCESSFUL)
        {   
            // Paths cover every controller of the chosen array at every address, including those
            // at an address that was not bound.
            SALinkPathImpl [] saPaths = getSAPaths(discoveryResponse, saInfo);
            
            try
            {   
                // Loads the management class named by the array by reflection and calls
                // initialization with all paths. A class that cannot be constructed or cast to
                // DeviceCoupler ends up in the generic handler below.
                m_DeviceCoupler = (DeviceCoupler)Class.forName(saInfo.getManagementClassName()).newInstance();
                m_DeviceCoupler.initialization(saPaths);
            }
            catch (ClassNotFoundException e)
            {
                // Kept so exitApp can report the array's label, versions and the missing class
                // name.
                m_SAInfo = saInfo;
                returnVal = NO_MANAGEMENT_CLASS_FOR_SA;
            }
            catch (Exception e)
            {
                // The array's label becomes m_SAName, so exitApp's communication message names
                // this array.
                m_SAName = UnicodeTranslator.getString(saInfo.getStorageArrayLabel().getValue());
                returnVal = UNABLE_TO_COMMUNICATE;
            }
        }
        return (returnVal);
    }

    /**
     * Obtains m_DeviceCoupler from configuration files by array name when no address was given,
     * and through discovery otherwise. On success the coupler creates m_ScriptEngine over the
     * current input and output buffers. restartScript calls this again after a shutdown, and the
     * existing buffers are then reused, not reopened.
     */
    private int loadScriptEngine()
    {
        int               returnVal = SUCCESSFUL;
     
        if (m_IPAddresses.size() == 0)
        {
            try
            {
                m_ConfigurationFiles = new ConfigurationFiles();        
                // validateArgs requires a name when no address is given, so m_SAName is non-null
                // here.
                m_DeviceCoupler = m_ConfigurationFiles.getDeviceCoupler(m_SAName);
            }
            catch (CLIException e)
            {
                // Each known CLIException type maps to its matching exit code, and unknown types
                // become INTERNAL_ERROR.
                switch (e.getType())
                {
                    case CLIException.NON_UNIQUE_SA_NAME_IN_CONFIG_FILE: /* multiple storage array name matches */
                        returnVal = SANAME_NOT_UNIQUE;
                        break;
                    case CLIException.NO_SA_IN_CONFIG_FILE_FOUND: /* no storage arrays in the configuration files */
                        returnVal = NO_SA_IN_CONFIG_FILE_FOUND;
                        break;
                    case CLIException.SANAME_NOT_IN_CONFIG_FILES: /* no storage array name match */
                        returnVal = SANAME_NOT_IN_CONFIG_FILES;
                        break;
                    case CLIException.UNABLE_TO_COMMUNICATE: /* unable to communicate */
                    	returnVal = UNABLE_TO_COMMUNICATE;
                    	break;
                    default:
                        returnVal = INTERNAL_ERROR;
                }
            }
            catch (ClassNotFoundException e)
            {
                // Takes the SAInfo from the configuration files for exitApp's
                // NO_MANAGEMENT_CLASS_FOR_SA message.
                m_SAInfo = m_ConfigurationFiles.getSAInfo();
                returnVal = NO_MANAGEMENT_CLASS_FOR_SA;
            }
            catch (InstantiationException ie)
            {
            	// Failure to construct the management class is reported as a communication
            	// failure, as in loadDeviceCoupler.
            	returnVal = UNABLE_TO_COMMUNICATE;
            }
            catch (IllegalAccessException ie)
            {
            	returnVal = UNABLE_TO_COMMUNICATE;
            }
            catch (Exception e)
            {
                returnVal = INTERNAL_ERROR;
            }
        }
        else
        {
            returnVal = loadDeviceCoupler();
        }
        
        if (returnVal == SUCCESSFUL)
        {
            m_ScriptEngine = m_DeviceCoupler.createCLIScriptEngine(m_InputBuffer, m_OutputBuffer);
        }
        return (returnVal);
    }
    
    /**
     * Runs the whole command and always finishes through exitApp. Any Throwable escaping
     * performOpp, errors included, becomes INTERNAL_ERROR.
     */
    public static void main(String[] args)
    {
        int exitValue = SUCCESSFUL;

        CommandLineInterface cli = new CommandLineInterface();
        
        try
        {
        	exitValue = cli.performOpp(args);
        }
        catch (Throwable t)
        {
            exitValue = INTERNAL_ERROR;
        }
        
        cli.exitApp(exitValue);
    }
    
    /**
     * Walks the arguments once. Recognized options set a flag or take the next argument as their
     * value, and anything else is resolved as a host name or address. A repeated option stops
     * parsing and throws DUPLICATE_ARGUMENT naming it. An option without its value throws
     * ArrayIndexOutOfBoundsException from args[++i], and performOpp handles both that and
     * UnknownHostException. Options are compared with strings from CLIResource.
     */
    private void parseArgs(String[] args) throws   NullPointerException, 
                                                   ArrayIndexOutOfBoundsException,
                                                   UnknownHostException,
                                                   CLIException
    {
        String currentArg = "";
        boolean invalidArg = false;
        
        for (int i = 0; i < args.length; i++)
        {
            currentArg = args[i];
            if (currentArg.equals(CLIResource.getString("HELP_ARG")))
            {
                if (m_DisplayHelp)
                {
                    invalidArg = true;
                    break;
                }
                m_DisplayHelp = true;
            }
            else if (currentArg.equals(CLIResource.getString("DISPLAY_ARG")))
            {
                if (m_DisplayDevices)
                {
                    invalidArg = true;
                    break;
                }
                m_DisplayDevices = true;
            }
            else if (currentArg.equals(CLIResource.getString("DISPLAY_IP_ARG")))
            {
                if (m_DisplayIPs)
                {
                    invalidArg = true;
                    break;
                }
                m_DisplayIPs = true;
            }
            else if (currentArg.equals(CLIResource.getString("SA_ARG")))
            {
                if (m_SAName != null)
                {
                    invalidArg = true;
                    break;
                }
                // ++i consumes the value so the loop does not treat it as an address, and a value
                // that looks like an option is still taken literally.
                m_SAName = args[++i];
            }
            else if (currentArg.equals(CLIResource.getString("EXECUTE_ONLY_ARG")))
            {
                if (m_CheckSyntax == false)
                {
                    invalidArg = true;
                    break;
                }
                m_CheckSyntax = false;
            }
            else if (currentArg.equals(CLIResource.getString("PASSWORD_ARG")))
            {
                if (m_Password != null)
                {
                    invalidArg = true;
                    break;
                }
                m_Password = args[++i];
            }
            else if (currentArg.equals(CLIResource.getString("OUTPUT_ARG")))
            {
                if (m_OutputFile != null)
                {
                    invalidArg = true;
                    break;
                }
                m_OutputFile = new File(args[++i]);
            }
            else if (currentArg.equals(CLIResource.getString("SCRIPT_FILE_ARG")))
            {
            	if (m_ScriptFile != null)
            	{
            		invalidArg = true;
            		break;
            	}
            	
            	m_ScriptFile = new File(args[++i]);
            }
            else if (currentArg.equals(CLIResource.getString("COMMAND_ARG")))
            {
            	if (m_Commands != null)
            	{
            		invalidArg = true;
            		break;
            	}
            	
            	m_Commands = args[++i];
            }
            else
            {
                // getByName resolves host names or parses literal addresses. No count limit
                // applies here, since validateArgs enforces MAX_ADDRESSES.
                m_IPAddresses.addElement(InetAddress.getByName(args[i]));
            }
        }
        // currentArg still holds the repeated option because the loop broke right after reading
        // it.
        if (invalidArg)
        {
            /* type 0: duplicate argument */
            throw (new CLIException(CLIException.DUPLICATE_ARGUMENT,
                currentArg));           
        }
    }

    /**
     * Turns parse and validation exceptions into exit codes, then runs exactly one mode: help,
     * device listing from configuration files with the display-IP flag passed through, or the
     * script. Any exception not listed here, such as a missing option value, counts as invalid
     * usage.
     */
    private int performOpp(String[] args)
    {
        int exitValue = SUCCESSFUL;
        
         try
        {
        	parseArgs(args);
            exitValue = validateArgs();
        }
        catch (UnknownHostException e)
        {
            m_MessageArgs = new Object [1];
            m_MessageArgs[0] = e.getMessage();
            exitValue = INVALID_USAGE;
        }
        catch (CLIException e)
        {
            switch (e.getType())
            {
                case CLIException.DUPLICATE_ARGUMENT: /* duplicate argument */
                    m_MessageArgs = new Object [1];
                    m_MessageArgs[0] = e.getMessage();
                    exitValue = DUPLICATE_ARGUMENT;
                    break;
                default:
                    exitValue = INTERNAL_ERROR;
            }
        }
        catch (Exception e)
        {               
            /* any other exception is treated as an error in the arguments */
            exitValue = INVALID_USAGE;
        }
        
        if (exitValue == SUCCESSFUL)
        {
            if (m_DisplayHelp)
            {
                printUsage();
            }
            else if (m_DisplayDevices)
            {
                try
                {
                    m_ConfigurationFiles = new ConfigurationFiles();
                    m_ConfigurationFiles.displayDevices(m_DisplayIPs);                                                                                  
                    System.out.println();
                }
                catch (CLIException e)
                {
                    // Any CLIException while listing is reported as no arrays found in the
                    // configuration files.
                    exitValue = NO_SA_IN_CONFIG_FILE_FOUND;
                }
                catch (Exception e)
                {
                    exitValue = INTERNAL_ERROR;
                }
            }
            else
            {
                exitValue = performScript();
            }
        }
        return(exitValue);
    }
    
    /**
     * Opens input and output, builds the engine, applies the password, optionally runs a
     * syntax-only pass, then executes the script. After the syntax pass the reader is closed,
     * reopened at the start and handed to the engine with initialize, so the real run gets a fresh
     * reader instead of the one the syntax pass used.
     */
    private int performScript()
    {
    	int                  returnVal = SUCCESSFUL;
        
        try
        {
            initInputFile();
            initOutputFile();
            returnVal = loadScriptEngine();
            
            if (returnVal == SUCCESSFUL)
            {
                if (m_Password != null)
                {
                    m_ScriptEngine.usePassword(m_Password);
                }
    
                if (m_CheckSyntax)
                {
                	System.out.println(Resource.getString("SE_PERFORMING_SYNTAX_CHECK"));
                    m_ScriptEngine.execute(true);
                    m_InputBuffer.close();
                    // Nulling first means a failed reopen is reported by the IOException handler
                    // as a missing script file, not as an output error.
                    m_InputBuffer = null;
                    initInputFile();
                    m_ScriptEngine.initialize(m_InputBuffer);
                    System.out.println(Resource.getString("SE_SYNTAX_CHECK_COMPLETE"));
                }
    
            	System.out.println(Resource.getString("SE_EXECUTING_SCRIPT"));
                m_ScriptEngine.execute(false);
            	System.out.println(Resource.getString("SE_EXECUTING_SCRIPT_COMPLETE"));
            }
        }
        catch (IOException e)
        {
            // m_InputBuffer is still null when the first initInputFile failed or the reopen after
            // the syntax pass failed. Any other IOException, including one from initOutputFile, is
            // reported as an output-file error.
            if (m_InputBuffer == null)
            {
                returnVal = SCRIPT_FILE_DOES_NOT_EXIST;
            }
            else
            {
                returnVal = ERROR_OPENING_OUTPUT_FILE;
            }
        }
        catch (ScriptExceptionControl e)
        {
        	if (e.getType() == ScriptExceptionControl.SYNTAX_ERROR) /* syntax check failure */
        	{
        		m_MessageArgs = new Object[1];
        		m_MessageArgs[0] = e.getMessage();
            	returnVal = INVALID_SCRIPT_SYNTAX;
        	}
        	else if (e.getType() == ScriptExceptionControl.RESTART_WITH_PASSWORD) /* restart required with new password */
        	{
        		// The engine asks for a restart with a new password and the position to resume
        		// from. restartScript rebuilds the coupler and engine and continues there.
        		m_Password = e.getPassword();
            	returnVal = restartScript(e.getLine(),
            			                  e.getColumn(),
            			                  e.isStopOnErrorSet());
        	}
        	else
        	{
        		// Any other script exception stops the run with EXECUTION_ERROR.
        		returnVal = EXECUTION_ERROR;
        	}
        }   	        
        return (returnVal);
    }

    private void printUsage()
    {
        System.out.println(CLIResource.getString("USAGE_MESSAGE"));
    }
    
    /**
     * Shuts down the current coupler, rebuilds coupler and engine with loadScriptEngine, and
     * resumes at the given line and column with the requested stop-on-error setting. No syntax
     * pass runs here. Each further password request recurses and rebuilds the coupler again, with
     * no limit on depth.
     */
    private int restartScript(int line, int column, boolean stopOnError)
    {
        int returnVal = SUCCESSFUL;
        
        m_DeviceCoupler.shutdown();
        returnVal = loadScriptEngine();
        
        if (returnVal == SUCCESSFUL)
        {
            if (m_Password != null)
            {
            	m_ScriptEngine.usePassword(m_Password);
            }

            try
            {
            	// The reader is not reopened here; the engine receives the current m_InputBuffer
            	// together with the resume position.
            	m_ScriptEngine.reinitialize(m_InputBuffer, line, column);
               m_ScriptEngine.setStopOnError(stopOnError);
                m_ScriptEngine.execute(false);
                System.out.println(Resource.getString("SE_EXECUTING_SCRIPT_COMPLETE"));
            }
            catch (ScriptExceptionControl e)
            {
            	if (e.getType() == ScriptExceptionControl.SYNTAX_ERROR) /* syntax check failure */
            	{
            		m_MessageArgs = new Object[1];
            		m_MessageArgs[0] = e.getMessage();
                	returnVal = INVALID_SCRIPT_SYNTAX;
            	}
            	else if (e.getType() == ScriptExceptionControl.RESTART_WITH_PASSWORD) /* restart required with new password */
            	{
            		m_Password = e.getPassword();
                	returnVal = restartScript(e.getLine(),
                			                  e.getColumn(),
                			                  e.isStopOnErrorSet());
            	}
            	else
            	{
            		returnVal = EXECUTION_ERROR;
            	}
            }
        }
        
        return(returnVal);
    }

    /**
     * True when some controller at the first address and some controller at the second report the
     * same world wide name; the outer loop stops once a match is found. Both responses must be
     * non-null. That holds because loadDeviceCoupler calls this only when no address failed.
     */
    private boolean specifySameStorageArray(DiscoveryResponse [] discoveryResponses)
    {
        AccessibleController [] controllers1 = discoveryResponses[0].getControllers();
        AccessibleController [] controllers2 = discoveryResponses[1].getControllers();
        boolean foundMatchingController = false;

        for (int i = 0; i < controllers1.length; i++)
        {
            for (int j = 0; j < controllers2.length; j++)
            {
                if (InternalUtilities.areByteArraysEqual(controllers1[i].getSaId().getWorldWideName(),
                                                      controllers2[j].getSaId().getWorldWideName()))
                {
                    foundMatchingController = true;
                }
            }
            if (foundMatchingController == true)
            {
                break;
            }
        }
        return (foundMatchingController);
    }

    /**
     * Formats each byte as an unsigned decimal, padded to two digits below 10, joined with dots.
     * Example: bytes 7, 10 and 0xC8 give 07.10.200, and an empty array gives an empty string.
     */
    private String toVersionString(byte [] array)
    {
        StringBuffer stringBuffer = new StringBuffer();
        
        for (int i = 0; i < array.length; i++)
        {
            // Masking with 0xff reads the byte as 0 to 255 instead of a negative value.
            long value = array[i] & 0xff;
            if (value < 10)
            {
                stringBuffer.append("0");
            }
            stringBuffer.append(value);
            if (i < (array.length - 1))
            {
                stringBuffer.append(".");
            }
        }
        return(stringBuffer.toString());
    }
    
    /**
     * Checks option combinations for the chosen mode. Help must stand alone, and device listing
     * allows only the display-IP flag beside it. A script run needs exactly one of script file or
     * inline commands, at least one address or an array name, no display-IP flag, and at most
     * MAX_ADDRESSES addresses. Example: two addresses with a script file and no name pass; three
     * addresses give INVALID_USAGE.
     */
    private int validateArgs()
    {
        int statCurrent = SUCCESSFUL;
        
        if (m_DisplayHelp)
        {
            /* if display help arg set, only check syntax and display help may be specified */
            if (m_CheckSyntax == false              ||
                m_DisplayDevices                    ||
                m_DisplayIPs                        ||
                m_OutputFile != null                ||
                m_ScriptFile != null                ||
                m_IPAddresses.size() != 0           ||
                m_Password != null                  ||
                m_SAName != null                    ||
                m_Commands != null)
            {
                statCurrent = INVALID_USAGE;
            }
        }
        else if (m_DisplayDevices)
        {
            if (m_CheckSyntax == false              ||
                    m_DisplayHelp                   ||
                    m_OutputFile != null            ||
                    m_ScriptFile != null            ||
                    m_IPAddresses.size() != 0       ||
                    m_Password != null              ||
                    m_SAName != null                ||
                    m_Commands != null)
            {
                statCurrent = INVALID_USAGE;
            }
        }
        else
        {
            /* if neither of these flags was set, then we are executing a script */
        	
        	/* no file specified and no commands specified */
        	if (((m_Commands == null) && (m_ScriptFile == null)) ||
        		((m_IPAddresses.size() == 0) && (m_SAName == null)) ||
        	    ((m_Commands != null) && (m_ScriptFile != null)) ||
        		m_DisplayIPs ||
                (m_IPAddresses.size() > MAX_ADDRESSES))
        	{
                statCurrent = INVALID_USAGE;    
        	}
        }
        return(statCurrent);
    }

    /**
     * Requires m_SAName to be non-null. Counts matches of the requested name among the distinct
     * labels, comparing an empty name as the NODE_UNNAMED_NAME text, just as getUniqueSAs stores
     * blank labels. One match gives SUCCESSFUL, a second match gives SANAME_NOT_UNIQUE, and none
     * gives SANAME_NOT_AT_ADDRESS.
     */
    private int verifyName(String [] storageArrayNames)
    {
        boolean found = false;
        int returnVal = SUCCESSFUL;
        String nameToVerify;
        
        if (m_SAName.equals(BLANK_STRING) == true)
        {
            nameToVerify = SalsaResource.getString("NODE_UNNAMED_NAME");
        }
        else
        {
            nameToVerify = m_SAName;
        }
        
        for (int i = 0; i < storageArrayNames.length; i++)
        {
            if (nameToVerify.equals(storageArrayNames[i]) == true)
            {
                if (found == true)
                {
                    returnVal = SANAME_NOT_UNIQUE;
                    break;
                }
                else
                {
                    found = true;
                }
            }
        }
        if (found == false)
        {
            returnVal = SANAME_NOT_AT_ADDRESS;
        }
        return (returnVal);
    }
}
