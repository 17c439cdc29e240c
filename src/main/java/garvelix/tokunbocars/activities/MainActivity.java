/*
 * Holds four tab fragments and swaps them in one container with show, which detaches the current
 * one, attaches or adds the chosen one, and tracks it in shown. The bottom navigation picks the
 * tab, falling back to Home for any unmatched id, and each drawer item starts an activity through
 * openScreen. onResume refreshes which drawer groups are visible from the stored sign-in state.
 */
package garvelix.tokunbocars.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import garvelix.tokunbocars.R;
import garvelix.tokunbocars.fragments.Home;
import garvelix.tokunbocars.fragments.More;
import garvelix.tokunbocars.fragments.Orders;
import garvelix.tokunbocars.fragments.Search;
import garvelix.tokunbocars.storage.Storage;

/**
 * The app's start: the tabs Home, Search, Orders and More under the bottom navigation, and a
 * drawer that starts the screens nothing else starts, Login and Register only while signed out.
 */
public class MainActivity extends AppCompatActivity implements Home.OnFragmentInteractionListener,
        Search.OnFragmentInteractionListener, Orders.OnFragmentInteractionListener {

    private DrawerLayout drawer;
    private NavigationView nav;
    // One fragment a tab, kept across switches: Home and Search cache their views and data.
    private final Home home = new Home();
    private final Search search = new Search();
    private final Orders orders = new Orders();
    private final More more = new More();
    /**
     * The fragment now attached in the container; null until the first show, so nothing is
     * detached then.
     */
    private Fragment shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's menu icon to the drawer; syncState sets the icon to match
        // the drawer's current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.app_name, R.string.app_name);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        nav = findViewById(R.id.nav_view);
        nav.setNavigationItemSelectedListener(this::openScreen);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.nav_search:
                    show(search);
                    break;
                case R.id.nav_orders:
                    show(orders);
                    break;
                case R.id.nav_more:
                    show(more);
                    break;
                default:
                    show(home);
            }
            // Returning true marks the tapped item as selected in the bar.
            return true;
        });

        // Home is shown only on a fresh start, not when the activity is recreated from saved
        // state.
        if (savedInstanceState == null) {
            show(home);
        }
    }

    @Override
    protected void onResume() {
        // This reruns on each return, so coming back from Login or Register updates the groups.
        super.onResume();
        // Login and Register are offered only while no one is signed in; account, invoices and tickets only while someone is.
        nav.getMenu().setGroupVisible(R.id.nav_guest, !new Storage(this).isLoggedIn());
        nav.getMenu().setGroupVisible(R.id.nav_user, new Storage(this).isLoggedIn());
    }

    /**
     * detach keeps a fragment in the manager but tears down its view, and attach rebuilds it; add
     * is used only the first time. For example, with Home shown and Search tapped, Home is
     * detached and Search added; tapping Home again detaches Search and reattaches Home.
     */
    private void show(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (shown != null) transaction.detach(shown);
        if (fragment.isAdded() || fragment.isDetached()) transaction.attach(fragment);
        else transaction.add(R.id.container, fragment);
        // commitNow applies the change before returning, so shown matches the fragment now
        // attached.
        transaction.commitNow();
        shown = fragment;
    }

    private boolean openScreen(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.nav_login:
                intent = new Intent(this, Login.class);
                break;
            case R.id.nav_register:
                intent = new Intent(this, Register.class);
                break;
            case R.id.nav_account:
                intent = new Intent(this, AccountSettings.class);
                break;
            case R.id.nav_invoices:
                // All the user's invoices; Volley refuses a null order_id field.
                intent = new Intent(this, Invoices.class).putExtra("order_id", "");
                break;
            case R.id.nav_tickets:
                intent = new Intent(this, Tickets.class);
                break;
            case R.id.nav_notifications:
                intent = new Intent(this, NotificationSettings.class);
                break;
            case R.id.nav_dealer:
                intent = new Intent(this, DealerReg.class);
                break;
            default:
                // Any item not matched above opens About.
                intent = new Intent(this, About.class);
        }
        // The drawer is closed before the new screen starts, so it is shut on return.
        drawer.closeDrawer(GravityCompat.START);
        startActivity(intent);
        // Returning false leaves no drawer item checked after the tap.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only otherwise leaves the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The tab fragments' callback is required by their listener interfaces but needs no action
     * here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
