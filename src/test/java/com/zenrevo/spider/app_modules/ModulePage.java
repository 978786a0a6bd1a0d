package com.zenrevo.spider.app_modules;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.apis.engine_api.DrivetuneService;
import com.zenrevo.spider.app_modules.core.HybridModuleBridge;
import com.zenrevo.spider.authentication.AuthenticationService;
import com.zenrevo.spider.main.HomeActivity;
import com.zenrevo.spider.main.SplashScreenActivity;

import app.bluetooth.IdRes;
import app.module.ModuleRegistry;
import app.util.LicenseAcceptance;
import walkthrough.WalkthroughState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: takes the program from its start to an open hybrid module (splash installs the bundled modules,
 * home lists them, a tile click opens HybridModuleActivity) and plays the page's part of the bridge: it makes
 * DriveUnoInterface.postMessage calls as assets/native-api.js makes them and reads the DriveUno.callback(...)
 * scripts the bridge hands to the WebView.
 */
public final class ModulePage {
    private static final long TIMEOUT_MS = 15_000;

    public final Application app = RuntimeEnvironment.getApplication();
    public final ShadowLooper main = shadowOf(Looper.getMainLooper());
    private final List<JSONObject> seen = new ArrayList<>();
    public ActivityController<HomeActivity> home;
    public ActivityController<HybridModuleActivity> module;
    public WebView webView;
    public HybridModuleBridge bridge;
    private int recorded;
    private final java.util.Set<String> answered = new java.util.HashSet<>();
    private int nextId = 1;

    /** One answer of the bridge: ok when the success callback was called. */
    public static final class Answer {
        public final boolean ok;
        public final Object result;

        Answer(boolean ok, Object result) {
            this.ok = ok;
            this.result = result;
        }
    }

    /** From the program's start (the user had accepted the legal terms and seen the walkthrough) to home. */
    public static ModulePage start() throws Exception {
        ModulePage page = new ModulePage();
        page.startHome();
        return page;
    }

    /** start(), then a click on the home tile named `tile`; the page of the opened module is loaded. */
    public static ModulePage open(String tile) throws Exception {
        ModulePage page = start();
        page.openModule(tile);
        page.loadPage();
        return page;
    }

