/*
 * Shows the about screen with an up arrow in its toolbar. Tapping the terms text opens the terms
 * page in whatever app handles web links, through an ACTION_VIEW intent.
 */
package garvelix.tokunbocars.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import garvelix.tokunbocars.R;

/**
 * About the app; the terms link opens the terms page.
 */
public class About extends AppCompatActivity {

    @BindView(R.id.term) TextView term;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Binding must follow setContentView, since ButterKnife looks the term view up in the
        // inflated layout and fails when it is missing.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.term)
    void click() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://autodealer.example/terms")));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back, finishing this screen rather than using parent navigation.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
