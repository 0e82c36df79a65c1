/*
 * Empty class with no fields or methods to call.
 */
package com.cz.foundation.net;

public class QlNetUtils {

}
