package app.inventory;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.melraren.oasiinventario.DisplayGridTab;
import com.melraren.oasiinventario.LettoreActivity;
import com.melraren.oasiinventario.MenuActivity;
import com.melraren.oasiinventario.ScannerSettings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Runs each test against a fresh stand-in server (stubs/server.py on 127.0.0.1) with the app's
 * "Server" preference pointing at it, and starts the app through its launcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleep.class)
public abstract class AppTest {
    private static final List<ActivityController<?>> started = new ArrayList<>();
    protected Process server;
    protected String url;
    protected SharedPreferences prefs;
    private HttpServer other;

    @Before
    public void startServer() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = new ProcessBuilder("python3", new File("stubs/server.py").getAbsolutePath(), String.valueOf(port))
                .redirectErrorStream(true).start();
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        url = "http://127.0.0.1:" + port;
        System.setProperty("connection.probe.host", "127.0.0.1");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        dalvik.system.CloseGuard.setEnabled(false);
        AppUtils.snackPollDelay = 20;
        // the snackbar an earlier test showed last must not hold up this test's ones
        Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        manager.setAccessible(true);
        manager.set(null, null);
        AppUtils.requestQueue = null;
        AppUtils.okSoundPlayer = null;
        AppUtils.errorSoundPlayer = null;
        AppUtils.offlineMode = false;
        AppUtils.dynamicFlag = false;
        AppUtils.useGwb = false;
        ScannerSettings.codeTable.clear();
        ScannerSettings.inventoryId = "";
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("Server", url).putString("LastMagazzino", "01").putString("LastUsername", "op").commit();
    }

    /**
     * Leaves nothing of this test running into the next one: its screens are destroyed, which
     * stops their connection monitors, Volley's requests are cancelled and its threads stopped,
     * the app's worker threads are waited for, and the snackbar consumer (one per process) shows
     * what is still queued while nothing adds to it.
     */
    @After
    public void stopApp() throws Exception {
        try {
            for (int i = started.size() - 1; i >= 0; i--)
                started.get(i).close();
            if (AppUtils.requestQueue != null) {
                AppUtils.requestQueue.cancelAll(request -> true);
                AppUtils.requestQueue.stop();
            }
            waitFor(() -> threadsRunning("(app|com\\.melraren|com\\.android\\.volley)\\..*").isEmpty());
            waitFor(snackQueue()::isEmpty);
        } finally {
            started.clear();
            server.destroy();
            if (other != null)
                other.stop(0);
            other = null;
        }
    }

    /**
     * Points the app at another server, stopped after the test, that answers each request, by its
     * URI, with the reply given, or with 500 where that is null.
     */
    protected HttpServer serve(Function<URI, String> reply) throws IOException {
        other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            String body = reply.apply(exchange.getRequestURI());
            byte[] bytes = (body == null ? "[]" : body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 500 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        other.start();
        prefs.edit().putString("Server", "http://127.0.0.1:" + other.getAddress().getPort()).commit();
        return other;
    }

    /** The snackbars that the app queued and its consumer thread has not handed on yet. */
    protected static List<?> snackQueue() throws ReflectiveOperationException {
        Field queue = AppUtils.class.getDeclaredField("snackQueue");
        queue.setAccessible(true);
        return (List<?>) queue.get(null);
    }

    /**
     * The threads, besides the snackbar consumer (one per process) and this one, that run code of
     * a class whose name matches.
     */
    protected static List<Thread> threadsRunning(String classNames) {
        List<Thread> threads = new ArrayList<>();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            if (thread != AppUtils.messageThread && thread != Thread.currentThread()
                    && Arrays.stream(stack).anyMatch(frame -> frame.getClassName().matches(classNames)))
                threads.add(thread);
        });
        return threads;
    }

    /**
     * Starts the activity as the system would, up to resumed and visible; it is destroyed after
     * the test.
     */
    protected static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller;
    }

    /** Saves the parameters as the server's "SaveParams" list, e.g. params("G_AINL", "1"). */
    protected void params(String... codesAndValues) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < codesAndValues.length; i += 2)
            list.put(new JSONObject().put("CodParam", codesAndValues[i]).put("Valore", codesAndValues[i + 1]));
        prefs.edit().putString("SaveParams", list.toString()).commit();
    }

    /** Opens the launcher, which sets AppUtils up. */
    protected MenuActivity launch() {
        return start(MenuActivity.class, null).get();
    }

    /** From the launcher, opens the reader for inventory 000123 and starts counting by camera. */
    protected DisplayGridTab openCounting() {
        launch();
        ScannerSettings.inventoryId = "000123";
        LettoreActivity reader = start(LettoreActivity.class, null).get();
        reader.findViewById(ResourceIds.startButton).performClick();
        Intent start = shadowOf(reader).getNextStartedActivityForResult().intent;
        shadowOf(reader).getNextStartedActivity();
        DisplayGridTab grid = start(DisplayGridTab.class, start).get();
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    /** Types a code in the article field of the counting tab and searches it. */
    protected static void search(DisplayGridTab grid, String code) {
        AppUtils.inventoryFragment2.articleInput.setText(code);
        grid.findViewById(R.id.searchButton).performClick();
    }

    /** Types a shelf in the counting tab, searches it and waits until it is confirmed (locked). */
    protected static void confirmShelf(DisplayGridTab grid, String shelf) {
        AppUtils.inventoryFragment2.shelfInput.setText(shelf);
        grid.findViewById(R.id.shelfSearchButton).performClick();
        waitFor(() -> !AppUtils.inventoryFragment2.shelfInput.isEnabled());
    }

    /**
     * Opens the activity that the caller started for a result, as the system would. Robolectric
     * lists every start, newest first, so this waits until the newest is of this type: an offline
     * search starts it from a worker thread.
     */
    protected static <T extends Activity> T opened(Activity caller, Class<T> type) {
        waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(caller).peekNextStartedActivityForResult();
            return next != null && next.intent.getComponent().getClassName().equals(type.getName());
        });
        return start(type, shadowOf(caller).getNextStartedActivityForResult().intent).get();
    }

    /** The request code of the next activity the caller started for a result, 0 when none. */
    protected static int requested(Activity caller) {
        ShadowActivity.IntentForResult next = shadowOf(caller).peekNextStartedActivityForResult();
        return next == null ? 0 : next.requestCode;
    }

    /** Hands the result that the activity finished with back to its caller. */
    protected static void returnTo(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Runs the main looper until the condition holds (network answers and worker threads included). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("condition not reached");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The first column of the query's first row, or null. */
    protected static String query(String sql, String... args) {
        try (android.database.Cursor c = AppUtils.getDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Every text shown under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown())
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** Clicks the shown view whose text is this one. */
    protected static void clickText(Activity activity, String text) {
        View found = find(activity.getWindow().getDecorView(), text);
        if (found == null)
            fail("no view shows " + text);
        found.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Waits for a snackbar with this text on the activity. */
    protected static void waitForSnackbar(Activity activity, String text) {
        waitFor(() -> {
            // the clock runs, so that a snackbar shown before is dismissed and the next one shows
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return snackbarShows(activity.getWindow().getDecorView(), text);
        });
    }

    /** Looks at every snackbar under the view: one leaving may still stand beside the new one. */
    private static boolean snackbarShows(View view, String text) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text)
            return ((TextView) view).getText().toString().contains(text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (snackbarShows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }
}
