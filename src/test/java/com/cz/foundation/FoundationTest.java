package com.cz.foundation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cz.example.UnityGameHost;
import com.cz.foundation.bean.HttpResult;
import com.cz.foundation.exception.CZExceptionHandler;
import com.cz.foundation.net.*;
import com.cz.foundation.util.*;
import com.cz.foundation.util.extend.*;
import com.cz.sdk.SdkTestSupport;
import com.cz.sdk.game.util.*;
import com.cz.sdk.net.UserPlatNet;
import com.cz.sdk.receiver.BaseDynamicReceiver;
import com.cz.sdk.ui.QileGameLaunchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @After
    public void stopServer() {
        // Runs after each test, including tests that never called startGame.
        SdkTestSupport.stopGame();
    }

    @Test
    public void appStartLoadsConfigAndInstallsCrashHandlerOnlyOutsideDebug() {
        // Robolectric has already built the application from the manifest, so the static context,
        // cid and driverid are set before this test calls onCreate again by hand for both debug
        // values.
        QlApplication app = (QlApplication) RuntimeEnvironment.getApplication();
        assertSame(app, QlApplication.context);
        assertSame(app, CZContextHelper.getApplication());
        assertEquals("cid001", QlApplication.cid);
        assertEquals(DeviceTool.getDeviceId(), QlApplication.driverid);
        boolean debug = QlApplication.IS_DEBUG_MODE;
        // Restored in finally, so a CZExceptionHandler installed here does not catch crashes in
        // later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // Written before onCreate so that onCreate has a stored imgRootUrl to load into the
            // static field.
            SharedPrefUtils.write(app, "imgRootUrl", "http://img.test/");
            QlApplication.IS_DEBUG_MODE = true;
            app.onCreate();
            assertEquals("http://img.test/", QlApplication.imgRootUrl);
            // In debug mode onCreate leaves the default handler as it was.
            assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
            QlApplication.IS_DEBUG_MODE = false;
            app.onCreate();
            assertSame(CZExceptionHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        } finally {
            QlApplication.IS_DEBUG_MODE = debug;
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void launchScreenShowsItsLayout() {
        Activity activity = Robolectric.buildActivity(QileGameLaunchActivity.class).setup().get();
        // The content view's first child is expected to be a TextView holding the loading text.
        TextView content = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("游戏加载中…", content.getText().toString());
    }

    @Test
    public void toastShowsStyleAndDismissesAfterASecond() {
        Activity activity = Robolectric.buildActivity(QileGameLaunchActivity.class).setup().get();
        // A one-element array lets the lambda count dismiss callbacks.
        int[] dismissed = {0};
        // Type 4 with false is expected to show the fail icon on an opaque black panel and to call
        // the callback once the toast is gone; type 2 with true shows the success icon on a 0x33
        // black panel.
        QlToastUtils.show(activity, 4, "失败了", false, () -> dismissed[0]++);
        assertToast("失败了", R.drawable.icon_toast_fail, 0xFF000000);
        assertEquals(1, dismissed[0]);
        QlToastUtils.show(activity, 2, "好了", true, null);
        assertToast("好了", R.drawable.icon_toast_success, 0x33000000);
        QlToastUtils.showError(activity, "超时", new Exception("x"));
        // showError puts the connect_error string in front of the message and uses the same style
        // as the type 2 toast.
        assertToast(activity.getString(R.string.connect_error) + "超时", R.drawable.icon_toast_success, 0x33000000);

        // Two toasts shown 500 ms apart: at 1000 ms the first is no longer showing and the second
        // still is; at 1500 ms, one second after it appeared, the second is gone too.
        QlToastUtils.show(activity, "一");
        Dialog first = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        QlToastUtils.show(activity, "二");
        Dialog second = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(second.isShowing());
    }

    /** The toast shown last has this text, icon and style, and is gone a second later. */
    private static void assertToast(String message, int icon, int colour) {
        // Text is read through SdkTestSupport.toast and the icon by the resource id its background
        // was created from; the looper is then advanced one second to see the toast close.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, SdkTestSupport.toast());
        assertEquals(icon, shadowOf(dialog.findViewById(R.id.tv_dialog_toast).getBackground()).getCreatedFromResId());
        assertEquals(colour, ((ColorDrawable) dialog.findViewById(R.id.ll_dialog_toast).getBackground()).getColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
    }

    /**
     * Serializable so saveObject can store it; getObj finds it by the simple class name "Profile",
     * which the test also reads as the prefs file name and key.
     */
    public static class Profile implements Serializable {
        String name;
    }

    @Test
    public void prefsWriteReadRemoveCleanAndObjects() {
        Context c = RuntimeEnvironment.getApplication();
        SharedPrefUtils.write(c, "i", 3);
        SharedPrefUtils.write(c, "l", 1L << 40);
        SharedPrefUtils.write(c, "b", true);
        SharedPrefUtils.write(c, "s", "v");
        assertEquals(3, SharedPrefUtils.readInt(c, "i", 7));
        assertEquals(1L << 40, SharedPrefUtils.readLong(c, "l"));
        assertTrue(SharedPrefUtils.readBoolean(c, "b", false));
        assertEquals("v", SharedPrefUtils.readString(c, "s", "d"));
        SharedPrefUtils.remove(c, "s");
        // After remove, the one-argument reads give "", 0, 0L and false, while the two-argument
        // forms return the given default.
        assertEquals("", SharedPrefUtils.readString(c, "s"));
        assertEquals(3, SharedPrefUtils.readInt(c, "i"));
        // clean empties the prefs, so every earlier key reads back as its default.
        SharedPrefUtils.clean(c);
        assertEquals(0, SharedPrefUtils.readInt(c, "i"));
        assertEquals(7, SharedPrefUtils.readInt(c, "i", 7));
        assertEquals(0L, SharedPrefUtils.readLong(c, "l"));
        assertTrue(SharedPrefUtils.readBoolean(c, "b", true) && !SharedPrefUtils.readBoolean(c, "b"));

        Profile profile = new Profile();
        profile.name = "阿明";
        SharedPrefUtils.saveObject(profile);
        assertEquals("阿明", ((Profile) SharedPrefUtils.getObj("Profile")).name);
        // A Base64 value that holds no stored object: getObj returns null and the Profile prefs
        // are emptied.
        c.getSharedPreferences("Profile", 0).edit().putString("Profile", "bm90IGFuIG9iamVjdA==").commit();
        assertNull(SharedPrefUtils.getObj("Profile"));
        assertTrue(c.getSharedPreferences("Profile", 0).getAll().isEmpty());
    }

    @Test
    public void logWritesOnlyInDebugMode() throws Exception {
        boolean debug = QlApplication.IS_DEBUG_MODE;
        File log = new File(Environment.getExternalStorageDirectory(), "YzLog/yz.log");
        // Deleted first, so the file existing later proves that a write happened.
        log.delete();
        try {
            // With debug off, both log calls and debugApp leave no file and no dialog.
            QlApplication.IS_DEBUG_MODE = false;
            ZCLog.i("hidden");
            ZCLog.e("hidden");
            Activity activity = Robolectric.buildActivity(QileGameLaunchActivity.class).setup().get();
            QlToastUtils.debugApp(activity, "hidden");
            assertFalse(log.exists());
            assertNull(ShadowDialog.getLatestDialog());
            QlApplication.IS_DEBUG_MODE = true;
            ZCLog.i("first");
            ZCLog.e("second");
            // Each line is a bracketed timestamp, the message and CRLF, in call order.
            String time = "\\[\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d] ";
            String text = new String(Files.readAllBytes(log.toPath()));
            assertTrue(text, text.matches(time + "first\r\n" + time + "second\r\n"));
            QlToastUtils.debugApp(activity, "调试");
            assertToast("调试", R.drawable.icon_toast_success, 0x33000000);
            // debugApp also appends to a separate ToastLog.txt, under a directory spelled YZlog
            // rather than YzLog.
            text = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "YZlog/ToastLog.txt").toPath()));
            assertTrue(text, text.matches(time + "调试\r\n"));
        } finally {
            QlApplication.IS_DEBUG_MODE = debug;
        }
    }

    @Test
    public void deviceAndAppFacts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Expected values come from the test manifest's metadata.
        assertEquals("cid001", QileDeviceInfoHelper.getChannelID());
        assertEquals("10001", QileDeviceInfoHelper.getAppID());
        assertEquals("2", QileDeviceInfoHelper.getPlatId());
        assertEquals("https://pay.game-host.example/callback", QileDeviceInfoHelper.getPayCallBack());
        assertFalse(QileDeviceInfoHelper.isCertMode());
        // Changing the metadata after a first read leaves isCertMode unchanged because the answer
        // sits in a static field; the test nulls that field by reflection to force a re-read, and
        // nulls it again in finally so later tests read the manifest value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("isCertMode", "1");
        Field certMode = QileDeviceInfoHelper.class.getDeclaredField("isCertMode");
        certMode.setAccessible(true);
        try {
            assertFalse(QileDeviceInfoHelper.isCertMode()); // the first read stays
            certMode.set(null, null);
            assertTrue(QileDeviceInfoHelper.isCertMode());
        } finally {
            certMode.set(null, null);
        }

        QileDeviceInfoHelper helper = QileDeviceInfoHelper.defaultHelper();
        assertEquals(1, helper.getAppVersionCode());
        assertEquals("1.0.0", helper.getAppVersionName());
        String memTotal = Files.readAllLines(Paths.get("/proc/meminfo")).get(0);
        long total = helper.getTotalMemory();
        // The first /proc/meminfo line is in kB, so its digits times 1024 give the expected byte
        // total.
        assertEquals(Long.parseLong(memTotal.replaceAll("\\D", "")) * 1024, total);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Available memory is set to a quarter of total; used memory is expected to be total minus
        // available.
        memory.availMem = total / 4;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(total / 4, helper.getAvailMemory());
        assertEquals(total - total / 4, helper.getUsedMemory(total));
        // 1000 blocks, 300 free, 250 available, with 4096-byte blocks: total 4096000, available
        // 1024000, used 3072000, which is total minus available and not minus free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 250);
        assertEquals(1000L * 4096, helper.getDataPartitionTotalSize());
        assertEquals(250L * 4096, helper.getDataPartitionAvailableSize());
        assertEquals(750L * 4096, helper.getDataPartitionUsedSize());

        // True for the app's own package, false for a package not installed.
        assertTrue(QileApkInfoHelper.checkApkExist(app, app.getPackageName()));
        assertFalse(QileApkInfoHelper.checkApkExist(app, "com.nobody.missing"));
    }

    @Test
    public void pluginPrefsTimesAndIntervals() {
        PluginPrefHelper pref = PluginPrefHelper.alloc();
        long now = System.currentTimeMillis();
        pref.setLastLaunchGameTime(now);
        // A zero time is ignored and the earlier value stays; -1 for the notification time below
        // is ignored the same way.
        pref.setLastLaunchGameTime(0);
        assertEquals(now, pref.getlastLaunchGameTime());
        // Per these asserts, a stored time of now gives false, while exactly a day earlier, or the
        // same day of the year one year earlier, gives true.
        assertFalse(pref.isLaunchGameToday());
        pref.setLastLaunchGameTime(now - 86400000L);
        assertTrue(pref.isLaunchGameToday());
        Calendar lastYear = Calendar.getInstance();
        lastYear.set(Calendar.YEAR, lastYear.get(Calendar.YEAR) - 1); // same day of year, a year ago
        lastYear.set(Calendar.DAY_OF_YEAR, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        pref.setLastLaunchGameTime(lastYear.getTimeInMillis());
        assertTrue(pref.isLaunchGameToday());

        pref.setLastSendLaunchGameNotificationTime(now);
        pref.setLastSendLaunchGameNotificationTime(-1);
        assertEquals(now, pref.getlastSendLaunchGameNotificationTime());
        pref.setLastSendLaunchGameBroadcastTime(now - 9 * 60000L);
        assertEquals(now - 9 * 60000L, pref.getLastSendLaunchGameBroadcastTime());
        // The change from false to true lies between nine and eleven minutes after the last
        // broadcast.
        assertFalse(pref.isNeedToSendLaunchGameBroadcast());
        pref.setLastSendLaunchGameBroadcastTime(now - 11 * 60000L);
        assertTrue(pref.isNeedToSendLaunchGameBroadcast());
    }

    @Test
    public void messageParamsJoinWithPipeAndRefuseEmpty() {
        // Values are joined with "|" in order, numbers in their string form; an empty builder
        // gives "", and appending an empty string is expected to throw NullPointerException.
        assertEquals("1|a|2.5", MessageParamBuilder.alloc().append(1, "a", 2.5).build());
        assertEquals("", MessageParamBuilder.alloc().build());
        assertThrows(NullPointerException.class, () -> MessageParamBuilder.alloc().append("x").append(""));
    }

    static class PingReceiver extends BaseDynamicReceiver {
        /**
         * Counts deliveries of the test action.
         */
        int received;

        @Override
        protected IntentFilter generateIntentFilter() {
            return new IntentFilter("com.cz.test.PING");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            received++;
        }
    }

    @Test
    public void wakeLockAndDynamicReceiver() {
        PowerManager.WakeLock lock = LockScreenHelper.obtain();
        assertSame(lock, ShadowPowerManager.getLatestWakeLock());
        assertTrue(lock.isHeld());
        LockScreenHelper.release(lock);
        assertFalse(lock.isHeld());

        Application app = RuntimeEnvironment.getApplication();
        PingReceiver receiver = new PingReceiver();
        int registered = shadowOf(app).getRegisteredReceivers().size();
        // Registering twice adds one registration, and unregistering twice removes it without
        // error.
        receiver.regist(app);
        receiver.regist(app);
        assertEquals(registered + 1, shadowOf(app).getRegisteredReceivers().size());
        app.sendBroadcast(new Intent("com.cz.test.PING"));
        // Broadcasts are delivered through the main looper, so it is idled before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, receiver.received);
        receiver.unregist(app);
        receiver.unregist(app);
        assertEquals(registered, shadowOf(app).getRegisteredReceivers().size());
        app.sendBroadcast(new Intent("com.cz.test.PING"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, receiver.received);
    }

    @Test
    public void postUploadReportsProgressAndUnwrapsEnvelope() throws Exception {
        UnityGameHost.startGame();
        List<Object> results = new ArrayList<>();
        long[] loaded = {0};
        QlRequestCallback<HttpResult> callback = new QlRequestCallback<HttpResult>() {
            @Override public void onSuccess(Object obj) { results.add(obj); }
            @Override public void onFailure(HttpException t, String description) { results.add(t); }
            @Override public void onLoading(long total, long current, boolean isUpload) { loaded[0] = current; }
        };
        // Registers player1, logs in with the same password, then logs in with a wrong one; each
        // post waits up to 5 s for its callback.
        for (String[] call : new String[][]{{UserPlatNet.URL_REG_PWD(), "secret1"}, {UserPlatNet.URL_LOGIN(), "secret1"},
                {UserPlatNet.URL_LOGIN(), "wrong"}}) {
            RequestParams params = new RequestParams(call[0]);
            params.addBodyParameter("username", "player1");
            params.addBodyParameter("pwd", call[1]);
            int before = results.size();
            HttpUtil.postUpload(params, callback);
            assertTrue(UnityGameHost.idleUntil(() -> results.size() > before, 5000));
        }
        // onLoading reported some uploaded bytes.
        assertTrue(loaded[0] > 0);
        // On success the callback gets the envelope's data as Gson parsed it, a Map here;
        // registering and logging in give the same uuid.
        Object uuid = ((Map<?, ?>) results.get(0)).get("uuid");
        assertNotNull(uuid);
        assertEquals(uuid, ((Map<?, ?>) results.get(1)).get("uuid"));
        // A refused envelope arrives as an HttpException carrying the server code as an int and
        // msg as its message.
        HttpException refused = (HttpException) results.get(2);
        assertEquals(1001, refused.getCode());
        assertEquals("用户名或密码错误", refused.getMessage());
    }

    @Test
    public void correctJsonCompressImgAndBadJson() throws Exception {
        // A JSON string that holds JSON is unquoted, plain JSON is left as it is, and escaped
        // quotes and \n inside survive one round of Gson quoting.
        assertEquals("{\"a\":1}", HttpUtil.correctJson("\"{\\\"a\\\":1}\""));
        assertEquals("{\"a\":1}", HttpUtil.correctJson("{\"a\":1}"));
        String inner = "{\"a\":\"say \\\"hi\\\"\\n\"}";
        assertEquals(inner, HttpUtil.correctJson(new com.google.gson.Gson().toJson(inner)));
        // Malformed JSON gives null instead of an exception.
        assertNull(JsonParser.deserializeFromJson("{code:", HttpResult.class));

        File big = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.png");
        // A fixed seed makes the noise repeatable; random opaque pixels give a PNG over 300 KB,
        // which compressImg must bring to 300 KB or less.
        Random random = new Random(1);
        Bitmap noise = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        noise.setPixels(random.ints(500 * 500).map(p -> p | 0xFF000000).toArray(), 0, 500, 0, 0, 500, 500);
        try (FileOutputStream out = new FileOutputStream(big)) {
            noise.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(big.length() > 300 * 1024);
        HttpUtil.compressImg(big.getPath());
        assertTrue(big.length() > 0 && big.length() <= 300 * 1024);

        // A file already under the limit is left byte for byte, even though it is not an image.
        File small = new File(big.getParent(), "small.jpg");
        byte[] bytes = new byte[2000];
        random.nextBytes(bytes);
        Files.write(small.toPath(), bytes);
        HttpUtil.compressImg(small.getPath());
        assertArrayEquals(bytes, Files.readAllBytes(small.toPath()));

        noise = Bitmap.createBitmap(1500, 1500, Bitmap.Config.ARGB_8888);
        noise.setPixels(random.ints(1500 * 1500).map(p -> p | 0xFF000000).toArray(), 0, 1500, 0, 0, 1500, 1500);
        try (FileOutputStream out = new FileOutputStream(big)) {
            noise.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The call runs on a daemon thread joined for at most 60 s so the test cannot hang; it is
        // expected to return and leave a file that still decodes at width 1500.
        Thread compress = new Thread(() -> HttpUtil.compressImg(big.getPath()));
        compress.setDaemon(true);
        compress.start();
        compress.join(60000);
        assertFalse("a photo that stays over the limit at quality 40 hangs compressImg", compress.isAlive());
        assertEquals(1500, android.graphics.BitmapFactory.decodeFile(big.getPath()).getWidth());
    }

    @Test
    public void crashHandlerWritesErrorFileAndHandsOn() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        try {
            // Set before init, so CZExceptionHandler captures this collector as the handler it
            // passes crashes on to.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
            CZExceptionHandler.getInstance().init(RuntimeEnvironment.getApplication());
            RuntimeException crash = new RuntimeException("boom-crash");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(List.of(crash), handedOn);
            boolean written = false;
            // Any error file containing the message counts, because earlier runs may have left
            // other files there.
            for (File file : new File(Environment.getExternalStorageDirectory(), "Qile/error").listFiles()) {
                written |= new String(Files.readAllBytes(file.toPath())).contains("boom-crash");
            }
            assertTrue(written);
        } finally {
            // Puts back the original default, so CZExceptionHandler is not left installed.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
