/*
 * Carries an error from a source object as an event: a free-text description plus one of the
 * integer codes declared here. Both can be read through getters, and toString renders them as a
 * short multi-line report that names the code. The constructor accepts any int, and codes outside
 * 0 to 19 are reported as unknown.
 */
package zaltevo.dmv;

import java.util.EventObject;

public class DMVLogEvent extends EventObject
{
  /**
   * May be null; toString then prints a placeholder instead.
   */
  private String m_ErrorDescription = null;
  private int m_ErrorCode = 0;

  /**
   * Codes run from 0 to 19 with no gaps, and toString has a case for each one. A new code needs a
   * matching case there, or it prints as unknown.
   */
  public static final int MANAGEMENTCLASS_NOT_FOUND = 0;
  public static final int MANAGEMENTCLASS_CREATION_ERROR = 1;
  public static final int ALERT_STARTTHREAD_ERROR = 2;
  public static final int MAILSERVER_UNKNOWN_HOST  = 3;
  public static final int SNMP_SOCKET_ERROR = 4;
  public static final int SNMP_IOERROR = 5;
  public static final int SMTP_TRANSPORT_ERROR = 6;
  public static final int DATA_STORE_ERROR = 7;
  public static final int SNMP_UNKNOWNHOST_ERROR = 8;
  public static final int ENCODE_ERROR = 9;
  public static final int SMTP_SOCKET_ERROR = 10;
  public static final int SMTP_IOERROR = 11;
  public static final int SMTP_NOSENDER_ERROR = 12;
  public static final int SMTP_TIMEOUT_ERROR = 13;
  public static final int SMTP_UNKNOWNCMD_ERROR = 14;
  public static final int STATUS_MONITOR_CREATION_ERROR = 15;
  public static final int AUTO_DISCOVERY_SOCKET_ERROR = 16;
  public static final int SMTP_INVALID_TO_ADDR = 17;
  public static final int SMTP_STREAM_ENCODE_ERROR = 18;
  public static final int INDEXING_DESCRIPTION_ERROR = 19;

  /**
   * EventObject rejects a null source with IllegalArgumentException; the code and description are
   * stored without any check.
   */
  public DMVLogEvent(Object source, String errorDescription, int errorCode)
  {
    super(source);
    m_ErrorDescription = errorDescription;
    m_ErrorCode = errorCode;
  }

  public String getDescription()
  {
    return m_ErrorDescription;  
  }

  public int getErrorCode()
  {
    return m_ErrorCode;
  }

  /**
   * Returns the inherited protected source field, the same object the constructor received.
   */
  public Object getSource()
  {
    return source;
  }

  /**
   * Produces the class name, then a tab-indented line with the code name, then a tab-indented
   * description line, with a newline at the end. For code 7 and a null description:
   * zaltevo.dmv.DMVLogEvent, then a tab and Error Coder:DATA_STORE_ERROR, then a tab and Error
   * Description: No description.
   */
  public String toString()
  {
    StringBuffer buffer = new StringBuffer(getClass().getName());

    buffer.append("\n\tError Coder:");
    
    switch (m_ErrorCode) 
    {
      case MANAGEMENTCLASS_NOT_FOUND:
           buffer.append("MANAGEMENTCLASS_NOT_FOUND" + "\n");
           break;  
    
      case MANAGEMENTCLASS_CREATION_ERROR:
           buffer.append("MANAGEMENTCLASS_CREATION_ERROR" + "\n");  
           break;
           
      case ALERT_STARTTHREAD_ERROR:
           buffer.append("ALERT_STARTTHREAD_ERROR" + "\n");  
           break;
           
      case MAILSERVER_UNKNOWN_HOST:
           buffer.append("MAILSERVER_UNKNOWN_HOST" + "\n");
           break;

      case SNMP_SOCKET_ERROR:
           buffer.append("SNMP_SOCKET_ERROR" + "\n");
           break;
           
      case SNMP_IOERROR:
           buffer.append("SNMP_IOERROR" + "\n");
           break;
           
      case SMTP_TRANSPORT_ERROR:
           buffer.append("SMTP_TRANSPORT_ERROR" + "\n");
           break;
           
      case DATA_STORE_ERROR:
           buffer.append("DATA_STORE_ERROR" + "\n");
           break;           
      case SNMP_UNKNOWNHOST_ERROR:
           buffer.append("SNMP_UNKNOWNHOST_ERROR" + "\n");
           break;
           
      case ENCODE_ERROR:
           buffer.append("ENCODE_ERROR" + "\n");
           break;        
      case SMTP_SOCKET_ERROR:
           buffer.append("SMTP_SOCKET_ERROR" + "\n");
           break;
           
      case SMTP_IOERROR:
           buffer.append("SMTP_IOERROR" + "\n");
           break;
           
      case SMTP_NOSENDER_ERROR:
           buffer.append("SMTP_NOSENDER_ERROR" + "\n");
           break;  
           
      case SMTP_TIMEOUT_ERROR:
           buffer.append("SMTP_TIMEOUT_ERROR" + "\n");
           break;  
           
      case SMTP_UNKNOWNCMD_ERROR:
           buffer.append("SMTP_UNKNOWNCMD_ERROR" + "\n");
           break;  
      case STATUS_MONITOR_CREATION_ERROR:
           buffer.append("STATUS_MONITOR_CREATION_ERROR" + "\n");
           break;  

      case AUTO_DISCOVERY_SOCKET_ERROR:
           buffer.append("AUTO_DISCOVERY_SOCKET_ERROR" + "\n");
           break;     
           
      case SMTP_INVALID_TO_ADDR:
           buffer.append("SMTP_INVALID_TO_ADDR" + "\n");
           break;     
      case SMTP_STREAM_ENCODE_ERROR:
           buffer.append("SMTP_STREAM_ENCODE_ERROR" + "\n");
           break;        
      case INDEXING_DESCRIPTION_ERROR:
           buffer.append("INDEXING_DESCRIPTION_ERROR" + "\n");
           break;        
           
      // Any code without a case, such as -1 or 20, lands here.
      default:
      {
        buffer.append("Unknown error code" + "\n");  
        break;
      }
    }

    buffer.append("\tError Description: ");

    // A null description prints the placeholder; an empty one prints as an empty description.
    if (m_ErrorDescription == null)
      buffer.append("No description" + "\n");
    else
      buffer.append(m_ErrorDescription + "\n");
 
    return (buffer.toString()); 
  }
}

/* End of DMVLogEvent.java */
