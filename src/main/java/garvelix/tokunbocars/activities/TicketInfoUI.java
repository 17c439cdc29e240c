/*
 * Shows the messages of one support ticket and lets the user post a reply to it. The ticket id
 * arrives either as a "tid" extra or as the last path segment of a VIEW intent's URI. handleIntent
 * stores it in tid and asks TicketContentViewModel to load the content. Three LiveData streams
 * from the view model (content list, loading flag, error text) decide which of the list, progress
 * bar, empty panel, error panel and reply field is visible. Replies are posted directly with
 * Volley, and a success response is parsed and handed to the same adapter; retry, pull-to-refresh
 * and reply all reuse the tid set by handleIntent.
 */
package garvelix.tokunbocars.activities;

import android.app.ProgressDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;

import garvelix.tokunbocars.R;
import garvelix.tokunbocars.adapters.TicketContentAdapter;
import garvelix.tokunbocars.config.MySingleton;
import garvelix.tokunbocars.models.TicketContent;
import garvelix.tokunbocars.models.TicketContentViewModel;
import garvelix.tokunbocars.storage.Storage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketInfoUI extends AppCompatActivity {

    @BindView(R.id.recycler)RecyclerView recycler;
    @BindView(R.id.progress)ProgressBar progress;
    @BindView(R.id.empty_text)LinearLayout empty_text;
    @BindView(R.id.errtext)TextView errtext;
    @BindView(R.id.error)LinearLayout error;
    @BindView(R.id.btn_retry)Button btn_retry;
    @BindView(R.id.btn_reply)Button btn_reply;
    @BindView(R.id.reply_text)EditText reply_text;
    @BindView(R.id.reply_field)LinearLayout reply_field;
    @BindView(R.id.swiperefresh)SwipeRefreshLayout swiperefresh;
    /**
     * Created once in onCreate and reused by every reply_message call, which shows it before
     * sending and dismisses it in both Volley callbacks.
     */
    private ProgressDialog progressDialog;
    TicketContentAdapter ticketContentAdapter;
    TicketContentViewModel viewModel;
    Storage storage;
    private String tid;

    /**
     * A null message is ignored and leaves the layout as it is. Any other message hides every
     * other state, including the reply field, so the user can only retry from the error panel.
     */
    Observer<String> errMessage = s -> {
        if (s != null) {
            recycler.setVisibility(View.GONE);
            empty_text.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            reply_field.setVisibility(View.GONE);
            errtext.setText(s);
            error.setVisibility(View.VISIBLE);
        }
    };

    /**
     * While loading, the full-screen progress bar replaces the list only when pull-to-refresh did
     * not start the load, so a refresh keeps the current messages visible under its spinner. Error
     * and empty panels are hidden in both cases. When loading ends, both indicators are cleared,
     * but the list itself is made visible only by the content observer.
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
        setContentView(R.layout.activity_ticket_info_ui);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        storage = new Storage(this);
        swiperefresh.setColorSchemeColors(getResources().getColor(R.color.darker),
                getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.onground),
                getResources().getColor(R.color.onsail));
        // Pull-to-refresh reloads the same tid through refreshTickets.
        swiperefresh.setOnRefreshListener(this::refreshTickets);
        progressDialog = new ProgressDialog(this, 0);
        // The adapter starts empty; both the content observer and processResponse fill it through
        // addItems.
        ticketContentAdapter = new TicketContentAdapter(this, new ArrayList<>());

        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recycler.setAdapter(ticketContentAdapter);

        // The view model is scoped to this activity, so it outlives rotation, and the observers
        // attached below receive its latest values again when they are re-attached.
        viewModel = ViewModelProviders.of(this).get(TicketContentViewModel.class);

        // A non-null list fills the adapter and reveals the reply field. A null list counts as "no
        // messages" and shows the empty panel instead.
        viewModel.getTicketContentObservable().observe(this, contents -> {
            if (contents != null) {
                ticketContentAdapter.addItems(contents);
                recycler.setVisibility(View.VISIBLE);
                reply_field.setVisibility(View.VISIBLE);
            } else {
                recycler.setVisibility(View.GONE);
                reply_field.setVisibility(View.GONE);
                empty_text.setVisibility(View.VISIBLE);
                error.setVisibility(View.GONE);
            }
        });

        viewModel.getIsLoading().observe(this, isLoading);
        viewModel.getErrMessage().observe(this, errMessage);

        // Content is fetched at creation only for a logged-in user; a link opened signed out gets
        // the login prompt from handleIntent; otherwise the error panel and reply field stay
        // hidden and nothing loads.
        if (storage.isLoggedIn() || getIntent().getStringExtra("tid") == null) {
            handleIntent(getIntent());
        }else {
            error.setVisibility(View.GONE);
            reply_field.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent keeps getIntent() pointing at the newest intent, so a ticket delivered to the
        // running activity replaces the earlier one before it is loaded.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * The "tid" extra takes priority: it is loaded at once and shown in the toolbar title. Without
     * it the id comes from the intent's URI, and a user who is not logged in gets the login prompt
     * carrying that id instead of a load.
     */
    private void handleIntent(Intent intent) {
        if (intent.getStringExtra("tid") != null) {
            tid = intent.getStringExtra("tid");
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("Ticket: #" + tid);
            }
            viewModel.getContent(tid);
        }else {
            // Opened from a link: the ticket id is the last path segment
            String action = intent.getAction();
            // Stays empty unless the intent is ACTION_VIEW with a URI; for example, a URI whose
            // last path segment is 42 sets tid to "42".
            String data = "";
            Uri uri = intent.getData();
            if (Intent.ACTION_VIEW.equals(action) && uri != null) {
                data = uri.getLastPathSegment();
            }
            tid = data;
            if (storage.isLoggedIn()) {
                viewModel.getContent(data);
            }else {
                askLogin(data);
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose login or register. Both buttons pass
     * the ticket id as the "ticketInfo" extra, and this activity stays open behind the started
     * screen.
     */
    private void askLogin(String data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("You are not logged in");
        builder.setMessage("To view this you have to be logged in");
        builder.setCancelable(false);

        builder.setPositiveButton(
                "Login Now",
                (dialog, id) -> {
                    Intent intent = new Intent(TicketInfoUI.this, Login.class);
                    intent.putExtra("ticketInfo", data);
                    startActivity(intent);
                });

        builder.setNegativeButton(
                "Register Now",
                (dialog, id) -> {
                    Intent intent = new Intent(TicketInfoUI.this, Register.class);
                    intent.putExtra("ticketInfo", data);
                    startActivity(intent);
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private Spannable getSpannedText(String text) {
        Spannable spanText = new SpannableString(text);
        spanText.setSpan(new StyleSpan(Typeface.BOLD),0, text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up acts like Back. When this is the only activity in its task, as when it was opened
        // from a link, it opens the Tickets list and finishes, so the user lands on the list
        // instead of leaving the app.
        if (id == android.R.id.home) {
            if (isTaskRoot()) {
                startActivity(new Intent(TicketInfoUI.this, Tickets.class));
                finish();
            }else {
                super.onBackPressed();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Uses the same task-root rule as the Up button, so both ways back lead to the ticket
        // list.
        if (isTaskRoot()) {
            startActivity(new Intent(TicketInfoUI.this, Tickets.class));
            finish();
        }else {
            super.onBackPressed();
        }
    }

    @OnClick({R.id.btn_retry, R.id.btn_reply})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_retry:
                // Retries the last requested ticket using the stored tid.
                viewModel.getContent(tid);
                break;
            case R.id.btn_reply:
                // Only an empty reply box is skipped; TextUtils.isEmpty checks length alone, so
                // whitespace-only text is still sent.
                if (!TextUtils.isEmpty(reply_text.getText())) {
                    reply_message(reply_text.getText().toString());
                }
                break;
        }
    }

    /**
     * Posts the reply as form fields while a blocking dialog is shown. Volley delivers either
     * callback on the main thread, and each one dismisses the dialog before doing anything else.
     */
    private void reply_message(String msg) {
        progressDialog.setMessage("Replying ticket, please wait...");
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, "https://carsite.example/mobile/reglog.php",
                response -> {
                    progressDialog.dismiss();
                    processResponse(response);
                },
                error -> {
                    // Only the five listed Volley error types get a message. Any other error
                    // leaves message null, so no toast appears and the dialog simply closes.
                    String message = null;
                    if (error instanceof NetworkError) {
                        message = "Network error";
                    } else if (error instanceof ServerError) {
                        message = "Server error";
                    } else if (error instanceof AuthFailureError) {
                        message = "Auth error";
                    } else if (error instanceof ParseError) {
                        message = "Parse error";
                    } else if (error instanceof TimeoutError) {
                        message = "Timeout error";
                    }
                    progressDialog.dismiss();
                    if (!TextUtils.isEmpty(message)) {
                        Toast.makeText(TicketInfoUI.this, message, Toast.LENGTH_LONG).show();
                    }
                }
                ){
            @Override
            protected Map<String, String> getParams() {
                // These four entries form the POST body: the fixed mode, the stored user id, the
                // reply text and the current ticket id.
                Map<String, String> params = new HashMap<>();
                params.put("mode","updateTicket");
                params.put("user_id",storage.getID());
                params.put("msg",msg);
                params.put("ticket_id",tid);
                return params;
            }
        };

        // Sets a 20-second timeout per attempt, longer than Volley's default, and keeps the
        // default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request goes onto the app-wide queue held by MySingleton rather than a queue owned
        // by this activity.
        MySingleton.getInstance(TicketInfoUI.this).addToRequestQueue(request);
    }

    /**
     * Expects a JSON object with "status" and a "data" array of objects that each have name, date
     * and message. For example,
     * {"status":"success","data":[{"name":"A","date":"d","message":"m"}]} yields one
     * TicketContent("A","d","m"). Any other status leaves the screen and the typed reply
     * unchanged. Malformed JSON or a missing key is only logged.
     */
    private void processResponse(String response) {
        List<TicketContent> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.get("status").toString().equals("success")) {
                // The reply box is cleared before the array is read, so a success whose data fails
                // to parse still empties it.
                reset();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                String[] keys = {"name", "date", "message"};
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(new TicketContent(jsonArray.getJSONObject(i).get(keys[0]).toString(),
                            jsonArray.getJSONObject(i).get(keys[1]).toString(),
                            jsonArray.getJSONObject(i).get(keys[2]).toString()));
                }
                // Whether these messages replace or follow the ones already shown depends on
                // TicketContentAdapter.addItems.
                ticketContentAdapter.addItems(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void reset() {
        reply_text.setText(null);
    }

    // Ignore pull-to-refresh while the initial load is still showing
    private void refreshTickets(){
        // isShown is true only when the bar and all its ancestors are visible. The spinner must be
        // stopped here because isLoading stops it only when a load actually runs.
        if (!progress.isShown()) {
            viewModel.getContent(tid);
        }else {
            swiperefresh.setRefreshing(false);
        }
    }
}
