/*
 * Connects a module's WebView to native API objects. Construction creates the module's files
 * directory, subscribes to EventBus and builds one instance of each known API class by reflection;
 * every public method that takes a single ModuleRequest becomes an action named after the method.
 * On the first ModuleLoaded event the bridge runs native-api.js from the assets, then sets the
 * DriveUno fields and injects the action names, then calls DriveUno.ready(), each step starting
 * only after the previous one finishes. JavaScript calls postMessage to run an action, and results
 * go back through response or event as a DriveUno.callback call. WebView requests under the
 * runtime files path are served from the files directory.
 */
package com.zenrevo.spider.app_modules.core;

import android.app.Activity;
import android.net.Uri;
import android.util.Pair;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import app.util.Logger;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.app_modules.HybridModule;
import com.zenrevo.spider.app_modules.HybridModuleFragment;
import com.zenrevo.spider.app_modules.core.api.AnalyticsApi;
import com.zenrevo.spider.app_modules.core.api.AuthenticationApi;
import com.zenrevo.spider.app_modules.core.api.BleApi;
import com.zenrevo.spider.app_modules.core.api.CommonModuleApi;
import com.zenrevo.spider.app_modules.core.api.DriveRegApi;
import com.zenrevo.spider.app_modules.core.api.DrivetuneModuleApi;
import com.zenrevo.spider.app_modules.core.api.HybridModuleLocalisationApi;
import com.zenrevo.spider.app_modules.core.api.LocaleApi;
import com.zenrevo.spider.app_modules.core.api.ModuleApi;
import com.zenrevo.spider.app_modules.core.api.ModuleFileApi;
import com.zenrevo.spider.app_modules.core.api.ModuleMediaApi;
import com.zenrevo.spider.app_modules.core.api.MotorQRCodeApi;
import com.zenrevo.spider.app_modules.core.api.backups.BackupApi;
import com.zenrevo.spider.app_modules.core.api.drive.DriveApi;
import com.zenrevo.spider.app_modules.core.api.drive.DriveDiagnosticsApi;
import com.zenrevo.spider.app_modules.core.api.drive.DriveParameterApi;
import com.zenrevo.spider.app_modules.core.messaging.ModuleFileDescriptor;
import com.zenrevo.spider.app_modules.core.messaging.ModuleRequest;
import com.zenrevo.spider.app_modules.core.messaging.moduleevents.ModuleLoaded;
import com.zenrevo.spider.authentication.AuthenticationService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.region.Region;
import app.region.RegionManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HybridModuleBridge {
    private static final String TAG = HybridModuleBridge.class.getSimpleName();

    /**
     * Each class must implement ModuleApi and declare a constructor taking a HybridModuleBridge,
     * or loadApis throws. Because addAction keeps the first method registered under a name, the
     * order here decides which API wins when two declare an action with the same name.
     */
    private static final Class<?>[] KNOWN_APIS = new Class[]{
            BleApi.class, DriveApi.class, LocaleApi.class, BackupApi.class, AnalyticsApi.class,
            ModuleFileApi.class, ModuleMediaApi.class, CommonModuleApi.class, AuthenticationApi.class,
            DriveParameterApi.class, DriveRegApi.class, DrivetuneModuleApi.class, DriveDiagnosticsApi.class,
            HybridModuleLocalisationApi.class, MotorQRCodeApi.class};

    public final HybridModuleFragment fragment;

    /**
     * Keyed by method name alone, so overloads and same-named actions in different APIs collapse
     * to one entry.
     */
    private final HashMap<String, HybridModuleAction> actions = new HashMap<>();
    private final ArrayList<ModuleApi> apis = new ArrayList<>();
    /**
     * Static and shared by every bridge, keyed by the class's simple name; later bridges reuse the
     * found Method objects with their own new API instances.
     */
    private static final ConcurrentHashMap<String, List<Method>> cache = new ConcurrentHashMap<>();
    /**
     * Ensures the script and the action injection run once per page load; reset clears it.
     */
    private boolean nativeApiIsInjected = false;
    private final File filesDirectory;

    private static final String RUNTIME_FOLDER = "__runtime__";
    private static final String FILES_FOLDER = "files";
    /**
     * With Android's "/" separator this is "__runtime__/files". It is both the folder on disk and
     * the URL prefix given to JavaScript.
     */
    private static final String FILES_PATH = RUNTIME_FOLDER + File.separator + FILES_FOLDER;

    /**
     * Construct a new Bridge for the given module fragment.
     */
    public HybridModuleBridge(HybridModuleFragment fragment) throws InvalidClassException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        this.fragment = fragment;
        filesDirectory = createFilesDirectory(fragment.getConfig().metadata.getModuleId());

        // Register if not already.
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus throws if the same subscriber is registered twice, hence the check.
            EventBus.getDefault().register(this);
        }

        // Runs last because each API constructor receives this bridge, and fragment and
        // filesDirectory are already set by then.
        loadApis();
    }

    private void addAction(Method method, ModuleApi api) {
        String actionName = method.getName();

        if (!actions.containsKey(actionName)) {
            actions.put(actionName, new HybridModuleAction(method, api, this));
        }
    }

    private static File createFilesDirectory(String moduleKey) {
        String filesPath = FILES_PATH;

        // For example, module key "m1" gives <dataDir>/m1/__runtime__/files.
        String path = Drivetune.getInstance().getApplicationInfo().dataDir + File.separator + moduleKey + File.separator + filesPath;

        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Every branch runs the callback once: at once when there is no activity, on the UI thread
     * when there is no WebView, and otherwise after evaluation finishes. This keeps the chained
     * steps in onModuleLoaded moving even when the view is gone.
     */
    private void evaluateJavaScript(String javaScript, Runnable callback) {
        // Get current activity.
        Activity activity = fragment.getCurrentActivity();
        // Check if activity is available
        if (activity == null) {
            // The activity is not available, do nothing to prevent exception and return.
            runEvaluateJavaScriptCallback(callback);
            return;
        }
        activity.runOnUiThread(() -> {
            // Get web view.
            WebView webView = fragment.getWebView();
            // Check if webView is available
            if(webView == null) {
                // The webView is not available, do nothing to prevent exception and return.
                runEvaluateJavaScriptCallback(callback);
                return;
            }
            // Run method callback.
            webView.evaluateJavascript(javaScript, i -> runEvaluateJavaScriptCallback(callback));
        });
    }

    /**
     * Only the last path segment is used, so "/__runtime__/files/a/b.bin" maps to b.bin directly
     * inside the files directory. A null segment returns null, and the WebView then loads the URL
     * normally.
     */
    private WebResourceResponse getFileResponse(Uri uri) {
        String fileName = uri.getLastPathSegment();
        if (fileName == null) {
            return null;
        }

        try {
            File file = new File(filesDirectory.getAbsolutePath(), fileName);
            // Names that resolve outside the directory, such as "..", are handled like a missing
            // file.
            if (!isInsideFilesDirectory(file)) {
                throw new FileNotFoundException(fileName);
            }
            FileInputStream fileInputStream = new FileInputStream(file);

            // Every served file gets the octet-stream type; the WebView reads the open stream.
            return new WebResourceResponse("application/octet-stream", StandardCharsets.UTF_8.name(), fileInputStream);
        } catch (FileNotFoundException e) {
            Logger.logErrorWithThrowable(TAG, "Could not read file: " + fileName, e);

            // Null data gives an empty text response rather than passing the request on to the
            // network.
            return new WebResourceResponse("text/plain", StandardCharsets.UTF_8.name(), null);
        }
    }

    private void jsCallBack(JSONObject response) {
        jsCallBack(response, null);
    }

    /**
     * For example, the JSON {"a":"it's"} becomes DriveUno.callback('{"a":"it\'s"}').
     */
    private void jsCallBack(JSONObject response, Runnable callback) {
        // Escape backslashes and single quotes so the JS string literal holds the JSON text unchanged.
        evaluateJavaScript("DriveUno.callback('" + response.toString().replace("\\", "\\\\").replace("'", "\\'") + "')", callback);
    }

    /**
     * Must run after native-api.js has defined DriveUno, which the chain in onModuleLoaded makes
     * sure of.
     */
    private void injectActions(Runnable callback) {
        String buildType = AuthenticationService.getInstance().isPreReleaseMode ? "staging" : "release";

        StringBuilder builder = new StringBuilder();
        builder.append("DriveUno.platform = 'android';");
        // The trailing separator gives "__runtime__/files/", so JavaScript can append a file name
        // directly.
        builder.append("DriveUno.filesPath = '" + FILES_PATH + File.separator + "';");
        builder.append("DriveUno.buildType = '" + buildType + "';");
        Region region = RegionManager.getInstance().getRegion();
        builder.append("DriveUno.productFlavor = '").append(region.getKey()).append("';");

        for (String actionName : actions.keySet()) {
            builder.append("DriveUno.injectAction('").append(actionName).append("');");
        }

        evaluateJavaScript(builder.toString(), callback);
    }

    private boolean isFileRequest(String fileName) {
        // Offset 1 skips the URI path's leading slash, so "/__runtime__/files/x" matches.
        return fileName != null && fileName.startsWith(FILES_PATH, 1);
    }

    private boolean isInsideFilesDirectory(File file) {
        try {
            // The trailing separator stops the directory itself, or a sibling such as "files2",
            // from passing the prefix test.
            String basePath = filesDirectory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    private void loadApis() throws InvalidClassException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        for (Class<?> api : KNOWN_APIS) {
            // Verify if API is instance of ModuleApi.
            if (ModuleApi.class.isAssignableFrom(api)) {
                String apiName = api.getSimpleName();
                // Create new instance for the api class name.
                ModuleApi apiInstance = (ModuleApi) api.getDeclaredConstructor(HybridModuleBridge.class).newInstance(this);
                apis.add(apiInstance);
                if (cache.containsKey(apiName)) {
                    // The api actions are already cached.
                    Objects.requireNonNull(cache.get(apiName)).forEach(action -> addAction(action, apiInstance));
                } else {
                    // Find actions in the API.
                    List<Method> actionMethods = new ArrayList<>();
                    // getMethods also returns public inherited methods, so actions declared in
                    // superclasses are found too.
                    for (Method actionMethod : api.getMethods()) {
                        Class<?>[] params = actionMethod.getParameterTypes();
                        // Check if method has only one parameter and if its of type ModuleRequest.
                        if (params.length == 1 && params[0] == ModuleRequest.class) {
                            // The method is a bridge callable action.
                            actionMethods.add(actionMethod);
                            addAction(actionMethod, apiInstance);
                        }
                    }
                    // Add found api methods to cache.
                    cache.put(apiName, actionMethods);
                }
            } else {
                // The API does not implement ModuleApi, we have to stop.
                throw new InvalidClassException(api.getName() + " does not implement " + ModuleApi.class.getName());
            }
        }
    }

    private Pair<InputStream, BufferedReader> readScriptFromAssets() throws IOException {
        // The current activity must be non-null here. Both parts of the pair wrap the same stream,
        // and the caller closes both.
        InputStream inputStream = fragment.getCurrentActivity().getAssets().open("native-api.js");

        return new Pair<>(
                inputStream,
                new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))
        );
    }

    private void runEvaluateJavaScriptCallback(Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }

    public boolean deleteFile(ModuleFileDescriptor descriptor) {
        return ModuleFileDescriptor.deleteFile(filesDirectory, descriptor);
    }

    /**
     * Unsubscribes first so no further ModuleLoaded event reinjects, then lets each API release
     * its resources before dropping the references.
     */
    public void destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        for (ModuleApi api : apis) {
            api.destroy();
        }
        // Remove references to APIs.
        apis.clear();
        actions.clear();
        // Remove temporary files.
        ModuleFileDescriptor.deleteTempFiles(filesDirectory);
    }

    public WebResourceResponse interceptRequest(WebResourceRequest webResourceRequest) {
        Uri uri = webResourceRequest.getUrl();
        // getPath may return null, which isFileRequest treats as not a file request; returning
        // null lets the WebView handle the request itself.
        if (isFileRequest(uri.getPath())) {
            return getFileResponse(uri);
        }

        return null;
    }

    public List<ModuleFileDescriptor> listFiles() {
        return ModuleFileDescriptor.listFiles(filesDirectory);
    }

    /**
     * Clearing the flag makes the next ModuleLoaded event inject everything again, for example
     * after the page reloads.
     */
    public void reset() {
        nativeApiIsInjected = false;
        ModuleFileDescriptor.deleteTempFiles(filesDirectory);
    }

    /**
     * MAIN mode runs this on the main thread, so the flag is read and set there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleLoaded(ModuleLoaded event) throws IOException {
        // Check if native api is already injected
        if (nativeApiIsInjected) {
            return;
        }
        nativeApiIsInjected = true;

        // Evaluate native-api.js
        Pair<InputStream, BufferedReader> reader = readScriptFromAssets();

        StringBuilder sb = new StringBuilder();
        // Lines are joined again with the platform separator, because readLine strips the line
        // endings.
        String newLine = System.getProperty("line.separator");
        String strLine;
        while ((strLine = reader.second.readLine()) != null) {
            sb.append(strLine);
            sb.append(newLine);
        }

        reader.second.close();
        reader.first.close();

        // Nesting the steps as callbacks keeps the order: the script defines DriveUno, the actions
        // are injected, and only then is ready() called.
        evaluateJavaScript(sb.toString(), () -> injectActions(() -> evaluateJavaScript("DriveUno.ready();", () -> {
        })));
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void postMessage(String rawRequest) {
        try {
            JSONObject request = new JSONObject(rawRequest);
            JSONObject actualRequest = new JSONObject(request.getString("request"));

            String successCallbackId = actualRequest.getString("successCallbackId");
            String failureCallbackId = actualRequest.getString("failureCallbackId");

            String action = request.getString("action");

            HybridModule module = new HybridModule(fragment.getConfig().metadata);

            // Unknown names fall back to an action named ACTION_MISSING. If no API declares one,
            // requireNonNull throws and the error is only logged.
            HybridModuleAction actualAction = actions.containsKey(action) ? actions.get(action) : actions.get("ACTION_MISSING");

            Objects.requireNonNull(actualAction);
            // The outer request object is passed as the data, not the inner parsed one.
            actualAction.execute(successCallbackId, failureCallbackId, request, module);
        } catch (Exception e) {
            // Every failure in parsing or dispatch is only logged; no JavaScript callback is
            // invoked.
            Logger.logErrorWithThrowable(TAG, "Error in postMessage.", e);
        }
    }

    /**
     * Saves a file to the filesystem and returns its file descriptor.
     *
     * @param fileData        The data of the file.
     * @param fileName        The name of the file to be saved.
     * @param fileContentType The content type of the file.
     * @param isTemp          Whether this file is temporary.
     * @return The descriptor of the saved file.
     */
    public ModuleFileDescriptor prepareFile(byte[] fileData, String fileName, String fileContentType, boolean isTemp) throws IOException {
        return ModuleFileDescriptor.create(filesDirectory, fileData, fileName, fileContentType, isTemp);
    }

    public void event(String name) throws JSONException {
        event(name, null);
    }

    /**
     * The caller's object is changed in place by adding the "event" key; event("x") with no data
     * sends {"event":"x"}.
     */
    public void event(String name, JSONObject data) throws JSONException {
        if (data == null) {
            data = new JSONObject();
        }

        data.put("event", name);

        jsCallBack(data, () -> {
        });
    }

    /**
     * data must not be null, and it is changed in place. JavaScript matches the reply to the
     * waiting call by resultCallbackId.
     */
    public void response(String callbackId, JSONObject data) throws JSONException {
        data.put("resultCallbackId", callbackId);

        jsCallBack(data);
    }
}
