/*
 * Exercises browsing against the seeded backend: the Home tab's category and recent-car lists, the
 * WorkManager special-offer check, ListCars in its status, text-search and filter modes,
 * FilterCar's pickers and rules, and the Search tab's history from the local database. Helpers
 * reach views that Robolectric does not hand over directly: popup menus through the window
 * manager's root views, toolbar items once they exist, and the swipe-refresh listener by
 * reflection. Filter results reach ListCars through receiveResult, either from a real FilterCar or
 * from an intent built by hand.
 */
package garvelix.tokunbocars;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import garvelix.tokunbocars.activities.CarDetailsUI;
import garvelix.tokunbocars.activities.FilterCar;
import garvelix.tokunbocars.activities.ListCars;
import garvelix.tokunbocars.activities.MainActivity;
import garvelix.tokunbocars.adapters.ListCarAdapter;
import garvelix.tokunbocars.config.DatabaseConfig;
import garvelix.tokunbocars.config.SpecialOffer;
import garvelix.tokunbocars.fragments.Search;
import garvelix.tokunbocars.models.History;
import garvelix.tokunbocars.repository.HistoryRepository;
import garvelix.tokunbocars.storage.Storage;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, the special offer, the car list, text search, filter and sort, search history, and their rules. */
public class BrowseTest extends AppTest {

    /** Each test has a fresh app, but the app's database singleton outlives it in this JVM. */
    @Before
    public void freshHistory() throws Exception {
        // Nulling the private static INSTANCE by reflection makes the next DatabaseConfig user
        // create it again, so saved searches start empty.
        Field db = DatabaseConfig.class.getDeclaredField("INSTANCE");
        db.setAccessible(true);
        db.set(null, null);
    }

    /** The texts of view id in every row. */
    private static List<String> texts(RecyclerView list, int id) {
        // row() lays the list out again for every index, so rows beyond a normal screen height are
        // bound too.
        List<String> all = new ArrayList<>();
        for (int i = 0; i < count(list); i++) all.add(text(list, i, id));
        return all;
    }

    /**
     * Takes the started intent without waiting, so callers use it only where the click starts a
     * screen on the main thread.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Picks an item of the popup menu showing last, by its title. */
    private static void pick(String title) {
        // Matches on each item's toString and clicks it with no view, passing the index as both
        // position and id. The idle then lets the selection handler run.
        ListView items = popup();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(title)) {
                items.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }

    private static ListView popup() {
        shadowOf(Looper.getMainLooper()).idle();
        // The last root name is taken as the newest window, which holds the list of a popup that
        // has just opened.
        String[] roots = WindowManagerGlobal.getInstance().getViewRootNames();
        return find(WindowManagerGlobal.getInstance().getRootView(roots[roots.length - 1]), ListView.class);
    }

