/*
 * Shows the signed-in user's name, email and phone from Storage and routes taps to editing,
 * password and logout actions. onCreate inflates the layout, builds Storage and binds the views
 * before setup() fills the three text views. onResume runs setup() again, so edits made in
 * EditAccount show on return. Each tappable row or label goes through onClick, which picks the
 * action by view id.
 */
package garvelix.tokunbocars.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.freshchat.consumer.sdk.Freshchat;

import garvelix.tokunbocars.R;
import garvelix.tokunbocars.storage.Storage;

public class AccountSettings extends AppCompatActivity {

    /**
     * Bound fields stay package-visible because the binding class assigns them directly; they are
     * null until ButterKnife.bind runs.
     */
    @BindView(R.id.fname)
    TextView fname;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.email)
    TextView email;
    @BindView(R.id.reset)
    TextView reset;
    @BindView(R.id.change)
    TextView change;
    @BindView(R.id.logout)
    TextView logout;

    /**
     * Created in onCreate before the first setup() call; both setup() and the logout branch use
     * this instance.
     */
    private Storage storage;

    @BindView(R.id.fname_click)
    LinearLayout fname_click;

    @BindView(R.id.phone_click)
    LinearLayout phone_click;

    @BindView(R.id.email_click)
    LinearLayout email_click;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        storage = new Storage(AccountSettings.this);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Must follow setContentView, since the views are found in the inflated layout, and must
        // precede setup(), which writes to the bound fields.
        ButterKnife.bind(this);

        setup();
    }

    /**
     * A null stored value is shown as the literal text not set. With no saved email the email row
     * reads not set, and that text is what onClick later passes on as data.
     */
    private void setup() {

        if (storage.getFname() == null) {
            fname.setText("not set");
        } else {
            fname.setText(storage.getFname());
        }
        if (storage.getEmail() == null) {
            email.setText("not set");
        } else {
            email.setText(storage.getEmail());
        }
        if (storage.getPhone() == null) {
            phone.setText("not set");
        } else {
            phone.setText(storage.getPhone());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Home acts like the back key and closes this screen; the item is still handed to
                // the superclass afterwards.
                super.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The edit rows share one target screen and differ only in the mode extra, so EditAccount must
     * read mode to know which value it edits.
     */
    @OnClick({R.id.fname_click, R.id.email_click, R.id.phone_click, R.id.reset, R.id.change, R.id.logout})
    public void onClick(View view) {
        Intent edit;
        switch (view.getId()) {
            case R.id.fname_click:
                edit = new Intent(AccountSettings.this, EditAccount.class);
                edit.putExtra("mode", "fname");
                edit.putExtra("data", fname.getText());
                startActivity(edit);
                break;
            case R.id.phone_click:
                edit = new Intent(AccountSettings.this, EditAccount.class);
                edit.putExtra("mode", "phone");
                edit.putExtra("data", phone.getText());
                startActivity(edit);
                break;
            case R.id.email_click:
                edit = new Intent(AccountSettings.this, EditAccount.class);
                edit.putExtra("mode", "email");
                edit.putExtra("data", email.getText());
                startActivity(edit);
                break;
            case R.id.reset:
                startActivity(new Intent(AccountSettings.this, ForgotPassword.class));
                break;
            case R.id.change:
                startActivity(new Intent(AccountSettings.this, UpdatePassword.class));
                break;
            case R.id.logout:
                // Calls storage.logOut() and then resets the Freshchat user for the application
                // context; no screen change happens here.
                storage.logOut();
                Freshchat.resetUser(getApplicationContext());
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the labels after returning from EditAccount; on first launch this repeats the
        // call made in onCreate.
        setup();
    }
}
