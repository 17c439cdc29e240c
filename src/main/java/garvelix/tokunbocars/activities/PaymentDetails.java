/*
 * Reads the invoice info and amount from the launching intent once in onCreate and hands both to
 * three payment fragments through a pager whose tabs are bound to a TabLayout. The TITLES array
 * sets both the tab count and the labels, so adding a payment method means extending TITLES and
 * the switch in getItem together.
 */
package garvelix.tokunbocars.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import garvelix.tokunbocars.R;
import garvelix.tokunbocars.fragments.BankPayment;
import garvelix.tokunbocars.fragments.BitcoinPayment;
import garvelix.tokunbocars.fragments.OnlinePayment;

/**
 * Pays the "fpay" amount of one invoice in tabs for card, bank and bitcoin; each tab gets the
 * "info" JSON string (invoice_id, order_id, stock_id) and the amount.
 */
public class PaymentDetails extends AppCompatActivity implements OnlinePayment.OnFragmentInteractionListener,
        BankPayment.OnFragmentInteractionListener, BitcoinPayment.OnFragmentInteractionListener {

    private static final String[] TITLES = {"Card", "Bank", "Bitcoin"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String info = getIntent().getStringExtra("info");
        // A missing "fpay" extra yields 0.0 and a missing "info" extra yields null; both are
        // passed on unchanged to every fragment.
        double fpay = getIntent().getDoubleExtra("fpay", 0.0);

        ViewPager viewPager = findViewById(R.id.viewpager);
        // FragmentPagerAdapter keeps created fragments in the fragment manager, so getItem runs
        // only the first time each position is needed, and later visits reuse that fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return OnlinePayment.newInstance(info, fpay);
                    case 1:
                        return BankPayment.newInstance(info, fpay);
                    // Every position other than 0 and 1 lands here; with getCount at 3, that is
                    // only position 2.
                    default:
                        return BitcoinPayment.newInstance(info, fpay);
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        TabLayout tabs = findViewById(R.id.tabs);
        // Takes the tab labels from getPageTitle and keeps tab selection and page swipes in step.
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
