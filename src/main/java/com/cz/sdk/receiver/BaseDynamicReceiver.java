/*
 * Base for broadcast receivers registered at runtime. A flag makes regist and unregist
 * repeat-safe, so each calls the Context only when the state changes. Subclasses supply the
 * filter.
 */
package com.cz.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * 广播接收器的基类
 *
 */
public abstract class BaseDynamicReceiver extends BroadcastReceiver {
	private boolean isRegisted = false;

	public void regist(Context context) {
		if (!isRegisted) {
			context.registerReceiver(this, generateIntentFilter());
			// The flag is set only after registerReceiver returns, so a failed registration leaves
			// it false.
			isRegisted = true;
		}
	}

	public void unregist(Context context) {
		if (isRegisted) {
			context.unregisterReceiver(this);
			isRegisted = false;
		}
	}

    /**
     * 设置intentFilter
     */
    protected abstract IntentFilter generateIntentFilter();

}
