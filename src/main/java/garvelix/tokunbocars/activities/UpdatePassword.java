/*
 * Lets a signed-in user change their password from a form with the current password, a new
 * password and its confirmation. A submit click runs validate, then checks that the two new
 * entries match, and only then calls updatePassword, which posts the stored user id and both
 * passwords to the server through the shared request queue. The server's plain-text reply is
 * handled in processResponse, which clears the form on "success" or flags the current password on
 * "wrong". The progress dialog is shown before each request and dismissed in both the success and
 * the error callback.
 */
package garvelix.tokunbocars.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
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

public class UpdatePassword extends AppCompatActivity {
    @BindView(R.id.tipass) TextInputLayout tipass;
    @BindView(R.id.tipass1) TextInputLayout tipass1;
    @BindView(R.id.tipass2) TextInputLayout tipass2;
    @BindView(R.id.pass) EditText pass;
    @BindView(R.id.pass1) EditText pass1;
    @BindView(R.id.pass2) EditText pass2;
    @BindView(R.id.submit) Button submit;

    Storage storage;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout; before this call every bound field is null.
        ButterKnife.bind(this);

        // Storage supplies the user id read by getParams, and the single dialog is reused for
        // every request.
        storage = new Storage(this);
        progress = new ProgressDialog(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Falls through to the super call afterwards, so the up arrow only navigates back and
            // returns the framework's result.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.submit)
    void onClick() {
        // Only a form that passes validate reaches the match check. A short first new password
        // with a valid second one fails the equality test, so a new password under 8 characters is
        // never sent.
        if (validate()) {
            if (pass1.getText().toString().equals(pass2.getText().toString())) {
                updatePassword();
            }
            else {
                tipass1.setError("password do not match");
                tipass2.setError("password do not match");
            }
        }
    }

    private void updatePassword() {
        progress.setMessage("Updating password, please wait...");
        progress.show();
        StringRequest request = new StringRequest(Request.Method.POST, "https://carsite.example/mobile/reglog.php",
                response -> {
            // success response
                    progress.dismiss();
                    processResponse(response);
                }, error -> {
            // Error response
                    String message = null;
                    // Checks run in this order, and only these five error types produce a message;
                    // any other error leaves message null, so the dialog closes with no toast.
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
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mode", "updatePassword");
                params.put("user_id", storage.getID());
                params.put("pass", pass.getText().toString());
                params.put("new_pass", pass1.getText().toString());
                return params;
            }
        };
        // Each attempt waits up to 20000 ms, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(request);
    }

    private void processResponse(String response) {
        // Any reply other than exactly "success" or "wrong" (extra whitespace included) is
        // ignored, so the user sees nothing beyond the dialog closing.
        if (response.equals("success")) {
            Toast.makeText(this, "password updated successfully", Toast.LENGTH_LONG).show();
            reset();
        }
        else if (response.equals("wrong")) {
            tipass.setError("incorrect password");
        }
    }

    private void reset() {
        // Runs only after a successful update; on "wrong" the fields keep their text so the user
        // can correct the current password.
        pass.setText(null);
        pass1.setText(null);
        pass2.setText(null);
    }

    /**
     * Every field is checked, so all their errors are shown at once rather than stopping at the
     * first. An error is cleared only when its field passes, so old messages go away on a later
     * valid submit.
     */
    private boolean validate() {
        boolean valid = true;
        if (TextUtils.isEmpty(pass.getText())) {
            tipass.setError("cannot be empty");
            valid = false;
        }
        else {
            tipass.setErrorEnabled(false);
        }
        if (TextUtils.isEmpty(pass1.getText())) {
            tipass1.setError("cannot be empty");
            valid = false;
        }
        else {
            if (pass1.getText().toString().length() < 8) {
                tipass1.setError("password must be at least 8 characters");
            }
            else {
                tipass1.setErrorEnabled(false);
            }
        }
        if (TextUtils.isEmpty(pass2.getText())) {
            tipass2.setError("cannot be empty");
            valid = false;
        }
        else {
            if (pass2.getText().toString().length() < 8) {
                tipass2.setError("password must be at least 8 characters");
                valid = false;
            }
            else {
                tipass2.setErrorEnabled(false);
            }
        }
        return valid;
    }
}
