/*
 * Shows the help layout under a toolbar whose up arrow is enabled only when the support action bar
 * exists. Pressing that arrow behaves like the back button, so the activity finishes and returns
 * to whichever screen opened it.
 */
package garvelix.tokunbocars.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import garvelix.tokunbocars.R;

/**
 * Explains the card fields of OnlinePayment: card number, expiry date and CVV.
 */
public class PayHelp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_help);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up arrow; every other item falls through to the
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
