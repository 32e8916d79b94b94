/*
 * Callback interface whose single method receives a DataStoreWriteEvent.
 */
package zaltevo.dmv.pm;

public interface DataStoreWriteListener
{
	void dataStoreProxyEvent(DataStoreWriteEvent dataStoreProxyEvent);
}
