/*
 * Checks the main screen and the app's messaging paths in Robolectric: tabs and drawer,
 * notification settings and the topics they subscribe, how the messaging service turns pushed data
 * into notifications, the blog tab's web view and the terms link in about. Intents from any
 * screen, service or pending intent are read from the application through started. Settings tests
 * open NotificationSettings from the drawer and tap toggles by key. Push tests put key and value
 * pairs into a message intent, run the service until it stops itself and read the notification
 * posted under an id, while topics and chat state are read from private fields by reflection.
 */
package garvelix.tokunbocars;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Map;

import garvelix.tokunbocars.activities.About;
import garvelix.tokunbocars.activities.AccountSettings;
import garvelix.tokunbocars.activities.CarDetailsUI;
import garvelix.tokunbocars.activities.DealerReg;
import garvelix.tokunbocars.activities.Invoices;
import garvelix.tokunbocars.activities.Login;
import garvelix.tokunbocars.activities.MainActivity;
import garvelix.tokunbocars.activities.NotificationSettings;
import garvelix.tokunbocars.activities.OrderInfoUI;
import garvelix.tokunbocars.activities.Register;
import garvelix.tokunbocars.activities.Tickets;
import garvelix.tokunbocars.fragments.Home;
import garvelix.tokunbocars.fragments.More;
import garvelix.tokunbocars.fragments.Orders;
import garvelix.tokunbocars.fragments.Search;
import garvelix.tokunbocars.service.MyFirebaseMessagingService;
import garvelix.tokunbocars.storage.Storage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Start, notification settings, push messages, blog, about. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the pushed car image is decoded for real
public class MainTest extends AppTest {
    /**
     * Read at the application level because services and pending intents start screens too, not
     * only activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static Fragment shown(MainActivity main) {
        // The fragment currently in the container; tab clicks replace it only once pending
        // transactions have run.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Whether any of those drawer items shows. */
    private static boolean anyVisible(Menu drawer, int... items) {
        for (int item : items) {
            if (drawer.findItem(item).isVisible()) return true;
        }
        return false;
    }

