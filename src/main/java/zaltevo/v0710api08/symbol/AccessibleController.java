/*
 * Pairs a controller that answered a discovery with the SAIdentifier of its array, as a
 * serializable value whose two fields only the constructor sets.
 */
package zaltevo.v0710api08.symbol;

import java.io.Serializable;

/**
 * A controller that answered a discovery, and its array.
 */
public class AccessibleController implements Serializable
{
    private SAIdentifier m_SaId;
    private ControllerRef m_ThisController;

    /**
     * Null arguments are stored as given, and the getters then return null.
     */
    public AccessibleController(SAIdentifier saId, ControllerRef thisController)
    {
        m_SaId = saId;
        m_ThisController = thisController;
    }

    public SAIdentifier getSaId()
    {
        return m_SaId;
    }

    public ControllerRef getThisController()
    {
        return m_ThisController;
    }
}
