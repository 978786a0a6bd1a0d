package com.zenrevo.spider;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.util.TypedValue;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.CaptureManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

import app.util.AssetFileUtils;

import localserver.DocumentServer;
import localserver.SignInServer;
import localserver.UpdateServer;

import com.zenrevo.spider.apis.engine_api.eventbus.BluetoothEvent;
import com.zenrevo.spider.main.HomeActivity;

import org.htmlunit.Page;
import org.htmlunit.ScriptException;
import org.htmlunit.WebClient;
import org.htmlunit.WebRequest;
import org.htmlunit.WebResponse;
import org.htmlunit.WebResponseData;
import org.htmlunit.WebWindow;
import org.htmlunit.corejs.javascript.LambdaFunction;
import org.htmlunit.corejs.javascript.NativePromise;
import org.htmlunit.corejs.javascript.Scriptable;
import org.htmlunit.corejs.javascript.ScriptableObject;
import org.htmlunit.corejs.javascript.Undefined;
import org.htmlunit.corejs.javascript.VarScope;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.javascript.DefaultJavaScriptErrorListener;
import org.htmlunit.javascript.JavaScriptEngine;
import org.htmlunit.javascript.host.Window;
import org.htmlunit.util.NameValuePair;
import org.htmlunit.util.WebConnectionWrapper;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

