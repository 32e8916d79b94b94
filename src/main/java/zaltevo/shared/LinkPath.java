package zaltevo.shared;

import java.io.Serializable;

/**
 * A way from the management station to a device.
 */
public interface LinkPath extends Serializable
{
}
