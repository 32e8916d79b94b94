/*
 * Builds the text of plain-text alert mails in SMTP form, with each header or field on its own
 * CRLF-terminated line. The constructor seeds one buffer with the MIME-Version, Content-Type and
 * Content-Transfer-Encoding headers. Each build method appends the remaining headers, a blank
 * line, the body fields and the lone-dot terminator, then returns the whole buffer as a string.
 */
package zaltevo.dmv;

class SMTPMsgPackager {
  /**
   * In SMTP, a line holding only a period ends the message data.
   */
  private static final String END_OF_MAIL = ".\r\n";
  private static final String CR_LF = "\r\n";
    
  private static final String SMTP_FROM = "MAIL FROM: ";
  private static final String SMTP_TO = "RCPT TO: ";
  
  private static final String MAIL_DATE =  "Date: ";
  private static final String MAIL_FROM =    "From: ";
  private static final String MAIL_TO = "To: ";
  /**
   * The alerting object's name is appended to this fixed subject text.
   */
  private static final String MAIL_SUBJECT = "Subject: Critical Alert Message For ";  
  private static final String MAIL_MIME_VERSION = "MIME-Version: 1.0\r\n";
  private static final String MAIL_CONTENT_TYPE = "Content-Type: text/plain;charset=us-ascii\r\n";
  private static final String MAIL_CONTENT_ENCODING = "Content-Transfer-Encoding: 7bit\r\n";
  private static final String FAILING_HOST_IP = "Host IP Address: ";
  private static final String FAILING_HOST_NAME = "Host ID: ";
  private static final String FAILING_NODE_NAME = "Node ID: ";
  private static final String ALERT_ERR_CODE = "Event Error Code: ";
  private static final String ALERT_TIME =  "Event occurred: ";
  private static final String ALERT_MSG = "Event Message: ";
  private static final String ALERT_USER_DATA = "User-Supplied Information";
  private static final String ALERT_SUMMARY = "Summary";
  
/**
 * Created once per instance and never cleared, so each build call appends to whatever earlier
 * calls left in it.
 */
private StringBuffer m_EmailBuff;

public SMTPMsgPackager() {
	m_EmailBuff  = new StringBuffer(MAIL_MIME_VERSION);
	m_EmailBuff.append(MAIL_CONTENT_TYPE);
	m_EmailBuff.append(MAIL_CONTENT_ENCODING);
}

/**
 * Example: with alertObjectName "N1", the headers end with Subject: Critical Alert Message For N1
 * followed by a blank line, and the body later carries the line Node ID: N1.
 */
public String buildSMTPMsg( String msgDate, String senderAddr, String recipientAddrs, 
					String alertObjectName, String hostIPAddr, String hostName, 
					String alertID, String alertTime, String alertMsg, 
					String userInfo, String summaryInfo) {
						
	//  Build the mail header info	
	m_EmailBuff.append( new StringBuffer(MAIL_FROM).append(senderAddr).append(CR_LF).toString());
	m_EmailBuff.append( new StringBuffer(MAIL_DATE).append(msgDate).append(CR_LF).toString());
	m_EmailBuff.append( new StringBuffer(MAIL_TO).append(recipientAddrs).append(CR_LF).toString());
	// The second CRLF produces the blank line that separates the headers from the body.
	m_EmailBuff.append( new StringBuffer(MAIL_SUBJECT).append(alertObjectName).append(CR_LF).append(CR_LF).toString());
	
	//  If the user supplied information is non-NULL, let's put it in the email
	if(userInfo != null && !userInfo.equals("")){
		m_EmailBuff.append(new StringBuffer(ALERT_USER_DATA)
									.append(CR_LF)
									.append(userInfo)
									.append(CR_LF)
									.append(ALERT_SUMMARY)
									.append(CR_LF).toString());	
	}
		
	m_EmailBuff.append( new StringBuffer(FAILING_NODE_NAME).append(alertObjectName).append(CR_LF).toString());
	m_EmailBuff.append( new StringBuffer(FAILING_HOST_IP).append(hostIPAddr).append(CR_LF).toString());
	m_EmailBuff.append( new StringBuffer(FAILING_HOST_NAME).append(hostName).append(CR_LF).toString());
	m_EmailBuff.append( new StringBuffer(ALERT_ERR_CODE).append(alertID).append(CR_LF).toString());
	m_EmailBuff.append( new StringBuffer(ALERT_TIME).append(alertTime).append(CR_LF).toString());
	m_EmailBuff.append( new StringBuffer(ALERT_MSG).append(alertMsg).append(CR_LF).toString());
	
	// Summary text, when it is non-empty, goes after the event fields and is set off by a blank
	// line.
	if(summaryInfo  != null && !summaryInfo.equals("")){
		m_EmailBuff.append(new StringBuffer(CR_LF)
									.append(summaryInfo)
									.append(CR_LF).toString());	
	}

	m_EmailBuff.append(END_OF_MAIL);
	return m_EmailBuff.toString();
}

/**
 * Writes Date before From, and leaves out the host, error code, user and summary fields.
 */
public String buildSMTPTestMsg( String msgDate, String senderAddr, String recipientAddr, 
					String alertObjectName, String alertTime, String alertMsg) {

	m_EmailBuff.append( new StringBuffer(MAIL_DATE).append(msgDate).append(CR_LF).toString());
	m_EmailBuff.append( new StringBuffer(MAIL_FROM).append(senderAddr).append(CR_LF).toString());
	m_EmailBuff.append( new StringBuffer(MAIL_TO).append(recipientAddr).append(CR_LF).toString());
	m_EmailBuff.append( new StringBuffer(MAIL_SUBJECT).append(alertObjectName).append(CR_LF).append(CR_LF).toString());
	m_EmailBuff.append( new StringBuffer(FAILING_NODE_NAME).append(alertObjectName).append(CR_LF).toString());
	m_EmailBuff.append( new StringBuffer(ALERT_TIME).append(alertTime).append(CR_LF).toString());
	m_EmailBuff.append( new StringBuffer(ALERT_MSG).append(alertMsg).append(CR_LF).toString());
	
	m_EmailBuff.append(END_OF_MAIL);

	return m_EmailBuff.toString();
	
}		
}
