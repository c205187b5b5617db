/*
 * Robolectric tests that drive the app's screens against a local StubServer process started once
 * for the class, with the host preference pointed at it before each test. Pushes are handed over
 * by deliver, which calls each registered receiver whose filter matches the action with a chosen
 * activity as context, then runs the main looper. Background requests run on real threads, so
 * waitFor alternates running the looper and sleeping until their results appear.
 */
package ru.quarorel.dpsorder;

import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static org.robolectric.shadows.ShadowDialog.getShownDialogs;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication.Wrapper;

import ru.quarorel.dpsorder.realm.RealmManager;
import ru.quarorel.dpsorder.utils.Settings;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Action prefix of the app's pushes; tests append the name, so PUSH + "FEEDBACK.DONE" is the
     * full action a receiver filter must match.
     */
    private static final String PUSH = "ru.quarorel.dpsorder.annino.";
    private static final String DELIVERED = "Delivered: please rate it";
    /**
     * Temporary copy of the fixtures that the server rereads on each request, so a test can
     * rewrite history.json while it runs.
     */
    private static Path data;
    private static Process stub;
    /**
     * Base URL printed by the server after it starts, including the port the OS chose.
     */
    private static String stubHost;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startStub() throws Exception {
        data = Files.createTempDirectory("stub");
        Files.copy(Path.of("stubs/streets.txt"), data.resolve("streets.txt"));
        Files.copy(Path.of("stubs/history.json"), data.resolve("history.json"));
        // Launches StubServer in a separate JVM in source-file mode; port 0 lets the OS pick a
        // free port.
        stub = new ProcessBuilder("java", "stubs/StubServer.java", "0", "" + data).start();
        // Blocks until the first printed line, which comes after server.start, so later requests
        // find the server listening.
        stubHost = new Scanner(stub.getInputStream()).nextLine();
    }

    @AfterClass
    public static void stopStub() {
        stub.destroy();
    }

    @Before
    public void pointAtStub() {
        // Settings.getHost falls back to BuildConfig.HOST, so the preference must name the local
        // server before any request; one test also switches it.
        setHost(stubHost);
    }

    @Test
    public void launcherLandsOnMainScreen() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher must be finishing after setup, and the intent it started must open a main
        // screen that stays.
        assertTrue(buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get().isFinishing());
        assertFalse(buildActivity(ActivityMain_.class, shadowOf(app).getNextStartedActivity()).setup().get().isFinishing());
    }

    @Test
    public void streetPickerReturnsAMatchOrTheTypedText() throws Exception {
        // Binding port 0 and closing it at once gives a local port with no listener, so a request
        // there is refused.
        ServerSocket stopped = new ServerSocket(0);
        stopped.close();
        // The server compares in lower case, so "gar" matches "Gagarin Street", expected as the
        // first row.
        StreetsActivity_ activity = search("gar");
        assertEquals("Gagarin Street", text(activity.adapter.getView(0, null, null).findViewById(R.id.text_items)));
        activity.streets_list.performItemClick(null, 0, 0);
        assertReturned(activity, "Gagarin Street");
        for (String host : new String[]{stubHost, "http://127.0.0.1:" + stopped.getLocalPort()}) { // no match, a stopped server
            setHost(host);
            activity = search("Nowhere Lane");
            // In both cases the footer offering the typed text appears, and clicking it returns
            // that text.
            assertEquals(View.VISIBLE, activity.footer.getVisibility());
            activity.footer.performClick();
            assertReturned(activity, "Nowhere Lane");
        }
        activity = search("   "); // a request would fail and show the footer
        assertEquals(View.GONE, activity.footer.getVisibility());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void promotionPushExpandsOnMainScreenOnly() {
        LifecycleHandler.promotionReceiverHolders.clear(); // other tests leave their screens open
        ActivityController<ActivityMain_> main = buildActivity(ActivityMain_.class).setup();
        TextView panel = main.get().promo_panel;
        assertTrue(LifecycleHandler.isPromotionReceiverRegistered());
        // A push with no promo_action must leave the panel hidden.
        deliver(receivers(), main.get(), new Intent(PUSH + "PROMOTION_INTENT"));
        assertEquals(View.GONE, panel.getVisibility());
        deliver(receivers(), main.get(), new Intent(PUSH + "PROMOTION_INTENT").putExtra("promo_action", 7));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Promotion №7", text(panel));
        main.pause().stop().destroy();
        // Once the main screen is destroyed, the promotion receiver must be gone.
        assertFalse(LifecycleHandler.isPromotionReceiverRegistered());
        deliver(receivers(), buildActivity(StreetsActivity_.class).setup().get(), new Intent(PUSH + "PROMOTION_INTENT").putExtra("promo_action", 7)); // ignored
    }

    @Test
    public void feedbackPushesShowDialogsAndRefreshTheOrders() throws Exception {
        ActivityController<ActivityMain_> main = buildActivity(ActivityMain_.class).setup();
        ListView list = main.get().findViewById(R.id.history_list);
        // History loads on a background thread, so the adapter appears only after waitFor runs the
        // looper.
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Order №12: " + DELIVERED, list.getAdapter().getItem(0));
        // Rewritten before the push, as the server rereads the file; status 3 is the one shown
        // later as "Feedback received".
        Files.writeString(data.resolve("history.json"), "[{\"number\": 12, \"status\": 3}]");
        deliver(receivers(), main.get(), new Intent(PUSH + "FEEDBACK.DONE").putExtra("id", 12));
        assertTrue(dialogText().contains("order №12"));
        clickPositive();
        assertEquals("market://details?id=ru.quarorel.dpsorder.annino", shadowOf(app).getNextStartedActivity().getDataString());
        // The history is refreshed in the background after the push, so wait before reading the
        // new row.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Order №12: Feedback received", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        main.pause(); // its feedback receivers go
        // Built from the intent the row click started, so number and status come from its extras.
        ActivityHistoryDetails_ details = buildActivity(ActivityHistoryDetails_.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Order №12", text(details.order_number));
        deliver(receivers(), details, new Intent(PUSH + "FEEDBACK.ORDER").putExtra("dialogType", 2));
        assertEquals(DELIVERED, dialogText());
        assertEquals(DELIVERED, text(details.order_status));
        deliver(receivers(), details, new Intent(PUSH + "FEEDBACK.ORDER"));
        // A push with no dialogType adds no dialog: only the rating and delivered dialogs were
        // shown, and the status text is unchanged.
        assertEquals(2, getShownDialogs().size());
        assertEquals(DELIVERED, text(details.order_status));
        deliver(receivers(), details, new Intent(PUSH + "FEEDBACK.SERVICE").putExtra("restaurant_name", "Annino Centre").putExtra("restaurant_number", 4));
        assertEquals("Rate the service of Annino Centre, restaurant №4.", dialogText());
    }

    @Test
    public void localeChangeOffersRestartOnceAtNextResume() {
        ActivityController<StreetsActivity_> controller = buildActivity(StreetsActivity_.class).setup();
        // Nothing is shown when the broadcast arrives; the restart offer waits for the next
        // resume.
        deliver(receivers(), controller.get(), new Intent(Intent.ACTION_LOCALE_CHANGED));
        assertEquals(0, getShownDialogs().size());
        controller.pause().resume();
        assertEquals("The language has changed. Restart the app?", dialogText());
        clickPositive();
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity_.class.getName(), restart.getComponent().getClassName());
        // The restart intent must carry exactly these two flags, clearing the task and starting a
        // new one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        controller.pause().resume();
        assertEquals(1, getShownDialogs().size());
    }

    @Test
    public void emptyMenuSendsInnerScreensBackToSplash() {
        buildActivity(ActivityMain_.class).setup();
        for (Wrapper wrapper : receivers()) {
            assertFalse(wrapper.intentFilter.matchAction(PUSH + "UNAUTHORIZED"));
        }
        buildActivity(StreetsActivity_.class).setup(); // delivery not available
        app.getSharedPreferences(Settings.PREFERENCES, 0).edit().putBoolean(Settings.DELIVERY_AVAILABLE, true).commit();
        RealmManager.getInstance().getMenu().add("cached dish");
        // Delivery available with a non-empty menu is the other case where nothing is sent.
        buildActivity(StreetsActivity_.class).setup();
        RealmManager.getInstance().getMenu().clear();
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        // Robolectric would deliver UNAUTHORIZED with the wrong context.
        shadowOf(app).clearRegisteredReceivers();
        // Only created and started, so the receivers it has registered so far can be kept before
        // resume runs.
        ActivityController<StreetsActivity_> controller = buildActivity(StreetsActivity_.class).create().start();
        List<Wrapper> receivers = receivers();
        // Clearing again after taking the list means the broadcast sent on resume reaches the
        // receivers only through deliver, with the picker as context.
        shadowOf(app).clearRegisteredReceivers();
        controller.resume();
        // With delivery available and the menu empty, resume must broadcast UNAUTHORIZED.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(PUSH + "UNAUTHORIZED", sent.getAction());
        deliver(receivers, controller.get(), sent);
        assertTrue(controller.get().isFinishing());
        assertEquals(SplashActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private void setHost(String host) {
        app.getSharedPreferences(Settings.PREFERENCES, 0).edit().putString(Settings.HOST, host).commit();
    }

    private List<Wrapper> receivers() {
        return shadowOf(app).getRegisteredReceivers();
    }

    private static StreetsActivity_ search(String text) throws Exception {
        StreetsActivity_ activity = buildActivity(StreetsActivity_.class).setup().get();
        activity.edit_street.setText(text);
        // Moves the main looper's clock 1100 ms ahead so search work that the text change delayed
        // can run.
        idleMainLooper(1100, TimeUnit.MILLISECONDS);
        waitFor(() -> activity.progress.getVisibility() == View.GONE);
        return activity;
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // At most 200 rounds of 50 ms, about 10 seconds, each first running main-looper tasks that
        // background threads posted.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void assertReturned(Activity activity, String street) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(street, shadowOf(activity).getResultIntent().getStringExtra(StreetsActivity.EXTRA_STREET));
    }

    /** Delivers as Android does: to the registered receivers, with the activity as their context. */
    private static void deliver(List<Wrapper> receivers, Activity activity, Intent intent) {
        for (Wrapper wrapper : receivers) {
            if (wrapper.intentFilter.matchAction(intent.getAction())) {
                wrapper.broadcastReceiver.onReceive(activity, intent);
            }
        }
        // Runs what the receivers posted to the main looper, such as dialog or view updates.
        idleMainLooper();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String dialogText() {
        return text(getLatestDialog().findViewById(android.R.id.message));
    }

    private static void clickPositive() {
        ((AlertDialog) getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the click's effects, such as a started activity, run before the caller checks them.
        idleMainLooper();
    }
}
