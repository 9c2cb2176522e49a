/*
 * The start: runs the manifest's application and launcher activity under Robolectric, plays a
 * calls file as the Unity engine and the player would (format in README.md) and prints what the
 * game receives and what the player would see.
 *   mvn -q test -Dtest=Launcher -Dcalls=launcher/shell.calls
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs as a single JUnit test so Robolectric builds the manifest's application. NATIVE graphics
 * mode lets draw() render into the bitmaps that shot and screenshot save, and the `land` qualifier
 * starts the device in landscape, which turn() flips.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class Launcher {
    /**
     * A word is either a double-quoted run, in which a backslash escapes the next character, or a
     * run of non-blank characters; `type name "Ann Lee"` yields type, name and Ann Lee.
     */
    private static final Pattern WORD = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|(\\S+)");
    /**
     * Permission requests, dialogs and notifications already printed, compared by identity, so
     * each object is printed once even when another one equals it.
     */
    private final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Activities in start order; the last is the top, which find, draw, home and the dialog search
     * act on. Once it is empty, the app has no screen and play stops reading lines.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Maps an activity started for a result to its caller and request code; finished() takes the
     * entry out when that activity finishes.
     */
    private final Map<Activity, Object[]> resultTo = new IdentityHashMap<>();
    private Application app;
    /**
     * How many of the application's shown toasts have been printed, used as the index of the next
     * one.
     */
    private int toasts;
    /**
     * Notification count at the previous step; a smaller count now means some were removed.
     */
    private int notifications;
    private boolean mediaStore;
    /**
     * Per log tag, how many of its entries have been printed, so each step prints only new
     * entries.
     */
    private final Map<String, Integer> logsPrinted = new HashMap<>();
    private final Set<String> eventsPrinted = new HashSet<>();
    /**
     * Static so GameCalls' static methods can reach it; start() sets it whenever an activity
     * starts while none are open, including after the process has ended.
     */
    private static ActivityController<? extends Activity> game;

    /** The game's activity (the launcher activity), on which GameCalls makes the game's SDK calls. */
    static ActivityController<? extends Activity> game() {
        return game;
    }

    /** Before the application starts: the calls file's settings, then the stand-in server. */
    @BeforeClass
    public static void server() throws Exception {
        // The `set` lines are applied before Robolectric builds the application, so the app sees
        // them from its start. The limit of 3 keeps spaces in the value: `set a b c` sets property
        // a to "b c".
        for (String line : Files.readAllLines(calls())) {
            String[] words = line.trim().split("\\s+", 3);
            if (words.length == 3 && words[0].equals("set")) System.setProperty(words[1], words[2]);
        }
        // StubServer starts once for the whole run, and whatever start() returns is printed.
        System.out.println("server " + StubServer.start());
    }

    private static Path calls() {
        return Paths.get(System.getProperty("calls", "launcher/shell.calls"));
    }

    @Test
    public void play() throws Exception {
        // Messages the app sends to Unity objects print as `game <- object.method message`.
        UnityPlayer.listener = (object, method, message) -> System.out.println("game <- " + object + "." + method + " " + message);
        app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getClass().getName());
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots").mkdirs();
        // Registered before the launch so that market: links resolve from the first activity on.
        store();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher.link property, usually from a `set` line, becomes the launch intent's data,
        // the link the deep-link callback reports.
        if (System.getProperty("launcher.link") != null) launch.setData(Uri.parse(System.getProperty("launcher.link")));
        start(launch);
        // From here until the finally block, System.exit throws ProcessEnded instead of ending the
        // VM.
        System.setSecurityManager(new ExitGuard());
        try {
            for (String line : Files.readAllLines(calls())) {
                // Blank lines, # comments and the `set` lines already applied in server() are not
                // played.
                if (line.isBlank() || line.trim().startsWith("#") || line.trim().startsWith("set ")) continue;
                System.out.println("> " + line.trim());
                try {
                    play(line);
                } catch (Exception e) {
                    // One level of cause is checked because an exit inside a reflective call()
                    // arrives wrapped in InvocationTargetException; any other exception ends the
                    // run.
                    if (!(e instanceof ProcessEnded || e.getCause() instanceof ProcessEnded)) throw e;
                    ended();
                }
                // Stops reading once no activity is left, either because the last one finished or
                // because the process ended and nothing restarted.
                if (activities.isEmpty()) return;
            }
        } finally {
            // Removed so the exits the test runner itself makes later are not refused.
            System.setSecurityManager(null);
        }
    }

    private void play(String line) throws Exception {
        List<String> words = new ArrayList<>();
        for (Matcher m = WORD.matcher(line); m.find(); )
            words.add(m.group(1) != null ? m.group(1).replaceAll("\\\\(.)", "$1") : m.group(2));
        // The first word is a command, or else a Class.method for call().
        String first = words.remove(0);
        switch (first) {
            // Without a position word, -1 is passed and the view itself is clicked.
            case "tap": tap(find(words.get(0)), words.size() > 1 ? Integer.parseInt(words.get(1)) : -1); break;
            case "type": ((TextView) find(words.get(0))).setText(words.get(1)); break;
            // Each round sleeps 50 ms of real time, which keeps wall-clock alarms moving, and
            // advances the looper by 50 ms; `wait 120` runs three rounds, t = 0, 50 and 100, so
            // 150 ms pass.
            case "wait": for (long t = 0; t < Long.parseLong(words.get(0)); t += 50) { Thread.sleep(50); step(50); } break;
            case "shot": shot(words.get(0)); break;
            case "home": home(); break;
            case "push": push(words); break;
            case "turn": turn(); break;
            case "permissions": permissions(words); break;
            case "screenshot": screenshot(); break;
            case "pick": pick(words.get(0)); break;
            default: call(first, words);
        }
        // Every command is followed by a zero-length step that runs what is already due and prints
        // what changed.
        step(0);
    }

    /**
     * The app ending its process (System.exit) ends the start, not this VM (Maven's forked test
     * VM): Java 17 still lets a security manager refuse the exit, here with ProcessEnded.
     */
    private static class ExitGuard extends SecurityManager {
        /**
         * Left empty so that every permission check other than exit passes.
         */
        @Override public void checkPermission(Permission permission) { }
        @Override public void checkExit(int status) { throw new ProcessEnded(); }
    }

    /** The exit the app asked for, refused. */
    private static class ProcessEnded extends SecurityException {
    }

    /**
     * The app ended its process: its activities went with it. An activity it started just before,
     * as a restart does, comes up anew (in this VM: the application and static state stay).
     */
    private void ended() {
        System.out.println("app ended its process");
        // The game controller is not cleared; it is replaced only when start() next runs with no
        // activities open.
        activities.clear();
        resultTo.clear();
    }

    /** Starts an activity of this app as Android would, or prints an intent meant for another app. */
    private void start(Intent intent) throws ClassNotFoundException {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // Intents that resolve to nothing or to another package are only printed, as market: links
        // are once store() has registered the app store.
        if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
            System.out.println("intent " + intent.toUri(0));
            return;
        }
        System.out.println("activity " + info.activityInfo.name);
        // The caller is the top activity before this start; it may have recorded a pending
        // start-for-result.
        Activity caller = activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
        ShadowActivity.IntentForResult forResult = caller == null ? null : shadowOf(caller).peekNextStartedActivityForResult();
        // setup() takes the new activity through create, start and resume at once.
        ActivityController<? extends Activity> started = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup();
        // A plain startActivity records a negative request code, so only a real for-result start
        // with the same intent (filterEquals ignores extras) is paired; its record is then taken
        // off the caller's queue.
        if (forResult != null && forResult.intent.filterEquals(intent) && forResult.requestCode >= 0) {
            shadowOf(caller).getNextStartedActivityForResult();
            resultTo.put(started.get(), new Object[]{caller, forResult.requestCode});
        }
        if (activities.isEmpty()) game = started;
        activities.add(started);
    }

    /** A finished activity started for a result hands its result to the one that started it. */
    private void finished(Activity activity) {
        // Activities started without a result have no entry, so nothing is delivered for them.
        Object[] to = resultTo.remove(activity);
        // The caller's onActivityResult gets the finished activity's result code and data intent.
        if (to != null) shadowOf((Activity) to[0]).callOnActivityResult((Integer) to[1], shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    /** Clicks the view, or the item at that position of a list or grid. */
    private static void tap(View view, int position) {
        if (position < 0) {
            view.performClick();
            return;
        }
        AdapterView<?> list = (AdapterView<?>) view;
        // The child index counts from the first visible row: with row 3 first on screen, position
        // 5 is child 2, so only visible items can be tapped.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
    }

    /** The player leaves for the home screen: the activity stops and the process leaves the foreground. */
    private void home() {
        // Only the top activity is paused and stopped; none is resumed afterwards.
        activities.get(activities.size() - 1).pause().stop();
        ActivityManager am = app.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes)
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(processes);
    }

    /** The device has an app store: it opens market:// links (the launcher prints the intent). */
    private void store() {
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        // The activity is added only if absent, and the filter lets resolveActivity match VIEW
        // intents with the market scheme.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, filter);
    }

    /** The player turns the device: the screen takes the other orientation, as Android tells each activity. */
    private void turn() {
        boolean land = app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The "+" qualifier overrides only the orientation, so the other device qualifiers stay.
        RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
        // Each controller gets its own copy of the new configuration, and the activities are told
        // in start order.
        for (ActivityController<? extends Activity> controller : activities)
            controller.configurationChange(new Configuration(app.getResources().getConfiguration()));
    }

    /** The player answers the system's last permission request: grant or deny for each permission asked, in turn. */
    private void permissions(List<String> answers) {
        // Searches from the top down and answers only the newest activity with a request; answers
        // pair with permissions by index, so `permissions grant deny` answers two, and there must
        // be at least one word per permission asked.
        for (int a = activities.size() - 1; a >= 0; a--) {
            Activity activity = activities.get(a).get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null) continue;
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                String permission = request.requestedPermissions[i];
                // Any word other than exactly "grant" denies.
                boolean grant = answers.get(i).equals("grant");
                if (grant) shadowOf(app).grantPermissions(permission); else shadowOf(app).denyPermissions(permission);
                // Set to true after a denial, so the app is told to show a rationale for
                // permissions the player denied.
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, !grant);
                results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            return;
        }
        throw new IllegalStateException("no permission request");
    }

    /**
     * The player takes a screenshot: the system saves the screen in Pictures/Screenshots and adds
     * its row to the media store (Host.Media, which the launcher registers with the first one).
     */
    private void screenshot() throws Exception {
        // The media provider is registered once per run, on the first screenshot.
        if (!mediaStore) Robolectric.setupContentProvider(Host.Media.class, MediaStore.AUTHORITY);
        mediaStore = true;
        File file = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots"), "Screenshot_" + System.currentTimeMillis() + ".png");
        Bitmap bitmap = save(draw(), file.getPath());
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        row.put(MediaStore.MediaColumns.WIDTH, bitmap.getWidth());
        row.put(MediaStore.MediaColumns.HEIGHT, bitmap.getHeight());
        // The media store keeps modification times in seconds, hence the division of the
        // milliseconds by 1000.
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        // Prints the file name and the URI that Host.Media returns, which ends with the row count:
        // the first screenshot ends with /1.
        System.out.println("screenshot " + file.getName() + " " + app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row));
    }

    /** The gallery the app opened for a picture (ACTION_PICK) hands back the one the player picks. */
    private void pick(String uri) {
        for (ActivityController<? extends Activity> controller : activities)
            for (ShadowActivity.IntentForResult asked; (asked = shadowOf(controller.get()).getNextStartedActivityForResult()) != null; )
                if (Intent.ACTION_PICK.equals(asked.intent.getAction())) {
                    // Only the first ACTION_PICK found is answered, with RESULT_OK and the picked
                    // URI as data.
                    shadowOf(controller.get()).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
                    return;
                }
        throw new IllegalStateException("no gallery open");
    }

    /** A push message arrives: the manifest's messaging service gets it with its id and key=value data. */
    private void push(List<String> words) throws Exception {
        RemoteMessage.Builder message = new RemoteMessage.Builder().setMessageId(words.get(0));
        // Each field splits at its first '=', so `url=a=b` gives key url and value a=b; a field
        // without '=' throws.
        for (String field : words.subList(1, words.size())) message.addData(field.substring(0, field.indexOf('=')), field.substring(field.indexOf('=') + 1));
        // The service is resolved through the Firebase messaging action within the app's package
        // and is built and created anew for each push.
        ResolveInfo info = app.getPackageManager().resolveService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        ((FirebaseMessagingService) Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class)).create().get()).onMessageReceived(message.build());
    }

    /**
     * Runs the main looper for ms of its clock, fires due alarms, draws a frame (view animations
     * advance only as they are drawn), follows started activities and prints what showed.
     */
    private void step(long ms) throws ClassNotFoundException {
        // idleFor runs the tasks that fall due within ms while it advances the looper clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // RTC alarms are compared with wall-clock time and all other types with elapsed
            // realtime.
            boolean wall = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
            if (alarm.triggerAtTime <= (wall ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) alarms.fireAlarm(alarm);
        }
        // Runs whatever the fired alarms posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Process.killProcess on its own pid counts as ending the process, like a refused
        // System.exit.
        if (ShadowProcess.wasKilled(Process.myPid())) {
            ShadowProcess.clearKilledProcesses();
            ended();
        }
        // Every activity started since the last step is followed in order, through start().
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) start(next);
        // Iterates over a copy, since finished activities are removed from the list during the
        // loop.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities))
            if (controller.get().isFinishing() && activities.remove(controller)) finished(controller.get());
        // Drawn and thrown away so that running animations advance; nothing is drawn when no
        // activity is left.
        if (!activities.isEmpty()) draw().recycle();
        for (ActivityController<? extends Activity> controller : activities) {
            ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
            if (request != null && seen.add(request)) System.out.println("permissions asked " + String.join(" ", request.requestedPermissions));
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (seen.add(dialog)) System.out.println("dialog" + texts(dialog.getWindow().getDecorView(), new StringBuilder()));
        List<Toast> shown = shadowOf(app).getShownToasts();
        while (toasts < shown.size())
            System.out.println("toast " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts++)), "text"));
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        for (Notification n : posted)
            if (seen.add(n)) System.out.println("notification " + n.extras.get(Notification.EXTRA_TITLE) + " | " + n.extras.get(Notification.EXTRA_TEXT));
        // The number removed is not tracked, only the fact that fewer notifications remain than at
        // the previous step.
        if (posted.size() < notifications) System.out.println("notifications removed, " + posted.size() + " left");
        notifications = posted.size();
        // launcher.logTags is a comma list; the default empty string splits to one empty tag,
        // which yields no logs.
        for (String tag : System.getProperty("launcher.logTags", "").split(",")) {
            List<ShadowLog.LogItem> logs = tag.isEmpty() ? List.of() : ShadowLog.getLogsForTag(tag);
            for (int i = logsPrinted.getOrDefault(tag, 0); i < logs.size(); i++)
                System.out.println("log " + tag + ": " + logs.get(i).msg + (logs.get(i).throwable == null ? "" : " " + logs.get(i).throwable));
            logsPrinted.put(tag, logs.size());
        }
        // Server events print only when launcher.events names them; each distinct event JSON is
        // printed once.
        List<String> events = Arrays.asList(System.getProperty("launcher.events", "").split(","));
        if (!System.getProperty("launcher.events", "").isEmpty())
            for (JSONObject event : StubServer.acceptedEvents())
                if (events.contains(event.optString("event")) && eventsPrinted.add(event.toString()))
                    System.out.println("server <- " + event.optString("appkey") + " " + event.optString("event") + " " + event.optJSONObject("data"));
    }

    /** The texts a window shows, buttons in brackets. */
    private static StringBuilder texts(View view, StringBuilder out) {
        // An invisible view's subtree is skipped entirely.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).length() > 0)
            out.append(view instanceof Button ? " [" : " | ").append(((TextView) view).getText()).append(view instanceof Button ? "]" : "");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    /** The newest dialog showing over the top activity (an activity started later covers its opener's dialogs). */
    private Dialog topDialog() {
        Activity top = activities.get(activities.size() - 1).get();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context owner = dialogs.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
            // A dialog qualifies if it is showing and is owned by the top activity or by no
            // activity at all; the newest such dialog wins.
            if (dialogs.get(i).isShowing() && (owner == top || !(owner instanceof Activity))) return dialogs.get(i);
        }
        return null;
    }

    /** The view with this id name (the app's, else Android's) in the top dialog, else in the top activity. */
    private View find(String name) {
        Dialog dialog = topDialog();
        View root = (dialog != null ? dialog.getWindow() : activities.get(activities.size() - 1).get().getWindow()).getDecorView();
        // The app's id is tried first, then Android's: with no app id named button1, `tap button1`
        // finds android.R.id.button1 in a system alert dialog.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        View view = root.findViewById(id != 0 ? id : app.getResources().getIdentifier(name, "id", "android"));
        if (view == null) throw new IllegalArgumentException("no view with id " + name);
        return view;
    }

    /** Draws the screen: the top activity's window, and the top dialog over it dimmed. */
    private Bitmap draw() {
        View decor = activities.get(activities.size() - 1).get().getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero size, so a window that has not been laid out yet
        // gives a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Sets the window's drawing time to the looper clock, so animations computed during this
        // draw see the current time.
        ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        decor.draw(canvas);
        Dialog dialog = topDialog();
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            // 0x99 alpha is 153 of 255, about 60 % black over the activity.
            canvas.drawColor(0x99000000);
            // Centres the dialog's window on the bitmap.
            canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        return bitmap;
    }

    private void shot(String file) throws Exception {
        Bitmap bitmap = save(draw(), file);
        System.out.println("shot " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    private static Bitmap save(Bitmap bitmap, String file) throws Exception {
        // The path is made absolute first, because a bare file name has no parent to create.
        new File(file).getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    /**
     * Calls a public static method as Unity's C# does, each word taken as its parameter's type; a
     * public method of the game's activity class is called on it (C#'s UnityPlayer.currentActivity).
     */
    private static void call(String target, List<String> words) throws Exception {
        // Splits at the last dot: `GameCalls.share` names class GameCalls and method share.
        int dot = target.lastIndexOf('.');
        // getMethods includes inherited public methods; the first whose name, kind and argument
        // count fit is used, and Java gives no order among such overloads.
        for (Method method : Class.forName(target.substring(0, dot)).getMethods()) {
            boolean onActivity = !Modifier.isStatic(method.getModifiers());
            // Instance methods qualify only when UnityPlayer.currentActivity is an instance of
            // their declaring class.
            if (!method.getName().equals(target.substring(dot + 1)) || (onActivity && !method.getDeclaringClass().isInstance(UnityPlayer.currentActivity))
                    || method.getParameterCount() != words.size()) continue;
            Object[] args = new Object[words.size()];
            for (int i = 0; i < args.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                String word = words.get(i);
                // Words convert for int, long, boolean, float and double parameters; any other
                // type gets the string as it is. A badly formed number throws here, and
                // Boolean.valueOf turns any word but "true" into false.
                args[i] = type == int.class ? Integer.valueOf(word) : type == long.class ? Long.valueOf(word)
                        : type == boolean.class ? Boolean.valueOf(word) : type == float.class ? Float.valueOf(word)
                        : type == double.class ? Double.valueOf(word) : word;
            }
            // Static methods are invoked with a null receiver, instance methods on the current
            // activity.
            Object result = method.invoke(onActivity ? UnityPlayer.currentActivity : null, args);
            // Only methods that return a value print an `= ` line.
            if (method.getReturnType() != void.class) System.out.println("= " + result);
            return;
        }
        throw new IllegalArgumentException("no public " + target + " taking " + words.size() + " arguments");
    }
}
