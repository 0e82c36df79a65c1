/*
 * Declares one cancel operation with a flag for interrupting running work.
 */
package com.cz.foundation.util.extend;

public interface QileRequestHandle {
	public void cancel(boolean mayInterruptIfRunning);
}
