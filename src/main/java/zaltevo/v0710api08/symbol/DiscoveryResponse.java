package zaltevo.v0710api08.symbol;

import java.io.Serializable;

/**
 * What an address answers to a discovery: a controller answers with itself,
 * a host agent with every controller of every array behind it.
 */
public class DiscoveryResponse implements Serializable
{
    /**
     * Kept as passed in, so the caller shares this array.
     */
    private AccessibleController[] m_Controllers;
    /**
     * True when a host agent answered. The controllers may then belong to several arrays.
     */
    private boolean m_ResponseFromAgent;

    public DiscoveryResponse(AccessibleController[] controllers, boolean responseFromAgent)
    {
        m_Controllers = controllers;
        m_ResponseFromAgent = responseFromAgent;
    }

    public AccessibleController[] getControllers()
    {
        return m_Controllers;
    }

    public boolean getResponseFromAgent()
    {
        return m_ResponseFromAgent;
    }
}
