package zaltevo.dmv.internal;

import java.io.Serializable;

/**
 * One destination of the alert mail about a node.
 */
public class AlertSetting implements Serializable
{
    /**
     * It is serialized with its node into the DataStore, so this field is part of the saved file's
     * form.
     */
    private String m_MailAddress;

    public AlertSetting(String mailAddress)
    {
        m_MailAddress = mailAddress;
    }

    public String getMailAddress()
    {
        return m_MailAddress;
    }
}
