/*
 * Drives the game's Main activity under Robolectric, acting as both the host and the user. A
 * static SecurityManager lets every permission through, but while trapExit is set it turns
 * System.exit into a SecurityException and records the status in exitStatus. launch starts the
 * local server once, resets the SDK statics, builds Main and answers its permission request. After
 * that, run, step and until advance the main looper against the wall clock, and every waiting
 * helper depends on them. Recursive view walkers (find, first, collect) let tap, input and dialog
 * act on what is on screen, and close stops the game's threads between tests.
 */
package com.example.bodymnq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.example.bodymnq.ad.ADView;
import com.example.bodymnq.player.GoodsUnit;
import com.example.bodymnq.player.PackItem;
import com.example.bodymnq.view.PackLab;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.taptap.sdk.TapLoginHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;

/**
 * The host's and the user's part, shared by the start (Play) and the tests: it serves the game's
 * server stand-in on a free localhost port, launches Main as Android would, keeps the main looper
 * running in real time, answers permission requests and ad activities, and plays dialogs.
 */
public class GameHost {
    /** The status of the last System.exit the game asked for, or null. The exit itself is refused. */
    public static volatile Integer exitStatus;
    /** While a game runs, its System.exit calls are refused; the test runner's own exit is not. */
    private static volatile boolean trapExit;
    /**
     * Static, so every GameHost in the JVM shares one server; server() and launch() create it only
     * while it is still null.
     */
    public static GameServer server;

    /**
     * controller and main are replaced on each launch, so the helpers that read main always act on
     * the newest activity.
     */
    public ActivityController<Main> controller;
    public Main main;
    /**
     * Threads that were alive just before the last launch; close stops only threads that are
     * absent from this set.
     */
    private Set<Thread> before;

    static {
        // Both checkPermission overrides are empty, so installing this manager denies nothing, and
        // only checkExit can throw.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // When exits are not trapped, returning normally lets System.exit go ahead.
                if (!trapExit) return;
                exitStatus = status;
                // Throwing aborts System.exit in the calling thread, so the caller's code after
                // the exit call does not run.
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
    }

