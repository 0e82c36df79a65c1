/*
 * Reads this app's manifest meta-data and checks whether another package is installed, both
 * through the PackageManager of a context: the one from CZContextHelper or the one the caller
 * passes in.
 */
package com.cz.foundation.util.extend;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cz.foundation.CZContextHelper;

public class QileApkInfoHelper {

	public static String getMetaData(String metaKey) {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			Context context = CZContextHelper.getContext();
			packageManager = context.getPackageManager();
			if (packageManager != null) {
				applicationInfo = packageManager.getApplicationInfo(
						context.getPackageName(),
						PackageManager.GET_META_DATA);
			}
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
		// The result is "" when the app's own package is not found, and "unknown" when there is no
		// meta-data bundle. Otherwise it is the value as text: the integer 5 gives "5", and a
		// missing key gives "null" through string concatenation.
		if (applicationInfo != null && applicationInfo.metaData != null) {
			return applicationInfo.metaData.get(metaKey) + "";
		}
		return "unknown";
	}

	public static boolean checkApkExist(Context context, String pkgName) {
		if (pkgName == null || "".equals(pkgName)) {
			return false;
		}
		try {
			// GET_UNINSTALLED_PACKAGES also finds packages that were removed but kept their data.
			context.getPackageManager().getApplicationInfo(pkgName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
