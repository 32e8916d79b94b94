/*
 * Immutable-looking event that pairs an EventObject source with an integer type read back through
 * getEventType.
 */
package zaltevo.dmv.pm;

import java.util.EventObject;

public class DataStoreWriteEvent extends EventObject
{
	public int  m_EventType;

	public DataStoreWriteEvent(Object source, int eventType)
	{
		super(source);

		m_EventType = eventType;
	}

	public int getEventType()
	{
		return m_EventType;
	}
}
