package com.zenrevo.spider;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import com.zenrevo.spider.testing.ShadowSignedPackageManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host part (run by name: `mvn -q test -Dtest=ProgramStart`; the name does not end in Test).
 * Robolectric creates the Application from the manifest; this runner launches the launcher activity the manifest
 * names, lets its timers and background work run, follows each activity the current one starts, creates the
 * services the program binds (as Android does, see ServiceHost), and prints each screen: its activity and the texts it shows.
 * -Dclick="A,B" presses the visible buttons (or menu items) with these texts, in order; -Dscreens=N bounds the
 * screens printed (default 12).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ProgramStart.ServiceHost.class, ShadowSignedPackageManager.class}, qualifiers = "w411dp-h891dp")
public class ProgramStart {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private volatile String exit;
    private String lastPrinted = "";
    private Canvas canvas;
    private int printed;

    @Test
    public void run() throws Exception {
        Deque<String> clicks = new ArrayDeque<>();
        for (String c : System.getProperty("click", "").split(",")) {
            if (!c.trim().isEmpty()) clicks.add(c.trim());
        }
        int bound = Integer.getInteger("screens", 12);
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission p) { }
            @Override public void checkExit(int status) {
                exit = "The program ends its process (System.exit(" + status + "))";
                throw new SecurityException(exit);
            }
        });
        try {
            System.out.println("Application: " + app.getClass().getName());
            open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            while (exit == null && printed < bound) {
                settle();
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.getComponent() == null) {
                    System.out.println("-> the program asks another app to handle: " + next);
                } else if (next != null) {
                    open(next);
                } else if (top().isFinishing()) {
                    stack.pop().pause().stop().destroy();
                    if (stack.isEmpty()) { System.out.println("The program has closed its last screen."); break; }
                    stack.peek().restart().resume();
                    print();
                } else if (!print() && clicks.isEmpty()) {
                    break;
                } else if (!clicks.isEmpty()) {
                    String text = clicks.poll();
                    if (!click(text)) { System.out.println("No button \"" + text + "\" on this screen."); break; }
                    System.out.println("-> pressed \"" + text + "\"");
                    idle();
                }
            }
            if (exit != null) System.out.println(exit);
        } finally {
            System.setSecurityManager(null);
        }
    }

    private Activity top() {
        return stack.peek().get();
    }

    /** Builds the started activity as Android would; a cleared task or a finished caller leaves the stack. */
    private void open(Intent intent) throws Exception {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
        } else if (!stack.isEmpty()) {
            ActivityController<? extends Activity> caller = stack.peek();
            caller.pause().stop();
            if (caller.get().isFinishing()) stack.pop().destroy();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        shadowOf(controller.get()).setIsTaskRoot(stack.isEmpty());
        stack.push(controller);
        try {
            controller.setup();
        } catch (SecurityException e) {
            if (exit == null) throw e;
        }
        idle();
        print();
    }

    /** Runs what is due on the main looper; the program ending its process ends the run. */
    private void idle() {
        try {
            main.idle();
        } catch (SecurityException e) {
            if (exit == null) throw e;
        }
    }

    /** Runs the main looper's timers (up to 10 s ahead) and waits for busy background threads. */
    private void settle() throws Exception {
        long horizon = SystemClock.uptimeMillis() + 10_000;
        for (int i = 0; i < 500 && exit == null; i++) {
            idle();
            if (shadowOf(app).peekNextStartedActivity() != null || top().isFinishing()) return;
            draw();
            if (busyThreads()) {
                Thread.sleep(20);
                continue;
            }
            long next = main.getNextScheduledTaskTime().toMillis();
            if (next == 0 || next > horizon) return;
            ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(1, next - SystemClock.uptimeMillis())));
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

    /** Draws the window as a display would, so that scrolls and animations (e.g. a pager's page change) advance. */
    private void draw() {
        View decor = top().getWindow().getDecorView();
        if (decor.getWidth() == 0) return;
        if (canvas == null || canvas.getWidth() != decor.getWidth() || canvas.getHeight() != decor.getHeight()) {
            canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        }
        decor.draw(canvas);
    }

    private static boolean busyThreads() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] s = e.getValue();
            if (e.getKey() != Thread.currentThread() && e.getKey().getState() == Thread.State.RUNNABLE
                    && s.length > 0 && !s[0].isNativeMethod()) {
                return true;
            }
        }
        return false;
    }

    /** The window a user can touch: the last dialog still showing, else the activity. */
    private View window() {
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
        if (window != top().getWindow().getDecorView()) texts(window, lines, "dialog: ");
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
        if (view instanceof WebView && ((WebView) view).getUrl() != null) out.add(prefix + "[web page] " + ((WebView) view).getUrl());
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            String text = t.getText().toString().replaceAll("\\s+", " ").trim();
            if (text.isEmpty() && t.getHint() != null) text = t.getHint().toString();
            if (text.length() > 100) text = text.substring(0, 100) + "...";
            if (!text.isEmpty()) {
                String kind = t instanceof EditText ? "[field] " : t instanceof Button || t.hasOnClickListeners() || clickable(t) != t && clickable(t) != null ? "[button] " : "";
                out.add(prefix + kind + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out, prefix);
        }
    }

    private static View clickable(View v) {
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable() && v.isEnabled()) return v;
            if (v instanceof android.widget.AdapterView || v instanceof androidx.recyclerview.widget.RecyclerView) return null;
        }
        return null;
    }

    private boolean click(String text) {
        View target = find(window(), text, true);
        if (target == null) target = find(window(), text, false);
        if (target != null) {
            try {
                clickable(target).performClick();
            } catch (SecurityException e) {
                if (exit == null) throw e;
            }
            return true;
        }
        return clickMenu(top().getWindow().getDecorView(), text);
    }

    private static View find(View view, String text, boolean exact) {
        if (!visible(view)) return null;
        if (view instanceof TextView && clickable(view) != null) {
            String t = ((TextView) view).getText().toString().trim();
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
