/*
 * Collects device, storage, memory, CPU and app facts for the running app. Static getters read
 * manifest meta-data through QileApkInfoHelper.getMetaData and cache it in static fields. Instance
 * methods go through the singleton from defaultHelper(), which holds the application context.
 * Storage figures are StatFs block counts times block size, and the second external card path is
 * found by scanning /mnt/ on every call that needs it. The ROM version is read once from getprop
 * and kept for the life of the process.
 */
package com.cz.foundation.util.extend;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.view.inputmethod.InputMethodManager;

import com.cz.foundation.CZContextHelper;
import com.cz.foundation.util.DeviceTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public final class QileDeviceInfoHelper {
	/**
	 * Mount point measured by the three system partition size methods.
	 */
	private final static String SYSTEM_PATH = "/system";

	/**
	 * Built on the first defaultHelper() call from CZContextHelper's context and reused after
	 * that.
	 */
	private static QileDeviceInfoHelper _instance;

	/**
	 * Caches for manifest meta-data. getMetaData never returns null, so each is filled by its
	 * getter's first call and not read again, even when the value is "" or "unknown".
	 */
	private static String HISTORY_CID;

	private static String appId;
	private static String platId;
	private static String payCallBack;
	private static String isCertMode;
	
	public static QileDeviceInfoHelper defaultHelper() {
		if (_instance == null) {
			_instance = new QileDeviceInfoHelper(CZContextHelper.getContext());
		}
		return _instance;
	}

	private final Context _context;

 

	private QileDeviceInfoHelper(Context context) {
		// Only the application context is kept, so the singleton does not hold on to an activity
		// passed in.
		_context = context.getApplicationContext();
	}
	
	
	
	public static String getChannelID(){
		if(HISTORY_CID == null){
			HISTORY_CID =  QileApkInfoHelper.getMetaData("Cid");			
		}
		return HISTORY_CID;
	}
	
	public static String getAppID()
	{
		if(appId == null)
		{
			appId = QileApkInfoHelper.getMetaData("AppId");
		}
		
		return appId;
	}
	
	public static String getPlatId()
	{
		if(platId == null)
		{
			platId = QileApkInfoHelper.getMetaData("PlatId");
		}
		
		return platId;
	}
	
	public static String getPayCallBack()
	{
		if(payCallBack == null)
		{
			payCallBack = QileApkInfoHelper.getMetaData("PayCallBack");
		}
		return payCallBack;
	}
	
	public static boolean isCertMode()
	{
		if(isCertMode == null)
		{
			isCertMode = QileApkInfoHelper.getMetaData("isCertMode");
		}
		
		// Only the exact text "1" counts; "true", "unknown" or "" all give false.
		if("1".equals(isCertMode))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	 
	
	public String getManufacturer() {
		// Spaces become underscores, as in getMobileType, where a model "Galaxy Nexus" becomes
		// "Galaxy_Nexus".
		return android.os.Build.BRAND.replaceAll(" ", "_");
	}

	public String getMobileType() {
		return android.os.Build.MODEL.replaceAll(" ",  "_");
	}

	public String getMobileVersion() {
		return android.os.Build.VERSION.RELEASE;
	}
	
	public int getMobileSDKVersion()
	{
		return android.os.Build.VERSION.SDK_INT;
	}
	
	public boolean isMobileVersionTooLower() {
		String version = android.os.Build.VERSION.RELEASE;

		// Prefix match on the release string, so "2.1-update1" counts as too low while "2.2" does
		// not.
		if (version.startsWith("2.1") || version.startsWith("1.5")
				|| version.startsWith("1.6")) {
			return true;
		}
		return false;
	}
	
	public String getAppPackageName()
	{
		return _context.getPackageName();
	}

	public int getAppVersionCode() {
		PackageManager pm = _context.getPackageManager();

		// Stays -1 when the package manager is missing or the lookup fails.
		int versionNumber = -1;
		if (pm != null) {
			try {
				PackageInfo pi = pm.getPackageInfo(_context.getPackageName(), 0);
				versionNumber = pi.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return versionNumber;
	}

	public String getAppVersionName() {
		PackageManager pm = _context.getPackageManager();

		if (pm != null) {
			try {
				PackageInfo pi = pm.getPackageInfo(_context.getPackageName(), 0);
				return pi.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return "unknown";
	}

	public String getBootUpTime() {
		// elapsedRealtime is milliseconds since boot, including time in deep sleep.
		return QileTransformHelper.transform2ReadableTime(SystemClock
				.elapsedRealtime());
	}

	/**
	 * Static, so it is shared across instances; once set, even to "unknown", getprop is not run
	 * again.
	 */
	private static String currentRomVersion = null;

	public String getRomVersion() {
		if (currentRomVersion == null) {
			Process process = null;
			String version = null;
			try {
				process = Runtime.getRuntime().exec("getprop");
				BufferedReader r = new BufferedReader(new InputStreamReader(
						process.getInputStream()));
				String line;
				// Stops at the first line that contains any of the three keys, taken in getprop's
				// output order, not in the order they are listed here.
				while ((line = r.readLine()) != null) {
					if (line.contains("ro.modversion")
							|| line.contains("ro.build.version.full")
							|| line.contains("ro.build.display.id")) {
						version = line;
						break;
					}
				}
				r.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (process != null) {
				process.destroy();
			}

			if (version == null) {
				currentRomVersion = "unknown";
			} else {
				// getprop lines look like "[key]: [value]". Skipping ": [" after the colon and
				// dropping the closing bracket leaves the value, e.g. "[ro.build.display.id]:
				// [ABC123]" gives "ABC123".
				currentRomVersion = version.substring(version.indexOf(":") + 3,
						version.length() - 1);
			}
		}

		return currentRomVersion;
	}

	public boolean isWifiEnable() {
		WifiManager wifiManager = (WifiManager) _context
				.getSystemService(Context.WIFI_SERVICE);
		// Only the fully enabled state counts; enabling, disabling or unknown states return false.
		if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			return true;
		}

		return false;
	}

	/**
	 * The caller passes a battery-changed intent, e.g. the sticky one. Any other action, AC power,
	 * or a missing plug extra (-1) returns false.
	 */
	public boolean isUSBMounted(Intent intent) {
		String action = intent.getAction();
		if (action != null
				&& action.equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)) {

			int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

			if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
				return true;
			}
		}

		return false;
	}

	public long getUsedMemory(long total) {
		ActivityManager am = (ActivityManager) _context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// total comes from the caller, e.g. getTotalMemory(). With total 971,419,648 and availMem
		// 400,000,000 this gives 571,419,648.
		return total - mi.availMem;
	}

	public long getAvailMemory() {
		ActivityManager am = (ActivityManager) _context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem;
	}

	public long getDataPartitionTotalSize() {
		File root = Environment.getDataDirectory();
		StatFs sf = new StatFs(root.getPath());
		// The block size goes into a long before multiplying, so large partitions do not overflow
		// int: 4096 × 1,000,000 blocks gives 4,096,000,000 bytes.
		long blockSize = sf.getBlockSize();
		long totalBlocks = sf.getBlockCount();
		return totalBlocks * blockSize;
	}

	public long getDataPartitionUsedSize() {
		File root = Environment.getDataDirectory();
		StatFs sf = new StatFs(root.getPath());
		long blockSize = sf.getBlockSize();
		// Used means total blocks minus the blocks available to apps, so blocks reserved for root
		// count as used.
		long usedBlocks = sf.getBlockCount() - sf.getAvailableBlocks();
		return usedBlocks * blockSize;
	}

	public long getDataPartitionAvailableSize() {
		File root = Environment.getDataDirectory();
		StatFs sf = new StatFs(root.getPath());
		long blockSize = sf.getBlockSize();
		long availBlocks = sf.getAvailableBlocks();
		return availBlocks * blockSize;
	}

	public long getSystemPartitionTotalSize() {
		StatFs sf = new StatFs(SYSTEM_PATH);
		long blockSize = sf.getBlockSize();
		long totalBlocks = sf.getBlockCount();
		return totalBlocks * blockSize;
	}

	public long getSystemPartitionUsedSize() {
		StatFs sf = new StatFs(SYSTEM_PATH);
		long blockSize = sf.getBlockSize();
		long usedBlocks = sf.getBlockCount() - sf.getAvailableBlocks();
		return usedBlocks * blockSize;
	}
	
	public long getSystemPartionAvailableSize()
	{
		StatFs sf = new StatFs(SYSTEM_PATH);
		long blockSize = sf.getBlockSize();
		long availBlocks = sf.getAvailableBlocks();
		return availBlocks * blockSize;
	}

	public boolean isExternalMounted() {
		return Environment.getExternalStorageState() != null
				&& Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
	}

	public long getExternalTotalSize() {
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory()
				.getAbsolutePath());
		long blockSize = sf.getBlockSize();
		long totalBlocks = sf.getBlockCount();
		return totalBlocks * blockSize;

	}

	public long getExternalUsedSize() {
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory()
				.getAbsolutePath());
		long blockSize = sf.getBlockSize();
		long usedBlocks = sf.getBlockCount() - sf.getAvailableBlocks();
		return usedBlocks * blockSize;
	}
	
	public long getExternalAvailSize() {
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory()
				.getAbsolutePath());
		long blockSize = sf.getBlockSize();
		long availBlocks = sf.getAvailableBlocks();
		return availBlocks * blockSize;
	}
	

	String getExtraExternalPath() {
		List<String> allExternalPathList = getAllExternalPath();
		// Fewer than two candidates means there is no second card to pick.
		if (allExternalPathList.size() < 2) {

			return null;
		}
		File extraExternalPath;
		for (String temp : allExternalPathList) {
			extraExternalPath = new File(temp);

			// Returns the first candidate whose path differs, ignoring case, from the primary
			// external directory. For example, ["/mnt/sdcard", "/mnt/extsd"] with primary
			// "/mnt/sdcard" gives "/mnt/extsd".
			if (!extraExternalPath.getAbsolutePath().equalsIgnoreCase(Environment.getExternalStorageDirectory()
					.getAbsolutePath())) {

				return extraExternalPath.getAbsolutePath();
			}
		}

		return null;
	}

	List<String> getAllExternalPath() {
		List<String> tempList = new LinkedList<String>();
		// Nothing is scanned unless the primary external storage is mounted; in that case the list
		// comes back empty.
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			File mountPath = new File("/mnt/");
			File[] subPaths = null;
			if ((subPaths = mountPath.listFiles()) != null && subPaths.length > 0) {
				for (File file : subPaths) {
					String lowCaseName = file.getName().trim().toLowerCase();
					// Keeps entries whose trimmed, lowercased name is "emmc" or contains "sd",
					// e.g. "SDCARD" or "external_sd".
					if (lowCaseName.equalsIgnoreCase("emmc")
							|| lowCaseName.contains("sd")) {
						tempList.add(file.getAbsolutePath());
					}
				}
			}
		}

		return tempList;
	}

	boolean hasExtraExternal() {
		return getExtraExternalPath() != null;
	}

	public boolean isExtraExternalMounted() {
		// A path alone is not enough; the volume must also report a nonzero total size, which
		// rescans /mnt/ a second time.
		return hasExtraExternal() && getExtraExternalTotalSize() > 0l;
	}

	long getExtraExternalTotalSize() {
		// Each size method rescans /mnt/ through getExtraExternalPath and returns 0 when no second
		// card is found.
		String extraExternalPath = getExtraExternalPath();
		if (extraExternalPath != null) {
			StatFs sf = new StatFs(extraExternalPath);
			long blockSize = sf.getBlockSize();
			long totalBlocks = sf.getBlockCount();
			return totalBlocks * blockSize;
		} else {
			return 0l;
		}
	}

	public long getExtraExternalUsedSize() {
		String extraExternalPath = getExtraExternalPath();
		if (extraExternalPath != null) {
			StatFs sf = new StatFs(extraExternalPath);
			long blockSize = sf.getBlockSize();
			long usedBlocks = sf.getBlockCount() - sf.getAvailableBlocks();
			return usedBlocks * blockSize;
		} else {
			return 0l;
		}
	}
	
	public long getExtraExternalAvailSize() {
		String extraExternalPath = getExtraExternalPath();
		if (extraExternalPath != null) {
			StatFs sf = new StatFs(extraExternalPath);
			long blockSize = sf.getBlockSize();
			long usedBlocks = sf.getAvailableBlocks();
			return usedBlocks * blockSize;
		} else {
			return 0l;
		}
	}

	/**
	 * Parses the first line of /proc/meminfo and converts its kB figure to bytes, e.g.
	 * "MemTotal:  948652 kB" -> 948652 × 1024 = 971,419,648. Returns 0 on any failure.
	 */
	public long getTotalMemory() {
		long mTotal = 0;
		BufferedReader reader = null;
		String content = null;
		try {

			reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
			content = reader.readLine();
			// "MemTotal:  948652 kB": the digits, however many there are.
			mTotal = Long.parseLong(content.replaceAll("\\D", ""));
			mTotal *= 1024;
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return mTotal;
	}
 

	public boolean isOpenGPS() {
		LocationManager locationManager = (LocationManager) _context
				.getSystemService(Context.LOCATION_SERVICE);
		return locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Clears preferred-activity settings of every package answering HOME, so the launcher chooser
	 * can appear again.
	 */
	public void clearDefaultBoot() {
		PackageManager packageManager = _context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		// Every package that can act as a home screen has its defaults cleared, including the
		// launcher in use; a package with several home activities is cleared once per activity.
		List<ResolveInfo> homeActivities = packageManager.queryIntentActivities(intent, 0);
		for (ResolveInfo homeActivity : homeActivities) {
			packageManager.clearPackagePreferredActivities(homeActivity.activityInfo.packageName);
		}

	}

	public void hideAndShowKeyboard(Context context) {
		// Uses the given context, not the stored application context.
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The call flips keyboard visibility.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	

	public String getMaxCpuFreq() {
		// Stays "N" when the file cannot be opened or read; otherwise it holds the trimmed first
		// line of cpu0's cpufreq maximum.
		String result = "N";
		try {
			FileReader fr = new FileReader(
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
			BufferedReader br = new BufferedReader(fr);
			String text = br.readLine();
			br.close();
			result = text.trim();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public int getNumCores() {
		int cores = 1;
		try {
			class CpuFilter implements FileFilter {
				@Override
				public boolean accept(File pathname) {
					// Accepts "cpu" plus exactly one digit, e.g. cpu0 to cpu7, and skips entries
					// such as cpufreq and cpuidle.
					if (Pattern.matches("cpu[0-9]", pathname.getName())) {
						return true;
					}
					return false;
				}
			}
			File dir = new File("/sys/devices/system/cpu/");
			File[] files = dir.listFiles(new CpuFilter());
			// If the directory cannot be listed, the exception is caught and the count stays at 1.
			cores = files.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cores;
	}
	
	
	public String getDriverId() {
		return DeviceTool.getDeviceId();
	}
	
	
}
