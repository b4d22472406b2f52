package com.ixveria.smkf_tech;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import standin.ApiServer;
import standin.Store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the stand-in server on the port of appConfig.properties, the launcher, waiting. */
public final class Harness {

    private static ApiServer server;

    private Harness() {
    }

    /** The stand-in server with fresh seed data, started once on the port the app is configured for. */
    public static synchronized ApiServer server() throws Exception {
        if (server == null) {
            Properties config = new Properties();
            try (InputStream in = new java.io.FileInputStream("src/main/assets/appConfig.properties")) {
                config.load(in);
            }
            server = new ApiServer(new Store()).start(new URL(config.getProperty("apiServerUrl")).getPort());
        } else {
            server.store.reset();
        }
        return server;
    }

    /** Starts the launcher activity the way the home screen does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Logs in from the launcher (role tile, phone, password 123456); the main screen it opens replaces it. */
    public static MainActivity mainScreen(int tile, String phone) throws Exception {
        ActivityController<Activity> controller = launch();
        Activity login = controller.get();
        tap(login, tile);
        type(login, R.id.phone_number, phone);
        type(login, R.id.password, "123456");
        while (shadowOf(login).getNextStartedActivity() != null) ; // what earlier screens started
        tap(login, R.id.login);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        controller.pause();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        controller.stop().destroy();
        return main;
    }

    /** Waits until the home page shows the server's news, as a user does before leaving it. */
    public static MainActivity homeLoaded(MainActivity main) throws InterruptedException {
        waitFor(() -> ((android.view.ViewGroup) main.findViewById(R.id.llInfoList)).getChildCount() > 0);
        while (shadowOf(main).getNextStartedActivity() != null) ; // the overlay permission request
        return main;
    }

    /** The text of the last toast shown (the app's toasts carry it in a custom view). */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) return null;
        android.widget.TextView text = toast.getView().findViewById(R.id.custom_toast);
        return text.getText().toString();
    }

    /** Taps a view of the activity a second after the last tap (the app ignores double taps). */
    public static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fails if a shown text view of the tree reads or hints as its own id name (a word the layout forgot). */
    public static void assertNoIdNames(android.view.View view) {
        if (view instanceof android.widget.TextView && view.isShown() && view.getId() != android.view.View.NO_ID) {
            String name = view.getResources().getResourceEntryName(view.getId());
            android.widget.TextView text = (android.widget.TextView) view;
            assertTrue("shows its id: " + name, !name.contentEquals(text.getText()));
            assertTrue("hints its id: " + name, text.getHint() == null || !name.contentEquals(text.getHint()));
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) assertNoIdNames(group.getChildAt(i));
        }
    }

    /** The views show one below the other in this order, as a user reads and fills them. */
    public static void assertReadingOrder(android.view.View page, int... ids) {
        int last = Integer.MIN_VALUE;
        for (int id : ids) {
            android.view.View view = page.findViewById(id);
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            assertTrue("out of order: " + view.getResources().getResourceEntryName(id), view.isShown() && at[1] > last);
            last = at[1];
        }
    }

    /** The page a web view was last told to load, fetched from its address as the web view would (fails on a missing page). */
    public static String webPage(android.webkit.WebView web) throws java.io.IOException {
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Types into a text field of the activity. */
    public static void type(Activity activity, int id, String text) {
        ((android.widget.TextView) activity.findViewById(id)).setText(text);
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
