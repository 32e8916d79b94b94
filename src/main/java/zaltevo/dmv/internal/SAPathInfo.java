package zaltevo.dmv.internal;

/**
 * An array attached directly of which only one controller has been added.
 */
public class SAPathInfo
{
    private String m_ArrayName;
    private SANicAndLocationInfo m_AddedController;

    /**
     * Values are kept as given; only the one added controller is recorded, not the array's others.
     */
    SAPathInfo(String arrayName, SANicAndLocationInfo addedController)
    {
        m_ArrayName = arrayName;
        m_AddedController = addedController;
    }

    public String getArrayName()
    {
        return m_ArrayName;
    }

    /** @return the controller that has been added */
    public SANicAndLocationInfo getAddedController()
    {
        return m_AddedController;
    }
}
