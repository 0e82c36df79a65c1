/*
 * Empty interface that declares no methods for implementers to provide.
 */
package com.cz.foundation.action;

public interface CZActionDelegate {
}
