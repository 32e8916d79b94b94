package zaltevo.dmv.pm;

import java.io.Serializable;

/**
 * Monitor EMWEvent class.
 * This class will be used to message between the EMW and Monitor classes
 *
 */
public class PMEMWMsg  implements Serializable, PMConstants
{
	/**
	 * A fixed serial ID keeps serialized messages readable across builds. Change it only when the
	 * fields change incompatibly.
	 */
	private static final long serialVersionUID = -5839651542550546813L;

	private int m_Message;
    
    public PMEMWMsg(int type)
    {
        m_Message = type;
    }
    
    public int getMessage()
    {
        return m_Message;
    }
}