import com.zenrevo.spider.testing.ShadowSignedPackageManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host part (run by name: `mvn -q test -Dtest=ProgramStart`; the name does not end in Test).
 * Robolectric creates the Application from the manifest; this runner launches the launcher activity the manifest
 * names, lets its timers and background work run, follows each activity the current one starts and hands a
 * finished one's result back to its caller, creates the services the program binds (as Android does, see
 * ServiceHost), answers permission requests as the system dialog would, and prints each screen: its activity, the
 * texts it shows, its showing dialogs and popups, and each toast. The phone has Bluetooth on, a Bluetooth drive nearby
 * and an accelerometer. It starts the local servers of stubs/localserver
 * (account service, document service, app-update site) and points the "servers" setting at them, and reports a
 * WebView as a device does; a WebView loads its pages in a headless browser that runs their scripts (see Browser), and
 * each page's text is printed beneath it.
 * -Dclick="A,B" presses the visible buttons, tabs, switches, list items or menu items with these texts, in order
 * ("=TEXT" types TEXT into the first field shown; Allow or Deny answer a permission request, another name dismisses it first); -Dscreens=N bounds the screens printed after the last press (default 12);
 * "Page SCRIPT" runs SCRIPT in the showing web page, as a remote-debugging console, and prints what it gives (a comma
 * inside brackets doesn't split the clicks); -Dscan=CODE is what the camera reads when the program opens zxing's scan screen (else the scan is cancelled).
 */
@RunWith(ProgramStart.Host.class)
@Config(shadows = {ProgramStart.ServiceHost.class, ProgramStart.Browser.class, ShadowSignedPackageManager.class}, qualifiers = "w411dp-h891dp")
public class ProgramStart {

    private static final String EXIT = "programstart.exit";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** Each activity opened for a result, and the activity that asked for it. */
    private final Map<Activity, Activity> callers = new HashMap<>();
    private Intent permissionRequest;
    /** The Bluetooth drive's link, once up. */
    private BluetoothGatt link;
    private List<View> shownPopups = new ArrayList<>();
    private int toasts;
    private String lastPrinted = "";
    private Canvas canvas;
    private int printed;
    private int sincePress;
    /** What the last Page script gives, once it has (printed then). */
    private AtomicReference<String> console;

    /** Android ends the process on System.exit: from the Application's creation on, the run records it instead. */
    public static class Host extends RobolectricTestRunner {
        public Host(Class<?> test) throws InitializationError {
            super(test);
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrapped) throws Throwable {
            System.clearProperty(EXIT);
            Thread main = Thread.currentThread();
            System.setSecurityManager(new SecurityManager() {
                @Override public void checkPermission(java.security.Permission p) { }
                @Override public void checkExit(int status) {
                    System.setProperty(EXIT, "The program ends its process (System.exit(" + status + "))");
                    // another thread just ends, as it would with its process
                    if (Thread.currentThread() != main) throw new ThreadDeath();
                    throw new SecurityException(System.getProperty(EXIT));
                }
            });
            super.beforeTest(sandbox, method, bootstrapped);
        }

        /** HtmlUnit's httpclient comes from the class path: android-all holds older copies of a few of its classes. */
        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http.").build();
        }

        @Override
        protected void finallyAfterTest(FrameworkMethod method) {
            System.setSecurityManager(null);
            super.finallyAfterTest(method);
        }
    }

    private static String exit() {
        return System.getProperty(EXIT);
    }

    @Test
    public void run() throws Exception {
        Deque<String> clicks = new ArrayDeque<>();
        // a comma inside brackets (a Page script's arguments) doesn't split
        int depth = 0;
        StringBuilder click = new StringBuilder();
        for (char c : (System.getProperty("click", "") + ",").toCharArray()) {
            depth += "([{".indexOf(c) >= 0 ? 1 : ")]}".indexOf(c) >= 0 ? -1 : 0;
            if (c != ',' || depth > 0) {
                click.append(c);
            } else {
                if (!click.toString().trim().isEmpty()) clicks.add(click.toString().trim());
                click.setLength(0);
            }
        }
        int bound = Integer.getInteger("screens", 12);
        System.out.println("Application: " + app.getClass().getName());
        startServers();
        // The device's WebView (as the system reports it).
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.android.chrome";
        webView.versionName = "120.0.6099.230";
        ShadowWebView.setCurrentWebViewPackage(webView);
        // The phone's accelerometer (shaken by "Shake"), and a file manager that hands files over ("Open PATH").
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Robolectric.setupContentProvider(FileManager.class, FileManager.AUTHORITY);
        bluetoothDriveNearby();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null);
        while (exit() == null && sincePress < bound) {
            settle();
            if (console != null && console.get() != null) {
                System.out.println("-> the page's console: " + console.get());
                console = null;
            }
            Intent next = permissionRequest == null ? shadowOf(app).getNextStartedActivity() : null;
            ShadowActivity.IntentForResult forResult = next == null ? null : shadowOf(top()).getNextStartedActivityForResult();
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                permissionRequest = next;
                print();
            } else if (next != null && next.getComponent() == null) {
                handOver(next);
            } else if (next != null && next.getComponent().getClassName().equals(CaptureActivity.class.getName())) {
                scan(next);
            } else if (next != null) {
                open(next, forResult != null && forResult.requestCode >= 0 ? top() : null);
            } else if (top().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                done.pause().stop().destroy();
                if (stack.isEmpty()) { System.out.println("The program has closed its last screen."); break; }
                stack.peek().restart();
                if (callers.remove(done.get()) == top()) {
                    shadowOf(top()).receiveResult(done.get().getIntent(), shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                }
                stack.peek().resume();
                idle();
                print();
            } else if (!print() && clicks.isEmpty()) {
                break;
            } else if (!clicks.isEmpty()) {
                String text = clicks.poll();
                if (!press(text)) { System.out.println("No button \"" + text + "\" on this screen."); break; }
                System.out.println(text.startsWith("=") ? "-> typed \"" + text.substring(1) + "\""
                        : text.startsWith("Page ") ? "-> the page's console runs " + text.substring("Page ".length()) : "-> pressed \"" + text + "\"");
                sincePress = 0;
                idle();
            }
        }
        if (console != null) System.out.println("-> the page's console: its promise has not settled");
        if (exit() != null) System.out.println(exit());
    }

    /**
     * The local servers of stubs/localserver on 127.0.0.1, set in the "servers" setting in place of the hosts the
     * code names; the document service holds a few documents of the demo drive's type.
     */
    private void startServers() throws Exception {
        SignInServer account = new SignInServer("user@example.com", 900);
        DocumentServer documents = new DocumentServer();
        UpdateServer updates = new UpdateServer(BuildConfig.VERSION_NAME, "https://downloads.example/drivetune.apk");
        String[][] manuals = {{"3AXD50000016097", "ACS580-01 firmware manual", "en"}, {"3AXD50000018826", "ACS580-01 hardware manual", "en"},
                {"3AXD50000037066", "ACS580-01 quick installation and start-up guide", "en"}};
        for (String[] m : manuals) {
            documents.addDocument(m[0], m[1], m[2], ("%PDF-1.4\n% " + m[1] + "\n%%EOF\n").getBytes(StandardCharsets.US_ASCII));
        }
        android.content.SharedPreferences.Editor setting = app.getSharedPreferences("servers", 0).edit();
        for (String host : new String[]{"api.global.example", "stage.api.global.example", "api.cn.example", "stage.api.cn.example"}) {
            setting.putString(host, account.getUrl());
        }
        setting.putString("ws.library.e.zenrevo.com", documents.getUrl());
        setting.putString("app-updates.example", updates.getUrl()).putString("app-updates-staging.example", updates.getUrl()).commit();
        System.out.println("Local servers: account service " + account.getUrl() + ", documents " + documents.getUrl() + ", app updates " + updates.getUrl());
    }

    private Activity top() {
        return stack.peek().get();
    }

    /**
     * Builds the started activity as Android would; a cleared task or a finished caller leaves the stack. caller:
     * the activity that asked for its result, or null.
     */
    private void open(Intent intent, Activity caller) throws Exception {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
        } else if (!stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.peek();
            below.pause().stop();
            if (below.get().isFinishing()) stack.pop().destroy();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        shadowOf(controller.get()).setIsTaskRoot(stack.isEmpty());
        stack.push(controller);
        if (caller != null) callers.put(controller.get(), caller);
        try {
            controller.setup();
        } catch (SecurityException e) {
            if (exit() == null) throw e;
        }
        idle();
        print();
    }

    /** The camera of zxing's scan screen reads the -Dscan code (none: the user cancels); the result goes back as zxing's. */
    private void scan(Intent request) {
        String code = System.getProperty("scan");
        System.out.println(code == null ? "-> the scan screen opens; no code is read (no -Dscan), the scan is cancelled"
                : "-> the scan screen's camera reads \"" + code + "\"");
        Intent result = code == null ? null : CaptureManager.resultIntent(
                new BarcodeResult(new Result(code, code.getBytes(StandardCharsets.UTF_8), null, BarcodeFormat.QR_CODE), null), null);
        shadowOf(top()).receiveResult(request, code == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        idle();
    }

    /**
     * The phone's Bluetooth is on, and the simulated drive (stubs/) is nearby: it advertises the drives' BLE service
     * under its name, and when the program connects to it, its radio brings the link up.
     */
    private void bluetoothDriveNearby() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice drive = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(drive).setName("ACS580 Pump");
        // the advertisement: the complete list of 128-bit service UUIDs (AD type 7)
        UUID service = UUID.fromString(BluetoothEvent.SPIDER_BLE_SERVICE_UUID);
        byte[] advertisement = ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN).put((byte) 17).put((byte) 7)
                .putLong(service.getLeastSignificantBits()).putLong(service.getMostSignificantBits()).array();
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes", ReflectionHelpers.ClassParameter.from(byte[].class, advertisement));
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(drive, record, -50, 0));
        Handler radio = new Handler(Looper.getMainLooper());
        shadowOf(drive).setGattConnectionInterceptor(gatt -> radio.postDelayed(() -> {
            link = gatt;
            shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        }, 300));
    }

    /** The connected Bluetooth drive goes out of range: its link drops. */
    private boolean linkLost() {
        if (link == null || shadowOf(link).isClosed()) return false;
        shadowOf(link).getGattCallback().onConnectionStateChange(link, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        link = null;
        return true;
    }

    /**
     * The launcher's shortcut with this id, read from res/xml/shortcuts.xml: its intent starts, as Android starts a
     * static shortcut's, in a new task that replaces the program's screens.
     */
    private boolean shortcut(String id) throws Exception {
        XmlResourceParser xml = app.getResources().getXml(R.xml.shortcuts);
        String shortcut = null;
        for (int e = xml.next(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
            if (e != XmlPullParser.START_TAG) continue;
            if (xml.getName().equals("shortcut")) shortcut = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "shortcutId");
            if (xml.getName().equals("intent") && id.equals(shortcut)) {
                open(Intent.parseIntent(app.getResources(), xml, Xml.asAttributeSet(xml)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK), null);
                return true;
            }
        }
        return false;
    }

    /**
     * Another app opens a link or a file of this machine in the program: a link goes to home (the program's link
     * handler), a file is handed over as a file manager's content URI to the activity the manifest names for it.
     */
    private boolean openFromAnotherApp(String what) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(what));
        if (view.getData().getScheme() == null) {
            Uri file = FileManager.uri(new File(what).getAbsoluteFile());
            view.setDataAndType(file, app.getContentResolver().getType(file)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ResolveInfo handler = app.getPackageManager().resolveActivity(view, 0);
            if (handler == null) { System.out.println("-> no screen of the program opens " + file); return false; }
            view.setClassName(app, handler.activityInfo.name);
        } else {
            view.setClass(app, HomeActivity.class);
        }
        ActivityInfo target = app.getPackageManager().getActivityInfo(view.getComponent(), 0);
        if (top().getClass().getName().equals(target.name) && target.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
            stack.peek().pause().newIntent(view).resume();
            idle();
            print();
        } else {
            open(view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null);
        }
        return true;
    }

    /** A file manager (another app): it hands a file of this machine over as content://files.example/PATH. */
    public static class FileManager extends ContentProvider {
        static final String AUTHORITY = "files.example";

        static Uri uri(File file) {
            return new Uri.Builder().scheme("content").authority(AUTHORITY).path(file.getPath()).build();
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "application/octet-stream"; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            File file = new File(uri.getPath());
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{file.getName(), file.length()});
            return cursor;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Another app is asked to handle the intent: printed, with what is handed over (a chooser's: the intent chosen
     * for); each stream is saved under target/shared/.
     */
    private void handOver(Intent next) throws IOException {
        System.out.println("-> the program asks another app to handle: " + next);
        Intent handed = Intent.ACTION_CHOOSER.equals(next.getAction()) ? next.getParcelableExtra(Intent.EXTRA_INTENT) : next;
        System.out.println("   handed: " + handed.getAction() + (handed.getType() == null ? "" : ", type " + handed.getType())
                + (handed.hasExtra(Intent.EXTRA_SUBJECT) ? ", subject \"" + handed.getStringExtra(Intent.EXTRA_SUBJECT) + "\"" : "")
                + (handed.hasExtra(Intent.EXTRA_TEXT) ? ", text \"" + handed.getStringExtra(Intent.EXTRA_TEXT) + "\"" : ""));
        Object extra = handed.getExtras() == null ? null : handed.getExtras().get(Intent.EXTRA_STREAM);
        List<?> streams = extra instanceof List ? (List<?>) extra : extra == null ? new ArrayList<>() : Arrays.asList(extra);
        for (Object stream : streams) {
            Uri uri = (Uri) stream;
            String name = AssetFileUtils.getInstance().resolveFileName(app, uri);
            File saved = new File("target/shared", name);
            saved.getParentFile().mkdirs();
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                Files.copy(in, saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            System.out.println("   stream: " + name + " (" + saved.length() + " bytes), saved as " + saved.getPath());
        }
    }

    /** The system's permission dialog: Allow grants the permissions asked for, Deny refuses them (and, as the system does after a refusal, asks for an explanation next time), null dismisses it; the answer goes back to the activity. */
    private void answerPermissions(Boolean allow) {
        Intent request = permissionRequest;
        permissionRequest = null;
        if (allow == null) {
            // dismissed: the activity gets the cancelled request (no results)
            shadowOf(top()).receiveResult(request, Activity.RESULT_CANCELED, null);
            return;
        }
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) shadowOf(app).grantPermissions(names);
        else {
            shadowOf(app).denyPermissions(names);
            for (String name : names) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(name, true);
        }
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Runs what is due on the main looper; the program ending its process ends the run. */
    private void idle() {
        try {
            main.idle();
        } catch (SecurityException e) {
            if (exit() == null) throw e;
        }
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("-> toast: " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
        }
    }

    /**
     * Runs the main looper's timers (up to 10 s ahead, the clock running on for at least 2 s) and waits for busy
     * background threads; a popup that just showed stops the clock, so that it is printed before it closes itself.
     */
    private void settle() throws Exception {
        long horizon = SystemClock.uptimeMillis() + 10_000;
        long quiet = SystemClock.uptimeMillis() + 2_000;
        for (int i = 0; i < 500 && exit() == null; i++) {
            idle();
            if (shadowOf(app).peekNextStartedActivity() != null || top().isFinishing() || permissionRequest != null) return;
            draw();
            List<View> popups = new ArrayList<>();
            for (View w : windows()) if (popup(w)) popups.add(w);
            if (!shownPopups.containsAll(popups)) {
                shownPopups = popups;
                return;
            }
            if (busyThreads()) {
                Thread.sleep(20);
                continue;
            }
            long next = main.getNextScheduledTaskTime().toMillis();
            if (next != 0 && next <= horizon) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(1, next - SystemClock.uptimeMillis())));
            } else if (SystemClock.uptimeMillis() < quiet) {
                // as on a device, the clock runs on: the drive answers the requests it repeats (every 1.5 s) on its own thread
                ShadowSystemClock.advanceBy(Duration.ofMillis(500));
                Thread.sleep(150);
            } else {
                return;
            }
        }
    }

    /** Android creates a service when it is first bound and hands its binder to the connection: so does this host. */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class ServiceHost extends ShadowContextImpl {
        private static final Map<String, Service> services = new HashMap<>();

        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            ComponentName name = intent.getComponent();
            if (name != null && name.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                try {
                    Service service = services.get(name.getClassName());
                    if (service == null) {
                        service = Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class), intent).get();
                        service.onCreate();
                        services.put(name.getClassName(), service);
                    }
                    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, name, service.onBind(intent));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            return super.bindService(intent, connection, flags);
        }
    }

    /**
     * A WebView loads its pages (http(s) and file://, file:///android_asset/ from the app's assets) in HtmlUnit, a
     * headless browser that runs their scripts, on a thread of its own (as a WebView's renderer) and calls its client
     * back on the main looper as a WebView does; what the program hands to addJavascriptInterface is in each page's
     * window, and evaluateJavascript answers the script's result there as JSON.
     */
    @Implements(WebView.class)
    public static class Browser extends ShadowWebView {
        /** Loads and scripts not yet done: the start command waits for them. */
        static final AtomicInteger working = new AtomicInteger();
        private static final String ASSETS = "/android_asset/";
        /** A console's script: what SCRIPT gives, or how the promise it gives settles, as text. */
        private static final String CONSOLE = "(function () {\n"
                + "    function text(v) { return v instanceof Error ? String(v) : JSON.stringify(v); }\n"
                + "    var given;\n"
                + "    try { given = (0, eval)(SCRIPT); } catch (e) { return 'it throws ' + text(e); }\n"
                + "    return given instanceof Promise ? given.then(function (v) { return 'the promise settles with ' + text(v); },\n"
                + "            function (e) { return 'the promise is rejected with ' + text(e); }) : 'it gives ' + text(given);\n"
                + "})()";
        @RealObject private WebView view;
        private final Handler main = new Handler(Looper.getMainLooper());
        private final ExecutorService renderer = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "WebView renderer");
            thread.setDaemon(true);
            return thread;
        });
        /** What the program hands to addJavascriptInterface, by name. */
        private final Map<String, Object> interfaces = new HashMap<>();
        private WebClient browser;
        private HtmlPage page;
        private String loading;
        private boolean web;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            web = url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:");
            if (web) render(() -> load(url));
        }

        @Implementation
        @Override
        protected void addJavascriptInterface(Object object, String name) {
            super.addJavascriptInterface(object, name);
            interfaces.put(name, object);
        }

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            if (!web) {
                super.evaluateJavascript(script, callback);
                return;
            }
            render(() -> {
                // the page's own JSON.stringify encodes the result, as a WebView hands it back
                Object result = page == null ? null : page.executeJavaScript("JSON.stringify(eval(" + JSONObject.quote(script) + "))").getJavaScriptResult();
                String json = result instanceof CharSequence ? result.toString() : "null";
                if (callback != null) main.post(() -> callback.onReceiveValue(json));
            });
        }

        /** Runs the script in the page as a remote-debugging console does: answer gets what it gives, or how its promise settles. */
        void console(String script, Consumer<String> answer) {
            render(() -> {
                Object given = page == null ? "no page has loaded" : page.executeJavaScript(CONSOLE.replace("SCRIPT", JSONObject.quote(script))).getJavaScriptResult();
                if (!(given instanceof NativePromise)) {
                    answer.accept(String.valueOf(given));
                    return;
                }
                ((JavaScriptEngine) browser.getJavaScriptEngine()).getContextFactory().call(cx -> {
                    ((NativePromise) given).onFulfill(cx, settled -> answer.accept(org.htmlunit.corejs.javascript.Context.toString(settled)));
                    cx.processMicrotasks();
                    return null;
                });
            });
        }

        /** The page's text as the screen shows it, line by line (none while the page loads). */
        List<String> text() {
            try {
                return page == null ? new ArrayList<>() : Arrays.asList(renderer.submit(() -> (page.getBody() != null ? page.getBody() : page).asNormalizedText()).get(5, TimeUnit.SECONDS).split("\n"));
            } catch (Exception e) {
                return new ArrayList<>();
            }
        }

        private void render(Runnable task) {
            working.incrementAndGet();
            renderer.execute(() -> {
                try {
                    task.run();
                } finally {
                    working.decrementAndGet();
                }
            });
        }

        private void load(String url) {
            if (browser == null) browser = browser();
            page = null;
            loading = url;
            main.post(() -> client().onPageStarted(view, url, null));
            Page loaded;
            try {
                loaded = browser.getPage(url);
            } catch (IOException e) {
                main.post(() -> client().onPageFinished(view, url));
                return;
            }
            page = loaded instanceof HtmlPage ? (HtmlPage) loaded : null;
            main.post(() -> client().onPageFinished(view, loaded.getUrl().toString()));
        }

        private WebViewClient client() {
            return getWebViewClient() != null ? getWebViewClient() : new WebViewClient();
        }

        /**
         * The headless browser: each request goes through the client's shouldInterceptRequest and reports its errors;
         * each page's window holds the program's JavaScript interfaces before the page's scripts run.
         */
        private WebClient browser() {
            WebClient web = new WebClient() {
                /** A file is not asked of the connection: the client may answer it, else it comes from the app's assets or the disk. */
                @Override
                public WebResponse loadWebResponse(WebRequest request) throws IOException {
                    if (!request.getUrl().getProtocol().equals("file")) return super.loadWebResponse(request);
                    WebResponse own = intercepted(request);
                    if (own != null) return own;
                    String path = request.getUrl().getPath();
                    if (!path.startsWith(ASSETS)) return super.loadWebResponse(request);
                    try (InputStream asset = view.getContext().getAssets().open(path.substring(ASSETS.length()))) {
                        return new WebResponse(new WebResponseData(asset.readAllBytes(), 200, "OK",
                                Arrays.asList(new NameValuePair("Content-Type", URLConnection.guessContentTypeFromName(path)))), request, 0);
                    }
                }

                @Override
                public void initialize(WebWindow window, Page page) {
                    super.initialize(window, page);
                    if (page instanceof HtmlPage) expose(window);
                }
            };
            web.getOptions().setCssEnabled(false);
            web.getOptions().setThrowExceptionOnScriptError(false);
            web.getOptions().setThrowExceptionOnFailingStatusCode(false);
            // a page's script error is one line, as in a WebView's console log
            web.setJavaScriptErrorListener(new DefaultJavaScriptErrorListener() {
                @Override
                public void scriptException(HtmlPage page, ScriptException e) {
                    System.out.println("-> the page's script fails: " + e.getMessage());
                }
            });
            new WebConnectionWrapper(web) {
                @Override
                public WebResponse getResponse(WebRequest request) throws IOException {
                    WebResponse own = intercepted(request);
                    if (own != null) return own;
                    WebResourceRequest asked = request(request);
                    WebResponse response;
                    try {
                        response = super.getResponse(request);
                    } catch (IOException e) {
                        WebResourceError error = new WebResourceError() {
                            @Override public int getErrorCode() { return e instanceof UnknownHostException ? WebViewClient.ERROR_HOST_LOOKUP : WebViewClient.ERROR_CONNECT; }
                            @Override public CharSequence getDescription() { return String.valueOf(e.getMessage()); }
                        };
                        main.post(() -> client().onReceivedError(view, asked, error));
                        throw e;
                    }
                    if (response.getStatusCode() >= 400) {
                        Map<String, String> headers = new HashMap<>();
                        for (NameValuePair h : response.getResponseHeaders()) headers.put(h.getName(), h.getValue());
                        String reason = response.getStatusMessage().isEmpty() ? "Error" : response.getStatusMessage();
                        WebResourceResponse error = new WebResourceResponse(response.getContentType(), response.getContentCharset().name(),
                                response.getStatusCode(), reason, headers, response.getContentAsStream());
                        main.post(() -> client().onReceivedHttpError(view, asked, error));
                    }
                    return response;
                }
            };
            return web;
        }

        /** The client's own answer to the request (shouldInterceptRequest), or null. */
        private WebResponse intercepted(WebRequest request) throws IOException {
            WebResourceResponse own = client().shouldInterceptRequest(view, request(request));
            if (own == null) return null;
            List<NameValuePair> headers = new ArrayList<>();
            headers.add(new NameValuePair("Content-Type", own.getMimeType() + (own.getEncoding() == null ? "" : "; charset=" + own.getEncoding())));
            if (own.getResponseHeaders() != null) own.getResponseHeaders().forEach((k, v) -> headers.add(new NameValuePair(k, v)));
            byte[] body = own.getData() == null ? new byte[0] : own.getData().readAllBytes();
            // a response made without a status is a WebView's 200
            return new WebResponse(new WebResponseData(body, own.getStatusCode() == 0 ? 200 : own.getStatusCode(),
                    own.getReasonPhrase() == null ? "OK" : own.getReasonPhrase(), headers), request, 0);
        }

        /**
         * Puts each JavaScript interface in the window under its name, as a device does: the page can call its
         * @JavascriptInterface methods (on this thread, as on a device's bridge thread) and sees nothing else of it.
         */
        private void expose(WebWindow window) {
            Window js = window.getScriptableObject();
            VarScope scope = ScriptableObject.getTopLevelScope(js.getParentScope());
            ((JavaScriptEngine) window.getWebClient().getJavaScriptEngine()).getContextFactory().call(cx -> {
                interfaces.forEach((name, object) -> {
                    Scriptable exposed = cx.newObject(scope);
                    for (Method method : object.getClass().getMethods()) {
                        if (!method.isAnnotationPresent(JavascriptInterface.class)) continue;
                        Class<?>[] types = method.getParameterTypes();
                        ScriptableObject.putProperty(exposed, method.getName(), new LambdaFunction(scope, method.getName(), types.length, (c, s, self, args) -> {
                            Object[] values = new Object[types.length];
                            for (int i = 0; i < types.length; i++) values[i] = org.htmlunit.corejs.javascript.Context.jsToJava(i < args.length ? args[i] : Undefined.instance, types[i]);
                            try {
                                Object result = method.invoke(object, values);
                                return method.getReturnType() == void.class ? Undefined.instance : org.htmlunit.corejs.javascript.Context.javaToJS(result, s);
                            } catch (ReflectiveOperationException e) {
                                throw new IllegalStateException(e);
                            }
                        }));
                    }
                    ScriptableObject.putProperty(js, name, exposed);
                });
                return null;
            });
        }

        private WebResourceRequest request(WebRequest request) {
            return new WebResourceRequest() {
                @Override public Uri getUrl() { return Uri.parse(request.getUrl().toString()); }
                @Override public boolean isForMainFrame() { return request.getUrl().toString().equals(loading); }
                @Override public boolean isRedirect() { return false; }
                @Override public boolean hasGesture() { return false; }
                @Override public String getMethod() { return request.getHttpMethod().name(); }
                @Override public Map<String, String> getRequestHeaders() { return request.getAdditionalHeaders(); }
            };
        }
    }

    /** Draws the window as a display would, so that scrolls and animations (e.g. a pager's page change) advance. */
    private void draw() {
        View decor = top().getWindow().getDecorView();
        if (decor.getWidth() == 0) return;
        if (canvas == null || canvas.getWidth() != decor.getWidth() || canvas.getHeight() != decor.getHeight()) {
            canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        }
        decor.draw(canvas);
    }

    /**
     * A background thread works: it runs, or the program's own code sleeps or waits in it (for the drive, say).
     * Threads parked by their pool or library, and the drive's own message loop, are idle; a WebView's load or script works.
     */
    private static boolean busyThreads() {
        if (Browser.working.get() > 0) return true;
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] s = e.getValue();
            Thread.State state = e.getKey().getState();
            if (e.getKey() == Thread.currentThread() || s.length == 0) continue;
            if (state == Thread.State.RUNNABLE && !s[0].isNativeMethod()) return true;
            if (state == Thread.State.WAITING || state == Thread.State.TIMED_WAITING) {
                for (StackTraceElement frame : s) {
                    String c = frame.getClassName();
                    if (c.startsWith("java.") || c.startsWith("jdk.") || c.startsWith("sun.")) continue;
                    if (program(c) && !c.startsWith("com.zenrevo.spider.driveapi.")) return true;
                    break;
                }
            }
        }
        return false;
    }

    /** A class of the program's own code (not of a library, Android or this host). */
    private static boolean program(String className) {
        for (String library : new String[]{"android.", "androidx.", "com.android.", "com.google.", "org.", "okhttp3.", "okio.", "kotlin",
                "com.microsoft.", "com.journeyapps.", "com.bumptech.", "com.androidnetworking.", "io.", "localserver.", "com.fingerprintjs."}) {
            if (className.startsWith(library)) return false;
        }
        return !className.startsWith(ProgramStart.class.getName());
    }

    /**
     * The shown windows of the top screen, bottom to top: the screen, then its dialogs and popups (also a dialog's)
     * in the order they showed.
     */
    private List<View> windows() {
        View decor = top().getWindow().getDecorView();
        List<View> windows = new ArrayList<>(Arrays.asList(decor));
        List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View w : new ArrayList<>(all)) {
            // a dialog has the screen's token; a popup window is over the window of the view it was shown at
            Object token = ((WindowManager.LayoutParams) w.getLayoutParams()).token;
            boolean own = popup(w) && w.getClass().getName().equals("android.widget.PopupWindow$PopupDecorView")
                    ? windows.contains(ReflectionHelpers.<WeakReference<View>>getField(ReflectionHelpers.getField(w, "this$0"), "mParentRootView").get())
                    : token != null && token == ((WindowManager.LayoutParams) decor.getLayoutParams()).token;
            if (w != decor && own && w.isShown()) windows.add(w);
        }
        return windows;
    }

    /** A popup (a panel over a window), not a dialog. */
    private static boolean popup(View window) {
        int type = ((WindowManager.LayoutParams) window.getLayoutParams()).type;
        return type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW;
    }

    /** The window that takes keys and typing: the topmost that can take focus. */
    private View window() {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i > 0; i--) {
            if ((((WindowManager.LayoutParams) windows.get(i).getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) return windows.get(i);
        }
        return windows.get(0);
    }

    /** Prints the screen when its texts changed since the last print; true if printed. */
    private boolean print() {
        List<String> lines = new ArrayList<>();
        for (View w : windows()) texts(w, lines, w == top().getWindow().getDecorView() ? "" : popup(w) ? "popup: " : "dialog: ");
        if (permissionRequest != null) {
            String[] names = permissionRequest.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            lines.add("dialog: Allow " + app.getApplicationInfo().loadLabel(app.getPackageManager()) + " to use " + String.join(", ", names) + "?");
            lines.add("dialog: [button] Allow");
            lines.add("dialog: [button] Deny");
        }
        if (lines.isEmpty()) {
            TypedValue background = new TypedValue();
            if (top().getTheme().resolveAttribute(android.R.attr.windowBackground, background, true) && background.resourceId != 0) {
                lines.add("[window background] " + top().getResources().getResourceEntryName(background.resourceId));
            }
        }
        String screen = top().getClass().getName() + "\n" + String.join("\n", lines);
        if (screen.equals(lastPrinted)) return false;
        lastPrinted = screen;
        printed++;
        sincePress++;
        System.out.println("== Screen " + printed + ": " + top().getClass().getName());
        for (String line : lines) System.out.println("   " + line);
        return true;
    }

    /** Shown and on the display (a pager's other pages are not). */
    private static boolean visible(View view) {
        return view.isShown() && (view.getWidth() == 0 || view.getGlobalVisibleRect(new Rect()));
    }

    private static void texts(View view, List<String> out, String prefix) {
        if (!visible(view)) return;
        if (view instanceof Toolbar) {
            Menu menu = ((Toolbar) view).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) out.add(prefix + "[menu] " + menu.getItem(i).getTitle());
            }
        }
        String tab = view instanceof TabLayout.TabView && view.getContentDescription() != null ? view.getContentDescription().toString() : null;
        if (tab != null) out.add(prefix + "[tab] " + tab);
        int from = out.size();
        if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            out.add(prefix + "[web page] " + ((WebView) view).getUrl());
            for (String line : Shadow.<Browser>extract(view).text()) if (!line.trim().isEmpty()) out.add(prefix + "  " + shortened(line.trim()));
        }
        if (toggle(view) != null) out.add(prefix + "[switch] " + toggle(view) + ": " + (((CompoundButton) view).isChecked() ? "on" : "off"));
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            String text = t.getText().toString().replaceAll("\\s+", " ").trim();
            if (text.isEmpty() && t.getHint() != null) text = t.getHint().toString();
            text = shortened(text);
            if (!text.isEmpty()) {
                String kind = t instanceof EditText ? "[field] " : t instanceof Button || t.hasOnClickListeners() || clickable(t) != t && clickable(t) != null ? "[button] "
                        : listItem(t) != null ? "[item] " : "";
                out.add(prefix + kind + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out, prefix);
        }
        // a tab's own name is its title
        if (tab != null) out.subList(from, out.size()).remove(prefix + "[button] " + tab);
    }

    private static String shortened(String text) {
        return text.length() > 100 ? text.substring(0, 100) + "..." : text;
    }

    private static View clickable(View v) {
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof AdapterView || v instanceof androidx.recyclerview.widget.RecyclerView) return null;
            if (v.isClickable() && v.isEnabled()) return v;
        }
        return null;
    }

    /** The name of a switch that shows no text: its content description, else the labels beside it. */
    private static String toggle(View view) {
        if (!(view instanceof CompoundButton) || ((CompoundButton) view).getText().length() > 0 || !view.isEnabled()) return null;
        if (view.getContentDescription() != null) return view.getContentDescription().toString();
        List<String> labels = new ArrayList<>();
        ViewGroup parent = (ViewGroup) view.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof TextView && !(parent.getChildAt(i) instanceof CompoundButton)) labels.add(((TextView) parent.getChildAt(i)).getText().toString());
        }
        return String.join(" / ", labels);
    }

    /** The row of a list (an AdapterView, as a popup menu's or a dialog's list) that holds the view, or null. */
    private static View listItem(View v) {
        for (; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) return v;
        }
        return null;
    }

    /**
     * Presses the button, tab, list item or menu item with this text (one that the showing popup doesn't hold, on the
     * screen beneath it), answers the permission dialog, or types =TEXT; Back, Shake, Link lost, Shortcut ID and Open
     * URI are the phone's back key, a shake, the Bluetooth drive going out of range, a launcher shortcut and another
     * app's link or file; Page SCRIPT runs SCRIPT in the showing web page.
     */
    private boolean press(String text) throws Exception {
        if (permissionRequest != null) {
            boolean answer = text.equalsIgnoreCase("Allow") || text.equalsIgnoreCase("Deny");
            answerPermissions(answer ? text.equalsIgnoreCase("Allow") : null);
            if (answer) return true;
            System.out.println("-> the permission dialog is dismissed (a touch outside it)");
            idle();
        }
        if (text.startsWith("=")) {
            EditText field = (EditText) shown(window(), v -> v instanceof EditText && v.isEnabled());
            if (field != null) field.setText(text.substring(1));
            return field != null;
        }
        if (text.equalsIgnoreCase("Back")) {
            window().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return true;
        }
        if (text.equalsIgnoreCase("Shake")) {
            SensorManager sensors = (SensorManager) top().getSystemService(Context.SENSOR_SERVICE);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    new float[]{30f, 0f, 0f}).build());
            return true;
        }
        if (text.equalsIgnoreCase("Link lost")) return linkLost();
        if (text.startsWith("Shortcut ")) return shortcut(text.substring("Shortcut ".length()));
        if (text.startsWith("Open ")) return openFromAnotherApp(text.substring("Open ".length()));
        if (text.startsWith("Page ")) return console(text.substring("Page ".length()));
        // a touch reaches the topmost window that holds the item: through popups, not through a dialog
        View target = null;
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0 && target == null; i--) {
            target = find(windows.get(i), text);
            if (!popup(windows.get(i))) break;
        }
        if (target != null) {
            try {
                View row = clickable(target) == null ? listItem(target) : null;
                if (row != null) {
                    AdapterView<?> list = (AdapterView<?>) row.getParent();
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                } else {
                    clickable(target).performClick();
                }
            } catch (SecurityException e) {
                if (exit() == null) throw e;
            }
            return true;
        }
        return clickMenu(top().getWindow().getDecorView(), text);
    }

    /**
     * Runs the script in the showing web page (the topmost window's), as a remote-debugging console does, and waits a
     * while for what it gives (a promise: how it settles); it is printed when it comes.
     */
    private boolean console(String script) throws Exception {
        WebView web = null;
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0 && web == null; i--) web = (WebView) shown(windows.get(i), v -> v instanceof WebView);
        if (web == null) return false;
        console = new AtomicReference<>();
        Shadow.<Browser>extract(web).console(script, console::set);
        for (int i = 0; i < 10 && console.get() == null && exit() == null; i++) settle();
        return true;
    }

    /** The first view shown (the view or one within it) that is wanted, e.g. the first field. */
    private static View shown(View view, Predicate<View> wanted) {
        if (!visible(view)) return null;
        if (wanted.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) return found;
        }
        return null;
    }

    /** The view with this text (else the first whose text starts with it). */
    private static View find(View root, String text) {
        View found = find(root, text, true);
        return found != null ? found : find(root, text, false);
    }

    private static View find(View view, String text, boolean exact) {
        if (!visible(view)) return null;
        CharSequence label = view instanceof TabLayout.TabView ? view.getContentDescription() : toggle(view) != null ? toggle(view)
                : view instanceof TextView && (clickable(view) != null || listItem(view) != null) ? ((TextView) view).getText() : null;
        if (label != null) {
            String t = label.toString().trim();
            if (exact ? t.equalsIgnoreCase(text) : t.toLowerCase().startsWith(text.toLowerCase())) return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, exact);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean clickMenu(View view, String text) {
        if (view instanceof Toolbar) {
            Menu menu = ((Toolbar) view).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.isVisible() && String.valueOf(item.getTitle()).equalsIgnoreCase(text)) {
                    menu.performIdentifierAction(item.getItemId(), 0);
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickMenu(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