    /**
     * Acts on the drawer item as a tap would and answers the intent it started, or null if it
     * started none.
     */
    private Intent fromDrawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return started();
    }

    @Test
    public void startShowsHomeSwitchesTabsAndDrawerStartsScreens() {
        // The controller is kept so the screen can be paused and resumed after signing in.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(shown(main) instanceof Home);
        BottomNavigationView tabs = main.findViewById(R.id.navigation);
        int[] tab = {R.id.nav_search, R.id.nav_orders, R.id.nav_more, R.id.nav_home};
        Class<?>[] fragment = {Search.class, Orders.class, More.class, Home.class};
        for (int i = 0; i < tab.length; i++) {
            tabs.findViewById(tab[i]).performClick();
            main.getSupportFragmentManager().executePendingTransactions();
            assertEquals(fragment[i], shown(main).getClass());
        }
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        int[] item = {R.id.nav_login, R.id.nav_register, R.id.nav_notifications, R.id.nav_dealer, R.id.nav_about,
                R.id.nav_account, R.id.nav_invoices, R.id.nav_tickets};
        List<Class<? extends Activity>> screen = Arrays.asList(Login.class, Register.class, NotificationSettings.class,
                DealerReg.class, About.class, AccountSettings.class, Invoices.class, Tickets.class);
        for (int i = 0; i < item.length; i++) {
            if (i == 5) { // the first two are a guest's, the last three a signed-in user's
                assertFalse(anyVisible(drawer, R.id.nav_account, R.id.nav_invoices, R.id.nav_tickets));
                signIn();
                // The drawer shows the signed-in items only after this pause and resume.
                controller.pause().resume();
                assertFalse(anyVisible(drawer, R.id.nav_login, R.id.nav_register));
            }
            assertTrue(anyVisible(drawer, item[i]));
            Intent intent = fromDrawer(main, item[i]);
            assertEquals(screen.get(i).getName(), intent.getComponent().getClassName());
            // Each screen is also built from its intent, so a screen that fails to start fails the
            // test.
            Robolectric.buildActivity(screen.get(i), intent).setup();
        }
        Intent invoices = fromDrawer(main, R.id.nav_invoices);
        // Invoices from the drawer carry an empty order_id rather than none.
        assertEquals("", invoices.getStringExtra("order_id"));
    }

    /**
     * Opens settings the way a user reaches them, from the drawer, and answers the preference
     * fragment in the content view.
     */
    private PreferenceFragment openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NotificationSettings settings = Robolectric.buildActivity(NotificationSettings.class,
                fromDrawer(main, R.id.nav_notifications)).setup().get();
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the toggle of that key in the settings list. */
    private static void tap(PreferenceFragment settings, String key) {
        // Clicking the row by list position goes through the preference's own click handling; no
        // row with that key fails the test.
        ListView list = settings.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof Preference && key.equals(((Preference) row).getKey())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        fail("no toggle " + key);
    }

    @Test
    public void notificationSettingsShowTogglesAndSubscribe() {
        PreferenceFragment settings = openSettings();
        // Each of the three car kinds has a main, a vibrate and a sound toggle, as in
        // on_sail_vibrate_pref; transactions have only vibrate and sound.
        for (String key : new String[]{"buy_now", "on_sail", "on_ground"}) {
            for (String kind : new String[]{"", "_vibrate", "_sound"}) {
                assertNotNull(key + kind, settings.findPreference(key + kind + "_pref"));
            }
        }
        assertNotNull(settings.findPreference("trans_vibrate_pref"));
        assertNotNull(settings.findPreference("trans_sound_pref"));
        // A main toggle subscribes its topic, named without the underscore: on_sail becomes
        // onsail.
        tap(settings, "on_sail_pref");
        assertTrue(topics().contains("onsail"));
    }

    @Test
    public void mainTogglesSubscribeAndUnsubscribeTheirTopics() {
        PreferenceFragment settings = openSettings();
        String[][] toggles = {{"buy_now", "onbuy"}, {"on_sail", "onsail"}, {"on_ground", "onground"}};
        for (String[] toggle : toggles) {
            // The first tap subscribes; sound and vibrate leave the subscription as it stands, and
            // a second tap of the main toggle in the next loop unsubscribes.
            tap(settings, toggle[0] + "_pref");
            assertTrue(toggle[1], topics().contains(toggle[1]));
            tap(settings, toggle[0] + "_sound_pref");
            tap(settings, toggle[0] + "_vibrate_pref");
            assertTrue(toggle[1], topics().contains(toggle[1]));
        }
        for (String[] toggle : toggles) {
            tap(settings, toggle[0] + "_pref");
            assertFalse(toggle[1], topics().contains(toggle[1]));
        }
    }

    /** Hands the intent to the messaging service as the push service does, and waits for it. */
    private void deliver(Intent intent) {
        ServiceController<MyFirebaseMessagingService> service =
                Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        await(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    /** Delivers a message with that data and answers the notification then shown under that id. */
    private Notification push(int id, String... data) {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGE);
        // Data comes as key, value pairs; an odd count throws on the last key.
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        deliver(intent);
        // Answers the notification now held under that id, or null if there is none.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void pushMessagesShowNotificationsAndTokenReachesBackend() throws Exception {
        // A trans message posts under id 1, and its content intent opens OrderInfoUI for the
        // order_id it carried.
        Notification trans = push(1, "type", "trans", "title", "Payment received", "message", "Thanks", "order_id", "1");
        trans.contentIntent.send();
        Intent order = started();
        assertEquals(OrderInfoUI.class.getName(), order.getComponent().getClassName());
        assertEquals("1", order.getStringExtra("order_id"));

        Notification car = push(1, "type", "onsail", "car_id", "2", "price", "5000000", "message", "New car",
                "image", "http://127.0.0.1:" + backend.getPort() + "/uploads/dealer1/front.png");
        assertEquals("On Sail Car", car.extras.getString(Notification.EXTRA_TITLE));
        // The text joins message and price with CR LF and a naira sign, the price unformatted:
        // 5000000.
        assertEquals("New car\r\n\u20a65000000", car.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(48, ((Bitmap) car.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        assertEquals("VIEW CAR", car.actions[0].title);
        // The VIEW CAR action opens CarDetailsUI for the car_id sent.
        car.actions[0].actionIntent.send();
        Intent details = started();
        assertEquals(CarDetailsUI.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra("stock_id"));

        // A freshchat message posts nothing itself: id 1 still holds the car notification, and the
        // message is handed to the chat library.
        assertSame(car, push(1, "source", "freshchat", "message", "Hello from support"));
        assertEquals("Hello from support", ReflectionHelpers.<List<Map<String, String>>>getField(Freshchat.getInstance(app), "messages").get(0).get("message"));

        // A session for user 1 is stored first, so the new token has a user to be saved under.
        new Storage(app).createLoginSession("1", "user", "user@example.com", "Ada Obi", "08012345678", "", "user");
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "token-1"));
        assertEquals("token-1", ReflectionHelpers.getField(Freshchat.getInstance(app), "pushToken"));
        // The chat library gets the token at once, but the users table only after the backend
        // call, hence the wait.
        await(() -> "token-1".equals(storedToken()));
    }

    private String storedToken() {
        // Answers null when user 1 has no row; any SQL error fails the test.
        try (ResultSet row = backend.connection().createStatement().executeQuery("SELECT token FROM users WHERE user_id = 1")) {
            return row.next() ? row.getString(1) : null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void eachMessageTypeShowsOnItsChannelAndOpensTheLatestOrderOrCar() {
        String[][] topics = {{"onbuy", "On Buy Car"}, {"onsail", "On Sail Car"}, {"onground", "On Ground Car"}};
        for (String[] topic : topics) {
            // Two messages of one topic under the same id: the second replaces the first, and its
            // action opens car 3, the latest.
            push(1, "type", topic[0], "car_id", "2");
            Notification car = push(1, "type", topic[0], "car_id", "3");
            assertEquals(topic[1], car.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("updates", car.getChannelId());
            assertEquals("3", shadowOf(car.actions[0].actionIntent).getSavedIntent().getStringExtra("stock_id"));
        }
        push(1, "type", "trans", "order_id", "1");
        // Later trans messages replace earlier ones too, and the content intent opens order 2.
        Notification trans = push(1, "type", "trans", "order_id", "2");
        assertEquals("transactions", trans.getChannelId());
        assertEquals("2", shadowOf(trans.contentIntent).getSavedIntent().getStringExtra("order_id"));
        // Other messages use id 2 and the general channel and open nothing when tapped.
        Notification other = push(2, "type", "other", "title", "News", "message", "Open on Sunday");
        assertEquals("general", other.getChannelId());
        assertEquals("News", other.extras.getString(Notification.EXTRA_TITLE));
        assertNull(other.contentIntent);
        // A message without a type shows as a car of no topic.
        assertEquals("4", shadowOf(push(1, "car_id", "4").contentIntent).getSavedIntent().getStringExtra("stock_id"));
    }

    @Test
    public void moreLoadsBlogWithProgress() {
        // The more tab holds the blog page, loaded with JavaScript on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_more).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        WebView web = main.findViewById(R.id.webview);
        View progress = main.findViewById(R.id.progress);
        assertEquals("https://carsite.example/blog", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The progress view shows from page start to page finish; the client's callbacks are
        // called directly here.
        client.onPageStarted(web, "https://carsite.example/blog", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(web, "https://carsite.example/blog");
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void aboutOpensTermsPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // About is built from the intent the drawer started, and its terms link opens the page in
        // a viewer.
        About about = Robolectric.buildActivity(About.class, fromDrawer(main, R.id.nav_about)).setup().get();
        about.findViewById(R.id.term).performClick();
        Intent terms = started();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://autodealer.example/terms", terms.getDataString());
    }

    /** The stand-in's subscribed topics. */
    private static Set<String> topics() {
        // Reads the private topics field of the messaging instance by reflection.
        return ReflectionHelpers.getField(FirebaseMessaging.getInstance(), "topics");
    }
}
