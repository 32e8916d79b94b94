/*
 * Serializable holder of one controller's reference token, stored and returned as the very byte
 * array passed in.
 */
package zaltevo.v0710api08.symbol;

import java.io.Serializable;

/**
 * The reference token of one controller.
 */
public class ControllerRef implements Serializable
{
    private byte[] m_RefToken;

    public byte[] getRefToken()
    {
        return m_RefToken;
    }

    public void setRefToken(byte[] refToken)
    {
        m_RefToken = refToken;
    }
}
