package com.zenrevo.spider;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.CaptureManager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import localserver.DocumentServer;
import localserver.SignInServer;
import localserver.UpdateServer;

import org.htmlunit.Page;
import org.htmlunit.WebClient;
import org.htmlunit.WebRequest;
import org.htmlunit.WebResponse;
import org.htmlunit.WebResponseData;
import org.htmlunit.html.HtmlPage;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import com.zenrevo.spider.testing.ShadowSignedPackageManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host part (run by name: `mvn -q test -Dtest=ProgramStart`; the name does not end in Test).
 * Robolectric creates the Application from the manifest; this runner launches the launcher activity the manifest
 * names, lets its timers and background work run, follows each activity the current one starts and hands a
 * finished one's result back to its caller, creates the services the program binds (as Android does, see
 * ServiceHost), answers permission requests as the system dialog would, and prints each screen: its activity, the
 * texts it shows, its showing dialog or popup, and each toast. It starts the local servers of stubs/localserver
 * (account service, document service, app-update site) and points the "servers" setting at them, and reports a
 * WebView as a device does; a WebView loads http(s) pages in a headless browser (see Browser).
 * -Dclick="A,B" presses the visible buttons, tabs, switches, list items or menu items with these texts, in order
 * ("=TEXT" types TEXT into the first field shown; Allow or Deny answer a permission request); -Dscreens=N bounds the screens printed after the last press (default 12);
 * -Dscan=CODE is what the camera reads when the program opens zxing's scan screen (else the scan is cancelled).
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
    private PopupWindow shownPopup;
    private int toasts;
    private String lastPrinted = "";
    private Canvas canvas;
    private int printed;
    private int sincePress;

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
        for (String c : System.getProperty("click", "").split(",")) {
            if (!c.trim().isEmpty()) clicks.add(c.trim());
        }
        int bound = Integer.getInteger("screens", 12);
        System.out.println("Application: " + app.getClass().getName());
        startServers();
        // The device's WebView (as the system reports it).
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.android.chrome";
        webView.versionName = "120.0.6099.230";
        ShadowWebView.setCurrentWebViewPackage(webView);
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null);
        while (exit() == null && sincePress < bound) {
            settle();
            Intent next = permissionRequest == null ? shadowOf(app).getNextStartedActivity() : null;
            ShadowActivity.IntentForResult forResult = next == null ? null : shadowOf(top()).getNextStartedActivityForResult();
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                permissionRequest = next;
                print();
            } else if (next != null && next.getComponent() == null) {
                System.out.println("-> the program asks another app to handle: " + next);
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
                System.out.println(text.startsWith("=") ? "-> typed \"" + text.substring(1) + "\"" : "-> pressed \"" + text + "\"");
                sincePress = 0;
                idle();
            }
        }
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

    /** The system's permission dialog: Allow grants the permissions asked for, Deny refuses them; the answer goes back to the activity. */
    private void answerPermissions(boolean allow) {
        String[] names = permissionRequest.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) shadowOf(app).grantPermissions(names); else shadowOf(app).denyPermissions(names);
        Intent request = permissionRequest;
        permissionRequest = null;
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
            PopupWindow popup = popup();
            if (popup != null && popup != shownPopup) {
                shownPopup = popup;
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
     * A WebView loads http(s) pages in HtmlUnit, a headless browser that runs their scripts, on a thread of its own
     * (as a WebView's renderer) and calls its client back on the main looper as a WebView does; evaluateJavascript
     * answers the script's result there as JSON. Other pages (file://) stay Robolectric's.
     */
    @Implements(WebView.class)
    public static class Browser extends ShadowWebView {
        /** Loads and scripts not yet done: the start command waits for them. */
        static final AtomicInteger working = new AtomicInteger();
        @RealObject private WebView view;
        private final Handler main = new Handler(Looper.getMainLooper());
        private final ExecutorService renderer = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "WebView renderer");
            thread.setDaemon(true);
            return thread;
        });
        private WebClient browser;
        private HtmlPage page;
        private String loading;
        private boolean web;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            web = url.startsWith("http:") || url.startsWith("https:");
            if (web) render(() -> load(url));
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

        /** The headless browser: each request goes through the client's shouldInterceptRequest and reports its errors. */
        private WebClient browser() {
            WebClient web = new WebClient();
            web.getOptions().setCssEnabled(false);
            web.getOptions().setThrowExceptionOnScriptError(false);
            web.getOptions().setThrowExceptionOnFailingStatusCode(false);
            new WebConnectionWrapper(web) {
                @Override
                public WebResponse getResponse(WebRequest request) throws IOException {
                    WebResourceRequest asked = request(request);
                    WebResourceResponse own = client().shouldInterceptRequest(view, asked);
                    if (own != null) {
                        List<NameValuePair> headers = new ArrayList<>();
                        headers.add(new NameValuePair("Content-Type", own.getMimeType() + (own.getEncoding() == null ? "" : "; charset=" + own.getEncoding())));
                        if (own.getResponseHeaders() != null) own.getResponseHeaders().forEach((k, v) -> headers.add(new NameValuePair(k, v)));
                        byte[] body = own.getData() == null ? new byte[0] : own.getData().readAllBytes();
                        // a response made without a status is a WebView's 200
                        return new WebResponse(new WebResponseData(body, own.getStatusCode() == 0 ? 200 : own.getStatusCode(),
                                own.getReasonPhrase() == null ? "OK" : own.getReasonPhrase(), headers), request, 0);
                    }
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

    /** The showing popup (the last one shown), or null. */
    private PopupWindow popup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() && popup.getContentView() != null ? popup : null;
    }

    /** The window a user can touch: the showing popup, else the last dialog still showing, else the activity. */
    private View window() {
        if (popup() != null) return popup().getContentView().getRootView();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).getWindow() != null) return dialogs.get(i).getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    /** Prints the screen when its texts changed since the last print; true if printed. */
    private boolean print() {
        List<String> lines = new ArrayList<>();
        texts(top().getWindow().getDecorView(), lines, "");
        View window = window();
        if (window != top().getWindow().getDecorView()) texts(window, lines, popup() != null ? "popup: " : "dialog: ");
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
        if (view instanceof WebView && ((WebView) view).getUrl() != null) out.add(prefix + "[web page] " + ((WebView) view).getUrl());
        if (toggle(view) != null) out.add(prefix + "[switch] " + toggle(view) + ": " + (((CompoundButton) view).isChecked() ? "on" : "off"));
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            String text = t.getText().toString().replaceAll("\\s+", " ").trim();
            if (text.isEmpty() && t.getHint() != null) text = t.getHint().toString();
            if (text.length() > 100) text = text.substring(0, 100) + "...";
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

    /** Presses the button, tab, list item or menu item with this text, answers the permission dialog, or types =TEXT. */
    private boolean press(String text) {
        if (permissionRequest != null) {
            if (!text.equalsIgnoreCase("Allow") && !text.equalsIgnoreCase("Deny")) return false;
            answerPermissions(text.equalsIgnoreCase("Allow"));
            return true;
        }
        if (text.startsWith("=")) {
            EditText field = field(window());
            if (field != null) field.setText(text.substring(1));
            return field != null;
        }
        View target = find(window(), text, true);
        if (target == null) target = find(window(), text, false);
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

    /** The first field shown. */
    private static EditText field(View view) {
        if (!visible(view)) return null;
        if (view instanceof EditText && view.isEnabled()) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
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
