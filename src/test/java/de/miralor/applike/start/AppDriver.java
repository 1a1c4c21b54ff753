package de.miralor.applike.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import stub.backend.StubBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device and the user for the app under Robolectric: starts the stub backend and
 * points the app at it, starts activities as Android would when the app asks for them, and
 * clicks, types, presses back and waits for background work as a user would.
 */
public class AppDriver {
    public final StubBackend backend;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final AtomicInteger running = new AtomicInteger();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    /** Singletons of the app that live as long as its process: a new driver is a new process. */
    private static final String[][] PROCESS_STATE = {
            {"unnamed.BackendClient", "instance"}, {"unnamed.UserAccountManager", "instance"},
            {"unnamed.BackendDataLoader", "instance"}, {"unnamed.ImageLoader", "instance"},
            {"de.miralor.applike.databaseutils.DatabaseHelper", "instance"}};

    public AppDriver() throws Exception {
        newProcess();
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // the device's home screen
        ComponentName home = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(home);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(home, filter);
        backend = StubBackend.start(0);
        System.setProperty("backend.base.url", backend.url());
        System.setProperty("backend.log.url", backend.url() + "/api/mobile-anon/log");
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            pool.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
    }

    private static void newProcess() throws ReflectiveOperationException {
        for (String[] field : PROCESS_STATE) {
            java.lang.reflect.Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        de.miralor.applike.fragments.Super_MainActivity_GamesFragment.forecastPosition = -1;
        de.miralor.applike.fragments.Super_MainActivity_GamesFragment.infoPosition = -1;
        de.miralor.applike.fragments.Super_MainActivity_GamesFragment.affiliatePostion = -1;
    }

    /**
     * Uninstalls and installs the app again, on this device or (with an android id) on another
     * one, against the same backend, and starts it.
     */
    public AppDriver reinstall(String androidId) throws ReflectiveOperationException {
        while (!stack.isEmpty()) {
            finish(stack.remove(stack.size() - 1));
        }
        idle();
        android.content.Context context = RuntimeEnvironment.getApplication();
        for (String database : context.databaseList()) {
            context.deleteDatabase(database);
        }
        java.io.File[] prefs = new java.io.File(context.getApplicationInfo().dataDir, "shared_prefs").listFiles();
        for (java.io.File file : prefs == null ? new java.io.File[0] : prefs) {
            context.getSharedPreferences(file.getName().replace(".xml", ""), 0).edit().clear().commit();
        }
        if (androidId != null) {
            android.provider.Settings.Secure.putString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, androidId);
        }
        newProcess();
        return launch();
    }

