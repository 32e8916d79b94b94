package zaltevo.dmv.internal;

/**
 * Is told when the domain changes.
 */
public interface DomainChangeListener
{
    /**
     * This is called on the thread that made the change. A discovery calls it only after releasing
     * NodeProvider's lock.
     */
    void domainChanged(DomainChangeEvent event);
}
