package com.smart.base;

/**
 * Listener a DataSource reports its internal events to.
 */
public interface InternalListener {
}
