/*
 * Lists the user's support tickets and opens TicketInfoUI for the tapped one, passing its id as
 * the "tid" extra. TicketListViewModel is asked for the tickets of storage.getID() on creation, on
 * retry and on pull-to-refresh. Its ticket list, loading flag and error text decide which of list,
 * progress bar, empty panel and error panel is shown. A floating button opens OpenTicket and hides
 * while the list scrolls.
 */
package garvelix.tokunbocars.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import garvelix.tokunbocars.R;
import garvelix.tokunbocars.adapters.TicketAdapter;
import garvelix.tokunbocars.models.TicketListViewModel;
import garvelix.tokunbocars.storage.Storage;

import java.util.ArrayList;

public class Tickets extends AppCompatActivity {

    @BindView(R.id.recycler)RecyclerView recycler;
    @BindView(R.id.progress)ProgressBar progress;
    @BindView(R.id.empty_text)LinearLayout empty_text;
    @BindView(R.id.errtext)TextView errtext;
    @BindView(R.id.error)LinearLayout error;
    @BindView(R.id.btn_retry)Button btn_retry;
    @BindView(R.id.swiperefresh)SwipeRefreshLayout swiperefresh;
    @BindView(R.id.fab)FloatingActionButton fab;
    private TicketListViewModel ticketModel;
    private Storage storage;

    /**
     * A null message is ignored. Any other message replaces every state with the error panel and
     * also stops the pull-to-refresh spinner, so a failed refresh does not leave it spinning.
     */
    Observer<String> errMessage = s -> {
        if (s != null) {
            recycler.setVisibility(View.GONE);
            empty_text.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            errtext.setText(s);
            error.setVisibility(View.VISIBLE);
            if (swiperefresh.isRefreshing()){
                swiperefresh.setRefreshing(false);
            }
        }
    };

    /**
     * During a pull-to-refresh load the list stays visible under the refresh spinner instead of
     * being swapped for the progress bar. When loading ends both indicators are cleared, and the
     * list is revealed only by the ticket observer.
     */
    Observer<Boolean> isLoading = b -> {
        if (b != null) {
            if (b) {
                if (!swiperefresh.isRefreshing()){
                    progress.setVisibility(View.VISIBLE);
                    recycler.setVisibility(View.GONE);
                }
                error.setVisibility(View.GONE);
                empty_text.setVisibility(View.GONE);
            } else {
                progress.setVisibility(View.GONE);
                if (swiperefresh.isRefreshing()){
                    swiperefresh.setRefreshing(false);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickets);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ButterKnife.bind(this);

        // The fab comes back whenever scrolling stops. Because && binds tighter than ||, any
        // downward scroll hides it, while an upward scroll hides it only when it is shown.
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    fab.show();
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 ||dy<0 && fab.isShown())
                    fab.hide();
            }
        });

        swiperefresh.setColorSchemeColors(getResources().getColor(R.color.darker),
                getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.onground),
                getResources().getColor(R.color.onsail));
        // Refresh goes through refreshTickets, which reloads with the same user id as the first
        // load.
        swiperefresh.setOnRefreshListener(this::refreshTickets);

        storage = new Storage(this);

        // The adapter starts empty and is filled through addItems by the ticket observer below.
        TicketAdapter adapter = new TicketAdapter(this, new ArrayList<>());
        recycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Opens the detail screen with the tapped ticket's id, which TicketInfoUI reads as its
        // "tid" extra and loads.
        adapter.setOnClickItemListener((pos, ticket) -> {
            Intent intent = new Intent(this, TicketInfoUI.class);
            intent.putExtra("tid",ticket.getTid());
            startActivity(intent);
        });

        // Scoped to this activity, so the loaded tickets survive rotation and are delivered again
        // to the re-attached observers.
        ticketModel = ViewModelProviders.of(this).get(TicketListViewModel.class);

        // A null list is treated as "no tickets" and shows the empty panel in place of the list
        // and error panel.
        ticketModel.getTicketObservable().observe(this, tickets -> {
            if (tickets != null) {
                adapter.addItems(tickets);
                recycler.setVisibility(View.VISIBLE);
            } else {
                recycler.setVisibility(View.GONE);
                empty_text.setVisibility(View.VISIBLE);
                error.setVisibility(View.GONE);
            }
        });

        ticketModel.getIsLoading().observe(this, isLoading);
        ticketModel.getErrMessage().observe(this, errMessage);

        // The first load runs as soon as the observers are attached, so its loading and error
        // states reach the layout.
        ticketModel.getTickets(storage.getID());
    }

    @OnClick({R.id.btn_retry, R.id.fab})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_retry:
                // Retry repeats the same request for the stored user id.
                ticketModel.getTickets(storage.getID());
                break;
            case R.id.fab:
                newTicket();
                break;
        }
    }

    private void newTicket() {
        startActivity(new Intent(Tickets.this,OpenTicket.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            super.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    // Ignore pull-to-refresh while the initial load is still showing
    private void refreshTickets(){
        if (!progress.isShown()) {
            ticketModel.getTickets(storage.getID());
        }else {
            swiperefresh.setRefreshing(false);
        }
    }
}