    /** Starts the launcher activity from the manifest, as the home screen does. */
    public AppDriver launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    public AppDriver start(Intent intent) {
        open(intent);
        return idle();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // another app's activity
            ResolvedIntents.record(intent);
            return;
        }
        {
            if ((intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK)) != 0) {
                while (!stack.isEmpty()) {
                    finish(stack.remove(stack.size() - 1));
                }
            } else if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        }
    }

    private static void finish(ActivityController<? extends Activity> controller) {
        try {
            controller.pause().stop().destroy();
        } catch (RuntimeException ignored) {
            // an activity that is already gone
        }
    }

    public Activity activity() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets background work and the main looper run until nothing is left to do. */
    public AppDriver idle() {
        long end = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean moved = followActivities();
            if (running.get() == 0 && !moved && shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet++;
            } else {
                quiet = 0;
            }
            sleep(20);
        }
        return this;
    }

    private boolean followActivities() {
        boolean moved = false;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                ResolvedIntents.record(next);
                continue;
            }
            open(next);
            moved = true;
        }
        while (!stack.isEmpty() && activity().isFinishing()) {
            finish(stack.remove(stack.size() - 1));
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).start().resume();
            }
            moved = true;
        }
        return moved;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The root views a user sees: the activity window and the dialogs shown over it. */
    public List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (activity() != null) {
            roots.add(activity().getWindow().getDecorView());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        return roots;
    }

    public View find(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        View found = null;
        for (View root : roots()) {
            View view = root.findViewById(id);
            if (view != null && view.isShown() && onScreen(view)) {
                found = view;
            }
        }
        if (found == null) {
            throw new AssertionError("no visible view with id " + idName + "\n" + screen());
        }
        return found;
    }

    public AppDriver click(String idName) {
        View view = find(idName);
        if (!view.performClick() && view instanceof CompoundButton) {
            ((CompoundButton) view).toggle();
        }
        return idle();
    }

    /** From the login methods, a new user registers by email (anna@mail.example, secret123) and reaches the main screen. */
    public AppDriver registerByEmail() {
        return click("button_email_register")
                .type("fragment_register_email_email_edittext", "anna@mail.example").click("bAction")
                .type("fragment_register_email_password_edittext", "secret123")
                .type("fragment_register_email_password_repeat_edittext", "secret123").click("bAction")
                .click("activate_female").type("age_edittext", "30").click("bAction").click("button_positive");
    }

    /** A finger's tap, down and up, for views that act on touches rather than clicks. */
    public AppDriver tap(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        return idle();
    }

    /** Installs an app with this package name on the device, with an activity the launcher opens. */
    public static void installOnDevice(String packageName) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        org.robolectric.shadows.ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        apps.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        apps.addActivityIfNotPresent(main);
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        apps.addIntentFilterForActivity(main, launcher);
    }

    /** Types the text over the field's, through its input connection as the keyboard does (which also clears a shown error). */
    public AppDriver type(String idName, String text) {
        EditText field = (EditText) find(idName);
        field.selectAll();
        field.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText(text, 1);
        return idle();
    }

    /**
     * Another install (on a device with this android id, or none) creates its device on the
     * backend as the app does; returns its user id and a bearer token.
     */
    public String[] otherInstall(String androidId) throws Exception {
        String challenge = call("/api/mobile-anon/user/register-challenge", null, null).getString("challenge");
        org.json.JSONObject device = new org.json.JSONObject().put("androidId", androidId).put("password", "device-secret")
                .put("registerTokenChallenge", challenge).put("registerToken", "token");
        org.json.JSONObject created = call("/api/mobile-anon/user/create",
                new org.json.JSONObject().put("user", new org.json.JSONObject().put("device", device)).toString(), null);
        String token = call("/api/mobile-anon/auth/device",
                "uuid=" + created.getJSONObject("device").getString("uuid") + "&password=device-secret", null).getString("token");
        return new String[] {created.getString("user_id"), token};
    }

    /** A request to the backend: a GET without a body, else a POST of JSON or a form. */
    public org.json.JSONObject call(String path, String body, String token) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(backend.url() + path).openConnection();
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            try (java.io.OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        if (connection.getResponseCode() != 200) {
            throw new AssertionError(path + " answered " + connection.getResponseCode());
        }
        return new org.json.JSONObject(new String(connection.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Taps the drawer's entry for the page (the drawer's items are the page ordinals); fails where it holds or shows none. */
    public AppDriver drawer(String page) {
        android.view.Menu menu = ((android.support.design.widget.NavigationView) activity().findViewById(
                activity().getResources().getIdentifier("navigation_view", "id", activity().getPackageName()))).getMenu();
        android.view.MenuItem item = menu.findItem(unnamed.NavPage.valueOf(page).ordinal());
        if (item == null || !item.isVisible()) {
            throw new AssertionError("no drawer entry for " + page + "\n" + screen());
        }
        menu.performIdentifierAction(item.getItemId(), 0);
        return idle();
    }

    /**
     * The device's usage events record the app in the foreground for these minutes, ending now;
     * then the usage query's alarm fires, as it does on the phone.
     */
    public AppDriver play(String appId, int minutes) {
        long now = System.currentTimeMillis();
        org.robolectric.shadows.ShadowUsageStatsManager usage = shadowOf((android.app.usage.UsageStatsManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.USAGE_STATS_SERVICE));
        usage.addEvent(org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(appId)
                .setTimeStamp(now - minutes * 60000L).setEventType(android.app.usage.UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        usage.addEvent(org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(appId)
                .setTimeStamp(now).setEventType(android.app.usage.UsageEvents.Event.MOVE_TO_BACKGROUND).build());
        org.robolectric.shadows.ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ALARM_SERVICE));
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (de.miralor.applike.aqt.AlarmManager_SetupReceiver.ACTION_APP_QUERY.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarms.fireAlarm(alarm);
                return idle();
            }
        }
        throw new AssertionError("the usage query is not scheduled\n" + screen());
    }

    /** Taps the tab with this title on the tab bar with this id. */
    public AppDriver tab(String idName, String title) {
        android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) find(idName);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
                return idle();
            }
        }
        throw new AssertionError("no tab " + title + " on " + idName + "\n" + screen());
    }

    /** Allows the permissions the app asked for last, as the user does in the permission dialog. */
    public AppDriver allow() {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity()).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        return idle();
    }

    /** Answers the chooser the app opened last with this file, as the app the user picks it in does. */
    public AppDriver pick(String path) {
        Intent chooser = null;
        for (Intent intent : ResolvedIntents.STARTED) {
            if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                chooser = intent;
            }
        }
        shadowOf(activity()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(new java.io.File(path))));
        return idle();
    }

    /** A push message with this "json" payload reaches the app's messaging service. */
    public AppDriver push(String json) {
        Robolectric.buildService(de.miralor.applike.fcm.FCMReceiver.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("json", json)).create().startCommand(0, 1);
        Robolectric.buildService(de.miralor.applike.fcm.FCMService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        sleep(500); // the service works on a thread of its own
        return idle();
    }

    /** The user taps the newest notification. */
    public AppDriver tapNotification() {
        List<android.app.Notification> shown = shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return start(shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent());
    }

    /** Taps entry N of the list dialog on top (a spinner's list). */
    public AppDriver item(int position) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        return idle();
    }

    /** The device's browser and mail app, which links and mail intents go to. */
    public AppDriver installBrowserAndMail() {
        org.robolectric.shadows.ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        apps.addActivityIfNotPresent(browser);
        android.content.IntentFilter web = new android.content.IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        apps.addIntentFilterForActivity(browser, web);
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        apps.addActivityIfNotPresent(mail);
        android.content.IntentFilter send = new android.content.IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            send.addDataType("text/plain");
        } catch (android.content.IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        apps.addIntentFilterForActivity(mail, send);
        return this;
    }

    public AppDriver back() {
        activity().onBackPressed();
        return idle();
    }

    public String text(String idName) {
        return ((TextView) find(idName)).getText().toString();
    }

    /** What the screen shows: the activity, its fragments and the visible views with id or text. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity activity = activity();
        out.append("activity: ").append(activity == null ? "none" : activity.getClass().getName()).append('\n');
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                fragments(fragment, out, "  ");
            }
        }
        for (View root : roots()) {
            views(root, out, "  ");
        }
        return out.toString();
    }

    private static void fragments(Fragment fragment, StringBuilder out, String indent) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        out.append(indent).append("fragment: ").append(fragment.getClass().getSimpleName())
                .append(fragment instanceof DialogFragment ? " (dialog)" : "").append('\n');
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            fragments(child, out, indent + "  ");
        }
    }

    /** A pager shows only its current page: the others lie beside it. */
    private static boolean onScreen(View view) {
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            View parent = (View) child.getParent();
            if (parent instanceof android.support.v4.view.ViewPager
                    && pagePosition(child) != ((android.support.v4.view.ViewPager) parent).getCurrentItem()) {
                return false;
            }
        }
        return true;
    }

    /** The item a pager shows in this page: the pager keeps it in the page's layout params. */
    private static int pagePosition(View page) {
        try {
            java.lang.reflect.Field position = android.support.v4.view.ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            return position.getInt(page.getLayoutParams());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void views(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE || !onScreen(view)) {
            return;
        }
        String name = null;
        if (view.getId() != View.NO_ID) {
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                name = "#" + Integer.toHexString(view.getId());
            }
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (name != null || (text != null && text.length() > 0)) {
            out.append(indent).append(view.getClass().getSimpleName());
            if (name != null) {
                out.append(" #").append(name);
            }
            if (text != null && text.length() > 0) {
                out.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
            }
            if (view instanceof TextView && ((TextView) view).getError() != null) {
                out.append(" error \"").append(((TextView) view).getError()).append('"');
            }
            if (view instanceof CompoundButton) {
                out.append(((CompoundButton) view).isChecked() ? " [x]" : " [ ]");
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                views(group.getChildAt(i), out, indent + "  ");
            }
        }
    }

    public void close() {
        while (!stack.isEmpty()) {
            finish(stack.remove(stack.size() - 1));
        }
        pool.shutdownNow();
        backend.stop();
    }

    /** Intents for other apps (browser, mail, store) that the app started. */
    public static final class ResolvedIntents {
        public static final List<Intent> STARTED = new ArrayList<>();

        static void record(Intent intent) {
            STARTED.add(intent);
        }
    }
}
