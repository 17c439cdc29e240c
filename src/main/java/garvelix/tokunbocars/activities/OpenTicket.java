/*
 * Collects a new support ticket. Taps on the department field, submit and status all go through
 * onClick, which opens a picker over DEPARTMENTS, sends the form, or goes to the ticket list.
 * openTicket posts the fields with the stored user id under a progress dialog. processResponse
 * either announces the new ticket number and returns to Tickets or shows the server's message.
 * ButterKnife binds the views in onCreate, which must precede any click.
 */
package garvelix.tokunbocars.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import garvelix.tokunbocars.config.MySingleton;
import garvelix.tokunbocars.storage.Storage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a new support ticket: a department picked from a list, subject, e-mail and message are
 * checked and posted as mode openTicket; on success the ticket list opens again.
 */
public class OpenTicket extends AppCompatActivity {

    /**
     * Picker choices; the index the dialog reports maps straight back into this array.
     */
    static final String[] DEPARTMENTS = {"Sales", "Payments", "Support"};

    /**
     * Each layout wraps one field: tidept with dept, tisub with sub, tiemail with email and timsg
     * with msg; validate marks errors on the wrapper and the field together.
     */
    @BindView(R.id.tidept)TextInputLayout tidept;
    @BindView(R.id.tisub)TextInputLayout tisub;
    @BindView(R.id.tiemail)TextInputLayout tiemail;
    @BindView(R.id.timsg)TextInputLayout timsg;
    @BindView(R.id.dept)EditText dept;
    @BindView(R.id.sub)EditText sub;
    @BindView(R.id.email)EditText email;
    @BindView(R.id.msg)EditText msg;
    @BindView(R.id.submit)Button submit;
    @BindView(R.id.status)TextView status;

    ProgressDialog progress;
    Storage storage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_ticket);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Binding must follow setContentView so every annotated id is found in the inflated
        // layout.
        ButterKnife.bind(this);
        // Storage supplies the user id that is read when the request body is built.
        storage = new Storage(this);
    }

    @OnClick({R.id.dept, R.id.submit, R.id.status})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dept:
                // The department is chosen rather than typed: picking the second item (which = 1),
                // for example, puts Payments into the field.
                new AlertDialog.Builder(this)
                        .setTitle("Department")
                        .setItems(DEPARTMENTS, (dialog, which) -> dept.setText(DEPARTMENTS[which]))
                        .show();
                break;
            case R.id.submit:
                if (validate()) {
                    openTicket();
                }
                break;
            // The status link leaves without sending anything, discarding what was typed.
            case R.id.status:
                showTickets();
                break;
        }
    }

    /**
     * With CLEAR_TOP, a Tickets already below this screen has the screens above it removed; finish
     * closes this screen when no such Tickets exists.
     */
    private void showTickets() {
        Intent intent = new Intent(this, Tickets.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void openTicket() {
        // A new dialog is made for each submit and closed in both callbacks.
        progress = new ProgressDialog(OpenTicket.this, 0);
        progress.setMessage("Opening ticket, please wait...");
        progress.setIndeterminate(true);
        progress.show();

        StringRequest request = new StringRequest(Request.Method.POST, "https://cars.example/mobile/reglog.php",
                response -> {
                    progress.dismiss();
                    processResponse(response);
                }, error -> {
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
            progress.dismiss();
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(OpenTicket.this, message, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mode", "openTicket");
                // The body carries the stored user id alongside the four trimmed form values.
                params.put("user_id", storage.getID());
                params.put("dept", dept.getText().toString().trim());
                params.put("sub", sub.getText().toString().trim());
                params.put("email", email.getText().toString().trim());
                params.put("msg", msg.getText().toString().trim());
                return params;
            }
        };

        // Each attempt waits 20000 ms, with Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(OpenTicket.this).addToRequestQueue(request);
    }

    public boolean validate() {
        // All four fields are checked even after one fails, so every error is marked in one pass,
        // and check ends false if any failed.
        boolean check = true;
        if (TextUtils.isEmpty(dept.getText())) {
            tidept.setError("department cannot be empty");
            dept.setBackgroundResource(R.drawable.erredit);
            check = false;
        } else {
            tidept.setErrorEnabled(false);
            dept.setBackgroundResource(R.drawable.editbg);
        }

        if (TextUtils.isEmpty(sub.getText())) {
            tisub.setError("subject cannot be empty");
            sub.setBackgroundResource(R.drawable.erredit);
            check = false;
        } else {
            tisub.setErrorEnabled(false);
            sub.setBackgroundResource(R.drawable.editbg);
        }

        if (TextUtils.isEmpty(email.getText())) {
            tiemail.setError("email cannot be empty");
            email.setBackgroundResource(R.drawable.erredit);
            check = false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches()) {
            tiemail.setError("email not valid");
            email.setBackgroundResource(R.drawable.erredit);
            check = false;
        } else {
            tiemail.setErrorEnabled(false);
            email.setBackgroundResource(R.drawable.editbg);
        }

        // The message needs only to be non-empty; its length is not limited here.
        if (TextUtils.isEmpty(msg.getText())) {
            timsg.setError("message cannot be empty");
            msg.setBackgroundResource(R.drawable.erredit);
            check = false;
        } else {
            timsg.setErrorEnabled(false);
            msg.setBackgroundResource(R.drawable.editbg);
        }
        return check;
    }

    public void processResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Unlike Login, any status other than success is shown as the server's message, so
            // that key must be present or a JSONException follows.
            if (jsonObject.get("status").toString().equals("success")) {
                // ticket_id is concatenated as given; a reply without it throws before the toast,
                // and the screen stays open.
                Toast.makeText(OpenTicket.this, "Ticket #" + jsonObject.get("ticket_id") + " opened", Toast.LENGTH_SHORT).show();
                showTickets();
            } else {
                Toast.makeText(OpenTicket.this, jsonObject.get("message").toString(), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // Parse failures, including a missing status, show the exception text and leave the
            // form as it was.
            e.printStackTrace();
            Toast.makeText(OpenTicket.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves as back, returning to whatever screen opened this one.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