    private void startHome() throws Exception {
        // Static state outlives Robolectric's per-test reset: the module registry, FileProvider's roots and the
        // account service would still hold the files and settings of the test before.
        clearStatic(ModuleRegistry.class, "sInstance");
        clearStatic(FileProvider.class, "sCache");
        clearStatic(AuthenticationService.class, "instance");
        ScriptShadow.scripts.clear();
        // The device's WebView (as the system reports it).
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.packageName = "com.android.chrome";
        webViewPackage.versionName = "120.0.6099.230";
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
        LicenseAcceptance.getInstance().saveAcceptance(app);
        WalkthroughState.setShown(app);
        // Android creates the service the program binds and hands its binder to the connection.
        Intent bind = new Intent(app, DrivetuneService.class);
        ServiceController<DrivetuneService> service = Robolectric.buildService(DrivetuneService.class, bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, DrivetuneService.class), service.get().onBind(bind));
        service.create();
        Drivetune.getInstance().initialize();

        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class);
        shadowOf(splash.get()).setIsTaskRoot(true);
        splash.setup();
        Intent next = null;
        for (long end = System.currentTimeMillis() + TIMEOUT_MS; next == null && System.currentTimeMillis() < end; ) {
            pump();
            main.idleFor(Duration.ofMillis(100));
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the splash screen opened no screen", next);
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(HomeActivity.class.getName()));
        splash.pause().stop().destroy();
        home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        main.idle();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(null);
        if (value instanceof java.util.Map) {
            ((java.util.Map<?, ?>) value).clear();
        } else {
            field.set(null, null);
        }
    }

    /** The texts of the tiles home shows. */
    public List<String> tiles() {
        RecyclerView grid = home.get().findViewById(IdRes.home_grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            texts(grid.getChildAt(i), texts);
        }
        return texts;
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Clicks the home tile showing `name`. */
    public void clickTile(String name) {
        tiles();
        RecyclerView grid = home.get().findViewById(IdRes.home_grid);
        View tile = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(grid.getChildAt(i), texts);
            if (texts.contains(name)) {
                tile = grid.getChildAt(i);
            }
        }
        assertNotNull("no home tile " + name + " in " + tiles(), tile);
        tile.performClick();
        main.idle();
    }

    /** Clicks the home tile showing `name` and builds the module screen home started. */
    public void openModule(String name) {
        clickTile(name);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tile opened no screen", next);
        home.pause().stop();
        module = Robolectric.buildActivity(HybridModuleActivity.class, next).setup();
        main.idle();
    }

    public HybridModuleFragment fragment() {
        return (HybridModuleFragment) module.get().getSupportFragmentManager().findFragmentById(IdRes.module_container);
    }

    /** The WebView finished loading the page: the bridge injects native-api.js, the actions, then DriveUno.ready(). */
    public void loadPage() {
        assertNotNull("no module fragment", fragment());
        webView = fragment().getWebView();
        bridge = (HybridModuleBridge) shadowOf(webView).getJavascriptInterface("DriveUnoInterface");
        assertNotNull("no DriveUnoInterface", bridge);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        main.idle();
        // The WebView runs each script and reports back; the next script of the chain follows.
        for (int i = 0; i < 2; i++) {
            shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue(null);
            main.idle();
        }
    }

    /** The page's DriveUno.actions.<action>(args...): posts the message and waits for its callback. */
    public Answer call(String action, Object... args) throws Exception {
        return answer(post(action, args));
    }

    /** Posts the message of DriveUno.actions.<action>(args...); returns its success callback id. */
    public String post(String action, Object... args) throws Exception {
        int id = nextId++;
        JSONObject message = new JSONObject()
                .put("action", action)
                .put("request", new JSONObject().put("successCallbackId", "s" + id).put("failureCallbackId", "f" + id).toString());
        for (int i = 0; i < args.length; i++) {
            message.put("arg" + (i + 1), args[i]);
        }
        bridge.postMessage(message.toString());
        return "s" + id;
    }

    /** Waits for the callback of a message posted before. */
    public Answer answer(String success) throws Exception {
        String failure = "f" + success.substring(1);
        for (long end = System.currentTimeMillis() + TIMEOUT_MS; System.currentTimeMillis() < end; ) {
            for (JSONObject data : seen) {
                String id = data.optString("resultCallbackId");
                if (id.equals(success) || id.equals(failure)) {
                    seen.remove(data);
                    answered.add(success.substring(1));
                    return new Answer(id.equals(success), data.opt("result"));
                }
            }
            pump();
        }
        throw new AssertionError("no answer to " + success);
    }

    /** Waits for an event the bridge sends to the page. */
    public JSONObject event(String name) throws Exception {
        for (long end = System.currentTimeMillis() + TIMEOUT_MS; System.currentTimeMillis() < end; ) {
            for (JSONObject data : seen) {
                if (name.equals(data.optString("event"))) {
                    seen.remove(data);
                    return data;
                }
            }
            pump();
        }
        throw new AssertionError("no event " + name);
    }

    /** Runs one due main-thread task (or waits a little for background threads) and records the script it gave. */
    public void pump() throws Exception {
        if (main.isIdle()) {
            Thread.sleep(5);
        } else {
            main.runOneTask();
        }
        record();
    }

    private void record() throws Exception {
        while (recorded < ScriptShadow.scripts.size()) {
            String script = ScriptShadow.scripts.get(recorded++);
            if (!script.startsWith("DriveUno.callback('")) {
                continue;
            }
            String body = script.substring("DriveUno.callback('".length(), script.length() - 2);
            StringBuilder json = new StringBuilder();
            for (int i = 0; i < body.length(); i++) {
                char c = body.charAt(i);
                json.append(c == '\\' ? body.charAt(++i) : c);
            }
            JSONObject data = new JSONObject(json.toString());
            String id = data.optString("resultCallbackId");
            if (!id.isEmpty() && answered.contains(id.substring(1))) {
                throw new AssertionError("answered twice: " + data);
            }
            seen.add(data);
        }
    }

    /** The WebView as Robolectric shadows it, keeping every script the bridge hands to it (tests name it in @Config). */
    @Implements(WebView.class)
    public static class ScriptShadow extends ShadowWebView {
        static final List<String> scripts = new java.util.concurrent.CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /** The page connects to the demo drive (BleApi.connectToPeripheral("Demo")) and waits until the drive is connected. */
    public void connectDemo() throws Exception {
        Answer answer = call("connectToPeripheral", "Demo");
        assertTrue(String.valueOf(answer.result), answer.ok);
        main.idleFor(Duration.ofSeconds(1));
        event("ble-peripheral-connected");
        assertTrue(Drivetune.getInstance().isServicePaired());
    }

    /** Waits for a dialog that shows `text` and clicks it. */
    public void clickDialog(String text) throws Exception {
        View button = null;
        for (long end = System.currentTimeMillis() + TIMEOUT_MS; button == null && System.currentTimeMillis() < end; ) {
            pump();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                View found = dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
                button = found != null ? found : button;
            }
        }
        assertNotNull("no dialog button " + text, button);
        if (button.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) button.getParent();
            list.performItemClick(button, list.getPositionForView(button), 0);
        } else {
            button.performClick();
        }
        main.idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Closes the screens this page opened (their subscribers leave the event bus). */
    public void close() {
        if (module != null) {
            module.pause().stop().destroy();
        }
        if (home != null) {
            home.destroy();
        }
        main.idle();
    }

    public Activity activity() {
        return module.get();
    }
}