    /** Starts the stand-in server once per JVM, saving into saveFile, and points the game at it. */
    public static GameServer server(File saveFile) {
        // Port 0 lets the OS choose a free port, and getPort then reports the one it chose.
        if (server == null) {
            try {
                server = GameServer.start(0, saveFile);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            System.setProperty("bodymnq.server", "http://127.0.0.1:" + server.getPort() + "/");
        }
        return server;
    }

    /** Creates the activity, allows the storage permission when asked, and waits for the version check. */
    public Main launch() {
        // A test that never called server(File) gets a new temporary file, so its saves start from
        // a fresh location.
        if (server == null) {
            try {
                server(File.createTempFile("saves", ".json"));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        // Cleared and armed before the activity exists, so an exit during onCreate is caught and
        // reported for this launch only.
        exitStatus = null;
        trapExit = true;
        // Each launch is a new process for the SDK stand-ins: logged out, no ad error, an adult.
        TapLoginHelper.logout();
        TTAdSdk.loadError = null;
        TTAdSdk.skip = false;
        AntiAddictionUIKit.ageRange = 18;
        AntiAddictionUIKit.remainingTime = 3600;
        // Taken before setup, so threads that Main's creation starts count as new when close runs.
        before = Thread.getAllStackTraces().keySet();
        // setup() takes the activity through create, start and resume before it returns.
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        // Only the last permission request is answered. The grant goes into the shadow application
        // first so later permission checks see it, and then the callback is delivered by hand.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        if (request != null) {
            shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
            // The result array holds a single GRANTED entry, however many permissions were
            // requested.
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        return main;
    }

    /** Runs the main looper in real time for ms milliseconds. */
    public void run(long ms) {
        // With do-while, step runs at least once, even when ms is 0.
        long end = System.currentTimeMillis() + ms;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Initialised when the host is built, so the first step advances the looper by the time
     * elapsed since construction.
     */
    private long last = System.currentTimeMillis();

    public void step() {
        long now = System.currentTimeMillis();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The looper clock moves forward by the real time since the previous step, for example
        // about 5 ms of sleep plus the work done. max(0, …) guards against a clock that went
        // backwards, and idle() then runs the tasks that are now due.
        looper.idleFor(Duration.ofMillis(Math.max(0, now - last)));
        looper.idle();
        last = now;
        try {
            // The sleep gives background threads time between steps and keeps the loop from
            // spinning.
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the looper until the condition holds; fails after timeoutMs. */
    public void until(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        // The condition is checked before each step, so one that already holds returns without
        // advancing the looper. On timeout, the message carries screen() so the failure shows what
        // was visible.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what + "; on screen:\n" + screen());
            step();
        }
    }

    /** The dialogs on screen, newest last. */
    public static List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        // getShownDialogs also keeps dismissed dialogs, and isShowing filters them out.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) shown.add(d);
        return shown;
    }

    /** The newest showing dialog whose texts contain the given text, or null. */
    public static Dialog dialog(String text) {
        List<Dialog> shown = dialogs();
        // Searching from the end returns the newest match when several dialogs share a text.
        for (int i = shown.size() - 1; i >= 0; i--)
            if (texts(shown.get(i).getWindow().getDecorView()).contains(text)) return shown.get(i);
        return null;
    }

    public Dialog waitDialog(String text) {
        // The dialog is looked up again after waiting, so the result is the newest match at that
        // moment.
        until("a dialog with " + text, 20000, () -> dialog(text) != null);
        return dialog(text);
    }

    /** Taps the first visible view under root whose text is the given text. */
    public void tap(View root, String text) {
        // The match must be the exact whole text of a visible TextView.
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view with text " + text + " in " + texts(root));
        v.performClick();
        // A single step runs whatever work the click posted to the looper.
        step();
    }

    /** Taps a MainMenu item (bottom or right menu) where the menu draws it. */
    @SuppressWarnings("unchecked")
    public void tapMenu(int menuId, String item) {
        // The first run(300) lets layout give the menu a size. The menu is then drawn to an
        // offscreen bitmap before points is read, and getIndex picks the item's rectangle from
        // that list.
        run(300);
        MainMenu menu = main.findViewById(menuId);
        menu.draw(new Canvas(Bitmap.createBitmap(menu.getWidth(), menu.getHeight(), Bitmap.Config.ARGB_8888)));
        try {
            Field points = MainMenu.class.getDeclaredField("points");
            points.setAccessible(true);
            RectF rect = ((List<RectF>) points.get(menu)).get(menu.getIndex(item));
            // A DOWN and an UP at the same centre, both stamped time 0, make one tap.
            menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
            menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // The second run(300) lets the menu's reaction and any posted work play out.
        run(300);
    }

    public static View find(View root, String text) {
        // An invisible view hides its whole subtree. The search is depth-first in child-index
        // order, and a matching view is returned before its children are searched.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Types into the first edit field of the dialog and taps its OK. */
    public void input(Dialog dialog, String value) {
        // Unlike find, first ignores visibility. The dialog must contain an EditText and an
        // R.id.alter_ok view, otherwise these calls fail on null.
        EditText edit = first(dialog.getWindow().getDecorView(), EditText.class);
        edit.setText(value);
        dialog.findViewById(R.id.alter_ok).performClick();
        step();
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T first(View root, Class<T> type) {
        // isInstance also matches subclasses, so first(root, TextView.class) can return an
        // EditText.
        if (type.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = first(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        return null;
    }

    /** The texts that the activity and its dialogs show. */
    public String screen() {
        // Before any launch, main is null and only the dialog texts are listed.
        StringBuilder sb = new StringBuilder(main == null ? "" : texts(main.getWindow().getDecorView()));
        for (Dialog d : dialogs()) sb.append("-- dialog --\n").append(texts(d.getWindow().getDecorView()));
        return sb.toString();
    }

    /** The texts of the visible TextViews under root, one per line. */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped, and each text that is kept ends with a newline.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /**
     * waitDialog matches this whole string against a dialog's texts, so it must equal the prompt
     * exactly.
     */
    public static final String NAME_PROMPT = "请输入你的名字,2-10个字符,不能有空格";

    /** Agrees to the privacy policy as a user does: ticks the SDK box, agrees to it, then agrees. */
    public void agreePrivacy() {
        // Ticking the box is followed by taking the newest showing dialog and pressing its OK, and
        // only then is the outer dialog's OK pressed, so the order of the steps matters.
        Dialog privacy = waitDialog("《字节跳动SDK隐私政策》");
        first(privacy.getWindow().getDecorView(), android.widget.CheckBox.class).performClick();
        step();
        Dialog sdk = dialogs().get(dialogs().size() - 1);
        sdk.findViewById(R.id.alter_ok).performClick();
        step();
        privacy.findViewById(R.id.alter_ok).performClick();
        step();
    }

    /** Plays a new player's first run: privacy, login, the name, the opening text. */
    public void newPlayer(String name) {
        agreePrivacy();
        // The name prompt is awaited for up to 20 s, then filled in and confirmed.
        input(waitDialog(NAME_PROMPT), name);
        untilMainScreen();
    }

    /** Chooses a new account for the next launch (the TapTap stand-in logs it in); returns it. */
    public static String account(String tag) {
        // The nanoTime suffix gives each call its own account; for example, tag "a" becomes
        // "a-123456789".
        String account = tag + "-" + System.nanoTime();
        System.setProperty("bodymnq.account", account);
        return account;
    }

    /** A player name unique within the run: the tag and up to five digits. */
    public static String name(String tag) {
        // nanoTime/1000 gives microseconds, and %100000 keeps the last five digits. For example,
        // 1234567890123 ns gives 1234567890 µs, then 67890, so the name is "tag67890". A small
        // remainder gives fewer digits, such as "tag42".
        return tag + (System.nanoTime() / 1000 % 100000);
    }

    /** A new account plays its first run to the main screen; returns the player's name. */
    public String newAccount(String tag) {
        account(tag);
        String name = name(tag);
        launch();
        newPlayer(name);
        return name;
    }

    public boolean onMainScreen() {
        // All four must hold: MyApp.all is set, player data is loaded, the progress layout has
        // left the view tree, and the name text is non-empty.
        return MyApp.all && MyApp.playerData != null && main.findViewById(R.id.main_progress_layout) == null
                && ((TextView) main.findViewById(R.id.main_name)).getText().length() > 0;
    }

    /** Waits until the main screen is built and its top bar filled. */
    public void untilMainScreen() {
        until("the main screen", 60000, this::onMainScreen);
    }

    /**
     * Plays the ad activity that the game started last, as Android would, and hands its result
     * back to the game. Returns the result code.
     */
    public int playAd() {
        // getNextStartedActivityForResult consumes the entry, so a later call sees the next
        // started activity.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        if (started == null) throw new AssertionError("no ad was started");
        // The ad activity is built from the very intent the game started, so it receives the
        // game's extras.
        ActivityController<ADView> ad = Robolectric.buildActivity(ADView.class, started.intent).setup();
        until("the ad to finish", 20000, () -> ad.get().isFinishing());
        ShadowActivity shadowAd = shadowOf(ad.get());
        // receiveResult delivers the code and data to main's onActivityResult under the request
        // code that was used with started.intent.
        shadowOf(main).receiveResult(started.intent, shadowAd.getResultCode(), shadowAd.getResultIntent());
        step();
        return shadowAd.getResultCode();
    }

    /** The text of a TextView of the activity. */
    public String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The texts that a custom view draws. */
    public static List<String> drawn(View v) {
        List<String> texts = new ArrayList<>();
        // The anonymous Canvas overrides only drawText(String, float, float, Paint), so text drawn
        // through the other drawText overloads is not collected.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    /** The first pack item with this name, or null. */
    public static PackItem item(String name) {
        // The loop walks a copy of the pack, so changes to the pack during iteration do not
        // disturb it.
        for (PackItem p : new ArrayList<>(MyApp.playerData.getPack())) if (GoodsUnit.GetGoodsName(p).equals(name)) return p;
        return null;
    }

    /** The cells of a PackShow picker, column by column. */
    public static List<PackLab> labs(Dialog d) {
        List<PackLab> labs = new ArrayList<>();
        ViewGroup columns = d.findViewById(R.id.packshow_layout);
        // Each child of packshow_layout is a column whose children are cast to PackLab. All of
        // column 0 comes first, then column 1, and so on.
        for (int c = 0; c < columns.getChildCount(); c++)
            for (int r = 0; r < ((ViewGroup) columns.getChildAt(c)).getChildCount(); r++) labs.add((PackLab) ((ViewGroup) columns.getChildAt(c)).getChildAt(r));
        return labs;
    }

    /** Waits for a toast and returns the text of the latest one. */
    public String toast() {
        // Any toast already shown satisfies the wait at once, so the text returned may come from
        // an earlier toast.
        until("a toast", 10000, () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast().toString().trim();
    }

    /** Ends the app's process and starts it again on the same device: same data.db and prefs, fresh statics. */
    public void restart() {
        // close runs first, so old threads stop and trapExit is cleared before launch arms it
        // again.
        close();
        step(); // what the stopped threads had posted runs before the process ends
        // Clearing playerData and running Application.onCreate again rebuilds the statics, while
        // files on disk are left untouched.
        MyApp.playerData = null;
        main.getApplication().onCreate();
        launch();
    }

    /** Posts a form to the server stand-in as the game does, and returns the answer. */
    public static String post(String path, String form) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("bodymnq.server") + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // For an HTTP error status, getInputStream throws an IOException instead of returning the
        // body.
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The server's answer to gd for the logged-in account. */
    public static JsonObject cloud() {
        try {
            // The form is "id=" followed by the openid, so MyApp.profile must already be set by a
            // login.
            return JsonParser.parseString(post("gd", "id=" + MyApp.profile.getOpenid())).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the server holds a save for the logged-in account, and returns gd's answer. */
    public JsonObject waitCloudSave() {
        // Each check runs the looper for 500 ms as well as until's own step, so the game keeps
        // working while the server is polled. An id of 0 is taken to mean no save yet.
        until("the cloud save", 60000, () -> {
            run(500);
            return cloud().get("id").getAsInt() != 0;
        });
        return cloud();
    }

    /** Writes a PNG of the activity's window (native graphics). */
    public void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // root must have been laid out, because a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Ends the game's loops and stops the plain threads and timers it started, so the next test starts clean. */
    @SuppressWarnings("deprecation")
    public void close() {
        // Clearing trapExit means exits after close reach the JVM again.
        MyApp.all = false;
        trapExit = false;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only threads started since the last launch are stopped, never the current thread,
            // and only those named in the default Thread-N or Timer-N pattern, such as "Timer-0".
            // Threads with other names keep running.
            if (before != null && !before.contains(t) && t != Thread.currentThread() && t.getName().matches("(Thread|Timer)-\\d+")) t.stop();
        }
    }
}
