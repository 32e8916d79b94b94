/*
 * Draws each row of a device tree as a panel holding an icon label and a name label. The icon is
 * chosen from the node type and, for storage arrays, from the parent link and device status. JTree
 * calls getTreeCellRendererComponent once per row and paints the returned component, so this
 * single panel is set up again on every call. Colours, icons and tool tips are all set each time,
 * so nothing carries over from the previous row. Tool tips list network addresses: plain IP lists
 * for hosts and the management station, and host-name and IP pairs for arrays attached directly
 * under the management station.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.AlertSetting;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.Edge;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.dmv.internal.SANicAndLocationInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.net.InetAddress;
import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

//-----------------------------------------------------------------------------
public class DeviceTreeCellRenderer extends JPanel implements TreeCellRenderer 
{
  /**
   * Extra pixels added to the tallest icon when the row height is computed.
   */
  private static final int ROW_SEPARATOR_SPACE = 4;
  private static final int NODE_DECORATOR_INDEX = 0;
  /**
   * Same slot as NODE_DESCRIPTION_INDEX, so the alert icon is set on the label that shows the name
   * and appears beside its text, while slot 0 holds the type or status icon.
   */
  private static final int ALERT_DECORATOR_INDEX = 1;
  private static final int NODE_DESCRIPTION_INDEX = 1;
  private static final int LAYOUT_HGAP = 2;
  private static final int LAYOUT_VGAP = 2;
  
  private Icon    m_SysImage;
  private Icon    m_ArrayImage;
  private Icon    m_RootImage;
  private Icon    m_UnidentifiedDevImage;
  private Icon    m_UnresponsiveImage;
  private Icon    m_NeedsAttnImage;
  private Icon    m_FixingImage;
  private Icon    m_InitializingImage;
  private Icon    m_AlertSetImage;  
  private int     m_MaxRowHeight;
  /**
   * Two labels: slot 0 sits to the West and slot 1 fills the Center.
   */
  private JLabel[]m_NodeLabels = new JLabel[2];

  //---------------------------------------------------------------------------
  // Constructor
  //---------------------------------------------------------------------------
  public DeviceTreeCellRenderer() 
  {
    for (int i=0; i < m_NodeLabels.length; i++)
      m_NodeLabels[i] = new JLabel();
    
    setAlignmentY(0.5f);
    setLayout(new BorderLayout(LAYOUT_HGAP,LAYOUT_VGAP));
    add("West", m_NodeLabels[NODE_DECORATOR_INDEX]);
    add("Center", m_NodeLabels[NODE_DESCRIPTION_INDEX]);

    // Icons are looked up once here and shared by every row.
    m_SysImage = SalsaResource.getIcon(getClass(), "ICON_SERVER");
    m_ArrayImage = SalsaResource.getIcon(getClass(), "ICON_STORAGE_ARRAY_OPTIMAL");
    m_RootImage = SalsaResource.getIcon(getClass(), "ICON_DMV_CLIENT");
    m_UnidentifiedDevImage = SalsaResource.getIcon(getClass(), "ICON_UNIDENTIFIED_DEVICE");
    m_UnresponsiveImage = SalsaResource.getIcon(getClass(), "ICON_STORAGE_ARRAY_NO_RESPONSE");
    m_NeedsAttnImage = SalsaResource.getIcon(getClass(), "ICON_STORAGE_ARRAY_NEEDS_ATTENTION");
    m_FixingImage = SalsaResource.getIcon(getClass(), "ICON_STORAGE_ARRAY_FIXING");
    m_InitializingImage = SalsaResource.getIcon(getClass(), "ICON_INITIALIZATION");
    m_AlertSetImage = SalsaResource.getIcon(getClass(), "ICON_ALERT_SET");
    
    // Pre-compute the max row height of all the images. Allow space for the 
    // row separators.
    m_MaxRowHeight = Math.max(m_SysImage.getIconHeight(),
                               m_ArrayImage.getIconHeight());
    m_MaxRowHeight = Math.max(m_MaxRowHeight, m_RootImage.getIconHeight());
    m_MaxRowHeight = Math.max(m_MaxRowHeight, 
                               m_UnidentifiedDevImage.getIconHeight());
    m_MaxRowHeight = Math.max(m_MaxRowHeight, 
                               m_UnresponsiveImage.getIconHeight());
    m_MaxRowHeight = Math.max(m_MaxRowHeight, 
                               m_NeedsAttnImage.getIconHeight());
    m_MaxRowHeight = Math.max(m_MaxRowHeight, 
                               m_FixingImage.getIconHeight());
    m_MaxRowHeight = Math.max(m_MaxRowHeight, m_InitializingImage.getIconHeight());
    m_MaxRowHeight = Math.max(m_MaxRowHeight, 
                               m_AlertSetImage.getIconHeight());
    // Row height is the tallest of the nine icons plus the separator space: if the tallest icon is
    // 20 pixels high, getMaxRowHeight returns 24.
    m_MaxRowHeight += ROW_SEPARATOR_SPACE;
    // Set the background color of the panel to white.
    this.setBackground(Color.white);
  }
  //---------------------------------------------------------------------------
  
  //---------------------------------------------------------------------------
  private String buildDirectAttachedArrayToolTipString(SADeviceNode devNode)
  {
    String addrString = "";
    
    Object args[] = new Object[2];
    // The cast requires the node's info to be an array of SANicAndLocationInfo records.
    SANicAndLocationInfo[] nicInfo = (SANicAndLocationInfo[])devNode.getNodeInfo();
    // No node info available yet.
    if (nicInfo == null)
      return(null);
      
    // Each record becomes a host name and IP pair through the INET_ADDRESS_FORMAT pattern, and the
    // separator goes only between entries: two records give format(first), separator,
    // format(second). The args array is refilled on each pass.
    for (int i=0; i < nicInfo.length; i++)
    {
      args[0] = nicInfo[i].getHostName();  
      args[1] = nicInfo[i].getNicIp().getHostAddress();
      
      addrString += MessageFormat.format(SalsaResource.getString("INET_ADDRESS_FORMAT"), args);
      if ( i != (nicInfo.length - 1))
        addrString += SalsaResource.getString("INET_ADDRESS_LIST_SEPARATOR");
    }
    
    // Indicate if we have any partial paths 
    if (devNode.hasIncompletePath())
        addrString += SalsaResource.getString("TOOL_TIP_PARTIALLY_MANAGED");
    
    return(addrString); 
  }

  //---------------------------------------------------------------------------
  private String buildToolTipAddressString(DomainNode domainNode)
  {   
    String addrString = "";
    InetAddress[] addresses = null;
    
    // Array device nodes get no plain address list from here; direct-attached arrays use
    // buildDirectAttachedArrayToolTipString instead.
    if (domainNode instanceof SADeviceNode)
      return(null);
    else
    {  
      addresses = (InetAddress[])domainNode.getNodeInfo();
    
      // No node info available yet.
      if (addresses == null)
        return(null);
      
      // Addresses are joined as IP text with the separator between them; an empty array yields an
      // empty string rather than null.
      for (int i=0; i < addresses.length; i++)
      {
        addrString += addresses[i].getHostAddress();
        if ( i != (addresses.length - 1))
          addrString += SalsaResource.getString("INET_ADDRESS_LIST_SEPARATOR");
      }
    }
    return(addrString); 
  }
  
  //---------------------------------------------------------------------------
  /**
   * Return the max row height across all the node images.
   */
  public int getMaxRowHeight() 
    { return (m_MaxRowHeight); }

   /**
   * Configures the renderer based on the parameters in the DeviceTreeNode.
   */ 
  public Component getTreeCellRendererComponent(JTree tree,
                                                   Object value,
                                                   boolean selected,
                                                   boolean expanded,
                                                   boolean leaf,
                                                   int row,
                                                   boolean hasFocus) 
  {
    // value must be a DeviceTreeNode whose user object is a DomainNode; anything else throws
    // ClassCastException.
    DeviceTreeNode node = (DeviceTreeNode)value;
    DomainNode domainNode = (DomainNode)node.getUserObject();
    Icon storedIcon = null;     
    
    // check selected to determine selected color, else set it to default
    // color.
    if (!selected)
    {
      // Colours are reset on every call because this one panel draws all rows.
      this.setBackground(Color.white);
      for (int i=0; i < m_NodeLabels.length; i++)
        m_NodeLabels[i].setForeground(Color.black);  
    }
    else
    {
      // Selected rows use the look-and-feel text highlight colours for both the background and the
      // label text.
      setBackground(UIManager.getColor("textHighlight"));
      
      for (int i=0; i < m_NodeLabels.length; i++)
        m_NodeLabels[i].setForeground(UIManager.getColor("textHighlightText"));
    }
            
    // Determine image to display on JTree and tool tip to be associated.
    switch(domainNode.getNodeType())
    {
      case DomainNode.TYPE_MANAGEMENT_STATION:
        m_NodeLabels[NODE_DECORATOR_INDEX].setIcon(m_RootImage);
        this.setToolTipText(buildToolTipAddressString(domainNode));
              
        break;
  
      case DomainNode.TYPE_HOST:
        m_NodeLabels[NODE_DECORATOR_INDEX].setIcon(m_SysImage);
        this.setToolTipText(buildToolTipAddressString(domainNode));
        
        break;
  
      // Here the icon comes from the device status unless the parent link is unresponsive, and the
      // tool tip depends on where the node sits in the tree.
      case DomainNode.TYPE_STORAGE_ARRAY:
      {
        // An unresponsive parent edge overrides the device status.
        if (node.getParentEdgeStatus() == Edge.STATUS_UNRESPONSIVE)
          m_NodeLabels[NODE_DECORATOR_INDEX].setIcon(m_UnresponsiveImage);
        else
        {  
          // Status values without a case fall back to the optimal array image.
          int status = domainNode.getStatus();
          switch(status)
          {
            case DomainNode.STATUS_INITIALIZING:
              storedIcon = m_InitializingImage;
              break;

            case DomainNode.STATUS_FIXING:
              storedIcon = m_FixingImage;
              break;

            case DomainNode.STATUS_NEEDS_ATTENTION:
              storedIcon = m_NeedsAttnImage;
              break;

            case DomainNode.STATUS_OPTIMAL:
              storedIcon = m_ArrayImage;
              break;

            case DomainNode.STATUS_UNRESPONSIVE:
              storedIcon = m_UnresponsiveImage;
              break;    

            default:
              storedIcon = m_ArrayImage;
              break;
          }
          m_NodeLabels[NODE_DECORATOR_INDEX].setIcon(storedIcon);
        }
        // Only a direct attached device (whose parent is the root node)
        // gets a tool tip.
        DeviceTreeNode parentNode = (DeviceTreeNode)node.getParent();
        // Requires an array row to have a parent. When that parent is the management station, the
        // node is cast to SADeviceNode for the direct-attached tool tip.
        DomainNode dmvNode = (DomainNode)parentNode.getUserObject();        
                
        if (dmvNode.getNodeType() == DomainNode.TYPE_MANAGEMENT_STATION)
          this.setToolTipText(buildDirectAttachedArrayToolTipString((SADeviceNode)domainNode));
        else
          this.setToolTipText(null);
        
        break;
      }
      // Assume everything else as an unidentified device.
      default:
        m_NodeLabels[NODE_DECORATOR_INDEX].setIcon(m_UnidentifiedDevImage);
        this.setToolTipText(null);
        
        break;
    }

    String newName = node.getDisplayName();
    // if we get a blank name, set the string to this.
    if (newName.equals(""))
      newName = SalsaResource.getString("NODE_UNNAMED_NAME");
  
    // A trailing space is appended to every name, including the unnamed placeholder.
    m_NodeLabels[NODE_DESCRIPTION_INDEX].setText(newName + " ");

    // A null or empty settings array clears the alert icon; one or more entries show it, whatever
    // they contain.
    AlertSetting[] alertSettings = domainNode.getAlertSettings();
    if (alertSettings == null ||
        alertSettings.length == 0)
      m_NodeLabels[ALERT_DECORATOR_INDEX].setIcon(null);
    else
      m_NodeLabels[ALERT_DECORATOR_INDEX].setIcon(m_AlertSetImage);
    
    // The same panel instance is returned for every row.
    return(this);
  }
};

/* End of DeviceTreeCellRenderer.java */
