package zaltevo.v0710api08.symbol;

import java.io.Serializable;

/**
 * Names the controller a client binds to: the controller and its array.
 */
public class ControllerDescriptor implements Serializable
{
    /**
     * Both fields start null and are set separately. The whole descriptor goes out with every call
     * once bound, so both must stay Serializable.
     */
    private ControllerRef m_ControllerRef;
    private SAIdentifier m_SaId;

    public ControllerRef getControllerRef()
    {
        return m_ControllerRef;
    }

    public void setControllerRef(ControllerRef controllerRef)
    {
        m_ControllerRef = controllerRef;
    }

    public SAIdentifier getSaId()
    {
        return m_SaId;
    }

    public void setSaId(SAIdentifier saId)
    {
        m_SaId = saId;
    }
}