    /**
     * Searches depth-first, checking the view before its children, and returns the first match or
     * null.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Selects an item of the activity's toolbar menu as a tap does. */
    private static void menu(AppCompatActivity activity, int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's menu item may not exist right after setup, so this waits for it before
        // firing it by id.
        await(() -> toolbar.getMenu().findItem(id) != null);
        toolbar.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListCars listCars(Intent intent) {
        return Robolectric.buildActivity(ListCars.class, intent).setup().get();
    }

    private static long amount(String price) {
        // Keeps only the digits, so "₦2,600,000" becomes 2600000 and formatted prices compare as
        // numbers.
        return Long.parseLong(price.replaceAll("[^0-9]", ""));
    }

    @Test
    public void homeShowsCategoriesAndRecentCarsThatOpen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView sales = main.findViewById(R.id.recycler1);
        RecyclerView recent = main.findViewById(R.id.recycler2);
        // Recent cars arrive from the backend, so the test waits for all 10 before reading rows.
        await(() -> count(recent) == 10);
        assertEquals(View.GONE, main.findViewById(R.id.load).getVisibility());
        assertEquals("2010 Mercedes-Benz E350 Sport", text(recent, 0, R.id.name));
        assertEquals("₦2,600,000", text(recent, 0, R.id.price));
        ImageView image = row(recent, 0).findViewById(R.id.image);
        // The photo counts as loaded once the image's bitmap no longer matches the car2
        // placeholder pixel for pixel.
        Bitmap placeholder = ((BitmapDrawable) main.getResources().getDrawable(R.drawable.car2)).getBitmap();
        await(() -> !((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(placeholder));
        click(row(recent, 0));
        Intent car = next(main);
        assertEquals(CarDetailsUI.class.getName(), car.getComponent().getClassName());
        assertEquals("12", car.getStringExtra("stock_id"));
        // The third sales category, On Ground, opens ListCars with CarStatus 3.
        assertEquals(3, count(sales));
        assertEquals("On Ground", text(sales, 2, R.id.title));
        click(row(sales, 2));
        Intent list = next(main);
        assertEquals(ListCars.class.getName(), list.getComponent().getClassName());
        assertEquals(3, list.getIntExtra("CarStatus", 0));
        // Back from another tab, Home shows the same cars and categories, not a second copy.
        BottomNavigationView tabs = main.findViewById(R.id.navigation);
        // Coming back to Home from the Search tab must show 10 and 3 rows again, not doubled
        // lists.
        tabs.setSelectedItemId(R.id.nav_search);
        tabs.setSelectedItemId(R.id.nav_home);
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> main.findViewById(R.id.load).getVisibility() == View.GONE);
        assertEquals(10, count(main.findViewById(R.id.recycler2)));
        assertEquals(3, count(main.findViewById(R.id.recycler1)));
    }

    private static List<WorkInfo> checks() throws Exception {
        // WorkManager tags each request with its worker's class name, so this lists every
        // SpecialOffer run, old and new.
        return WorkManager.getInstance().getWorkInfosByTag(SpecialOffer.class.getName()).get();
    }

    /** Starts the special-offer check enqueued since that earlier list, as the scheduler would, and gives its id. */
    private static UUID startNewCheck(List<WorkInfo> earlier) throws Exception {
        // The first check whose id is not in earlier is the newly enqueued one. startWork runs it
        // at once instead of leaving it to a scheduler.
        for (WorkInfo check : checks()) {
            if (earlier.stream().noneMatch(e -> e.getId().equals(check.getId()))) {
                WorkManagerImpl.getInstance().startWork(check.getId().toString());
                return check.getId();
            }
        }
        throw new AssertionError("no new check");
    }

    private static boolean finished(UUID work) {
        try {
            // Blocks on the future for the current WorkInfo and turns any failure into an
            // AssertionError, so await's lambda need not declare it.
            return WorkManager.getInstance().getWorkInfoById(work).get().getState().isFinished();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void specialOfferShowsTheCardThatOpensTheOffers() throws Exception {
        // A Home removed while MainActivity lives: its finished check reaches none of its views.
        List<WorkInfo> earlier = checks();
        // Removing the Home fragment before its check runs leaves that check's result with no view
        // to update.
        MainActivity gone = Robolectric.buildActivity(MainActivity.class).setup().get();
        gone.getSupportFragmentManager().beginTransaction()
                .remove(gone.getSupportFragmentManager().findFragmentById(R.id.container)).commitNow();
        UUID check = startNewCheck(earlier);
        await(() -> finished(check));
        // An extra second of idling gives the result time to be delivered, and the test relies on
        // that delivery throwing nothing for the removed fragment.
        long delivered = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > delivered);

        // The list is taken again so that the second activity's check, not the first, is the one
        // started.
        earlier = checks();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View card = main.findViewById(R.id.special_card);
        // The card stays hidden until a check reports; once the check runs, the card shows and
        // Storage records the offer.
        assertEquals(View.GONE, card.getVisibility());
        startNewCheck(earlier);
        await(() -> card.getVisibility() == View.VISIBLE);
        assertTrue(new Storage(main).hasSpecial());
        click(main.findViewById(R.id.click_special));
        // The special-offer card opens the car list with CarStatus 5.
        assertEquals(5, next(main).getIntExtra("CarStatus", 0));
    }

    @Test
    public void carListShowsTheStatusCarsSwitchesAndRefreshes() throws Exception {
        ListCars list = listCars(new Intent().putExtra("CarStatus", 1));
        RecyclerView recycler = list.findViewById(R.id.recycler);
        await(() -> count(recycler) == 3);
        assertEquals("Buy Now", list.getSupportActionBar().getTitle());
        assertEquals("3 cars found", list.getSupportActionBar().getSubtitle());
        // The first toggle leaves the grid, so the list starts as a grid, and the second toggle
        // brings the grid back.
        menu(list, R.id.change);
        assertFalse(recycler.getLayoutManager() instanceof GridLayoutManager);
        menu(list, R.id.change);
        assertTrue(recycler.getLayoutManager() instanceof GridLayoutManager);
        // Changing a car's status in the backend's database gives the refresh something new to
        // load.
        backend.connection().createStatement().execute("UPDATE cars SET status = 1 WHERE car_id = 2");
        // SwipeRefreshLayout keeps its listener in the private mListener, and calling onRefresh on
        // it acts as a pull without any touch events.
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(list.findViewById(R.id.swiperefresh))).onRefresh();
        // Four rows rather than seven show that the refresh replaces the list instead of adding to
        // it; the first row is then stock id 9.
        await(() -> count(recycler) == 4);
        assertEquals("4 cars found", list.getSupportActionBar().getSubtitle());
        click(row(recycler, 0));
        assertEquals("9", next(list).getStringExtra("stock_id"));
    }

    @Test
    public void textSearchIsSavedAndListsTheMatches() {
        // With no extras, ListCars lists all 12 seeded cars.
        ListCars list = listCars(new Intent());
        RecyclerView recycler = list.findViewById(R.id.recycler);
        await(() -> count(recycler) == 12);
        menu(list, R.id.search);
        ViewGroup search = list.findViewById(R.id.search_view);
        assertEquals(View.VISIBLE, search.getVisibility());
        EditText box = find(search, EditText.class);
        box.setText("lexus");
        // IME_ACTION_SEARCH submits as the keyboard's search key does, and the list, title and
        // hidden search box follow from it.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> count(recycler) == 2);
        assertEquals("[2014 Lexus ES 350 Base, 2016 Lexus RX 350 AWD]", texts(recycler, R.id.name).toString());
        assertEquals("lexus", list.getSupportActionBar().getTitle());
        assertEquals(View.GONE, search.getVisibility());
        List<List<History>> saved = new ArrayList<>();
        // Every LiveData emission is collected and the wait looks at the newest, because an
        // earlier one can arrive before the insert lands.
        new HistoryRepository(list.getApplication()).getAllHistory().observe(list, saved::add);
        await(() -> !saved.isEmpty() && saved.get(saved.size() - 1).size() == 1);
        assertEquals("lexus", saved.get(saved.size() - 1).get(0).getHistory());
    }

    @Test
    public void filterLoadsModelsAndListsTheChosenCars() {
        ListCars list = listCars(new Intent());
        RecyclerView recycler = list.findViewById(R.id.recycler);
        await(() -> count(recycler) == 12);
        menu(list, R.id.filter);
        // ListCars opens FilterCar for a result, and the filter is built from that exact request
        // intent so that any earlier choices it carries reach it.
        Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
        FilterCar filter = Robolectric.buildActivity(FilterCar.class, request).setup().get();
        click(filter.findViewById(R.id.make));
        // Picking a make shows a dialog. The model menu is opened only after that dialog has
        // closed, and it then lists 3 models.
        pick("Toyota");
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(filter.findViewById(R.id.model));
        assertEquals(3, popup().getCount());
        pick("Camry");
        click(filter.findViewById(R.id.price));
        pick("1,500,000 - 3,500,000");
        click(filter.findViewById(R.id.year));
        pick("2015");
        click(filter.findViewById(R.id.year1));
        pick("2015");
        click(filter.findViewById(R.id.rundrive));
        pick("Run and Drive");
        click(filter.findViewById(R.id.sort));
        pick("Price(Low to High)");
        // Apply finishes FilterCar, and its result code and intent are handed to ListCars as the
        // system would hand them on return.
        click(filter.findViewById(R.id.apply));
        assertTrue(filter.isFinishing());
        shadowOf(list).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        await(() -> count(recycler) == 1);
        assertEquals("2015 Toyota Camry LE", text(recycler, 0, R.id.name));

        menu(list, R.id.filter);
        request = shadowOf(list).getNextStartedActivityForResult().intent;
        filter = Robolectric.buildActivity(FilterCar.class, request).setup().get();
        // Reopened, the filter shows the model chosen before, so the previous choices travel in
        // the request.
        assertEquals("Camry", ((TextView) filter.findViewById(R.id.model)).getText().toString());
        // Closing without applying gives a result that ListCars reports as canceled, and the list
        // keeps its one car.
        click(filter.findViewById(R.id.btn_close));
        shadowOf(list).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        assertEquals("canceled", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(recycler));
    }

    @Test
    public void searchTabListsSavedSearchesThatOpenTheirCars() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_search);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView history = main.findViewById(R.id.recycler);
        View msg = main.findViewById(R.id.msg);
        // Waiting for the adapter means the first history read has happened, and with nothing
        // saved msg is shown.
        await(() -> history.getAdapter() != null);
        assertEquals(View.VISIBLE, msg.getVisibility());
        // Inserting through the repository reaches the tab through its LiveData, so one row
        // appears and msg hides.
        new HistoryRepository(main.getApplication()).insert(new History("Honda"));
        await(() -> count(history) == 1);
        assertEquals(View.GONE, msg.getVisibility());
        assertEquals("Honda", text(history, 0, R.id.history));
        // The row's text goes out as Search.SEARCH_MESSAGE, and ListCars started with it searches
        // for it and takes it as its title.
        click(row(history, 0));
        Intent search = next(main);
        assertEquals("Honda", search.getStringExtra(Search.SEARCH_MESSAGE));
        ListCars list = listCars(search);
        RecyclerView recycler = list.findViewById(R.id.recycler);
        await(() -> count(recycler) == 3);
        assertEquals("Honda", list.getSupportActionBar().getTitle());
    }

    /** Sends a filter result to the list and returns the texts of view id of the cars it then lists. */
    private static List<String> filtered(ListCars list, Intent result, int id) {
        RecyclerView recycler = list.findViewById(R.id.recycler);
        ((ListCarAdapter) recycler.getAdapter()).addItems(new ArrayList<>());
        // Opening the filter menu creates the request; FilterCar itself is skipped, and the
        // hand-built result comes back as RESULT_OK.
        menu(list, R.id.filter);
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        await(() -> count(recycler) > 0);
        return texts(recycler, id);
    }

    @Test
    public void whereClauseSelectsEachPriceRangeYearRangeAndSort() {
        ListCars list = listCars(new Intent());
        await(() -> count(list.findViewById(R.id.recycler)) == 12);
        // Each row holds a label, lowest price, highest price and expected count, and the counts
        // add up to all 12 cars. A car at ₦2,600,000 falls only in 1,500,000 - 3,500,000, and the
        // last range starts just above 10,000,000.
        Object[][] ranges = {{"500,000 - 1,500,000", 500000L, 1500000L, 2}, {"1,500,000 - 3,500,000", 1500000L, 3500000L, 3},
                {"3,500,000 - 5,500,000", 3500000L, 5500000L, 3}, {"5,500,000 - 10,000,000", 5500000L, 10000000L, 3},
                {"Above 10,000,000", 10000001L, Long.MAX_VALUE, 1}};
        for (Object[] range : ranges) {
            List<String> prices = filtered(list, new Intent().putExtra("price", (String) range[0]), R.id.price);
            // The label serves as the failure message, so a wrong count names its range.
            assertEquals((String) range[0], (int) range[3], prices.size());
            for (String price : prices) {
                assertTrue(price, amount(price) >= (long) range[1] && amount(price) <= (long) range[2]);
            }
        }
        // both ends of the year range are included
        List<String> years = filtered(list, new Intent().putExtra("year", "2014").putExtra("year1", "2015"), R.id.name);
        assertEquals(4, years.size());
        for (String name : years) assertTrue(name, name.startsWith("2014") || name.startsWith("2015"));
        // A range of one year, 2015 to 2015, still matches and returns 2 cars.
        assertEquals(2, filtered(list, new Intent().putExtra("year", "2015").putExtra("year1", "2015"), R.id.name).size());

        List<String> low = filtered(list, new Intent().putExtra("sort", "Price(Low to High)"), R.id.price);
        List<String> high = filtered(list, new Intent().putExtra("sort", "Price(High to Low)"), R.id.price);
        assertEquals(12, low.size());
        // Ascending order is checked pair by pair, and High to Low must be its exact reverse. For
        // i from 1 to 11, low[i] equals high[11 - i], so low[11] is high[0].
        for (int i = 1; i < 12; i++) {
            assertTrue(amount(low.get(i - 1)) <= amount(low.get(i)));
            assertEquals(low.get(i), high.get(11 - i));
        }
        List<String> recent = filtered(list, new Intent().putExtra("sort", "Recently Added"), R.id.name);
        // Recently Added puts the Mercedes first, the same car Home shows first among recent cars,
        // and the Camry last.
        assertEquals("2010 Mercedes-Benz E350 Sport", recent.get(0));
        assertEquals("2015 Toyota Camry LE", recent.get(11));
    }

    @Test
    public void filterNeedsBothYearsOrNone() {
        FilterCar filter = Robolectric.buildActivity(FilterCar.class).setup().get();
        EditText from = filter.findViewById(R.id.year);
        EditText to = filter.findViewById(R.id.year1);
        // Filling only From is refused with a toast about To, and filling only To is refused with
        // one about From; the screen is still open after the second.
        from.setText("2014");
        click(filter.findViewById(R.id.apply));
        assertEquals("to cannot be empty", ShadowToast.getTextOfLatestToast());
        from.setText(null);
        to.setText("2015");
        click(filter.findViewById(R.id.apply));
        assertEquals("from cannot be empty", ShadowToast.getTextOfLatestToast());
        assertFalse(filter.isFinishing());
        // With both years given, FilterCar finishes and returns them as year and year1.
        from.setText("2014");
        click(filter.findViewById(R.id.apply));
        assertTrue(filter.isFinishing());
        assertEquals("2014", shadowOf(filter).getResultIntent().getStringExtra("year"));
        assertEquals("2015", shadowOf(filter).getResultIntent().getStringExtra("year1"));
    }

    @Test
    public void listsShowEmptyAndErrorAndRetry() throws Exception {
        // No car matches Bugatti, so the empty result shows the refine message, hides retry and
        // reports 0 cars.
        ListCars none = listCars(new Intent().putExtra(Search.SEARCH_MESSAGE, "Bugatti"));
        await(() -> none.findViewById(R.id.errcontainer).getVisibility() == View.VISIBLE);
        assertEquals("No cars found, click the filter on menu to refine search", ((TextView) none.findViewById(R.id.errtext)).getText());
        assertEquals(View.GONE, none.findViewById(R.id.retry).getVisibility());
        assertEquals("0 cars found", none.getSupportActionBar().getSubtitle());

        // The port is kept so the backend can come back at the same address the app was pointed at
        // before each test.
        int port = backend.getPort();
        backend.stop();
        ListCars down = listCars(new Intent().putExtra("CarStatus", 1));
        await(() -> down.findViewById(R.id.errcontainer).getVisibility() == View.VISIBLE);
        assertEquals("Network error", ((TextView) down.findViewById(R.id.errtext)).getText());
        // Home meets the same outage with a toast and leaves the recent list hidden once loading
        // ends.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.findViewById(R.id.load).getVisibility() == View.GONE);
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.recycler2).getVisibility());

        backend = BackendServer.start(port);
        // Retry asks again, and with the backend back it lists the three status-1 cars and hides
        // the error.
        click(down.findViewById(R.id.retry));
        RecyclerView recycler = down.findViewById(R.id.recycler);
        await(() -> count(recycler) == 3);
        assertEquals(View.GONE, down.findViewById(R.id.errcontainer).getVisibility());
    }
}
