/*
 * Lets a user ask for a password reset. The submit button runs validate, and only when the e-mail
 * passes does reset post it with mode forgotPassword through the shared Volley queue, under a
 * progress dialog. The server's message, or a short error label, is shown as a toast, and the
 * screen stays open either way.
 */
package garvelix.tokunbocars.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the backend to send a password reset link to an e-mail and shows its answer.
 */
public class ForgotPassword extends AppCompatActivity {

    /**
     * Set in onCreate and read by validate and by the request's getParams, so they must exist
     * before submit can be tapped.
     */
    TextInputLayout tiemail;
    EditText email;

    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        tiemail = findViewById(R.id.tiemail);
        email = findViewById(R.id.email);

        findViewById(R.id.submit).setOnClickListener(view -> {
            if(validate()){
                reset();
            }
        });
    }

    public void reset(){
        // A new dialog is made for each request and dismissed in both the success and the error
        // callback.
        progress = new ProgressDialog(ForgotPassword.this, 0);
        progress.setMessage("Loading...");
        progress.setIndeterminate(true);
        progress.show();

        StringRequest request =  new StringRequest(Request.Method.POST, "https://automart.example/mobile/reglog.php",
                response -> {
                    progress.dismiss();
                    try {
                        // The reply must be a JSON object with a message key. get throws
                        // JSONException when the key is absent or the text is not JSON, and that
                        // exception's text is shown instead.
                        Toast.makeText(ForgotPassword.this, new JSONObject(response).get("message").toString(), Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ForgotPassword.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }, error -> {
            // Error types outside this list leave message null, so the dialog closes with no toast
            // at all.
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
            if(!TextUtils.isEmpty(message)) {
                Toast.makeText(ForgotPassword.this, message, Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("mode", "forgotPassword");
                params.put("email", email.getText().toString().trim());

                return params;
            }
        };

        // Each attempt waits up to 20000 ms; retry count and backoff stay at Volley's defaults.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(ForgotPassword.this).addToRequestQueue(request);
    }

    public boolean validate(){
        // The emptiness check runs on the raw text, so a field of only spaces passes here and then
        // fails the pattern below once trimmed.
        if(TextUtils.isEmpty(email.getText())){
            tiemail.setError("email cannot be empty");
            email.setBackgroundResource(R.drawable.erredit);
            return false;
        }else if(!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches()){
            tiemail.setError("email not valid");
            email.setBackgroundResource(R.drawable.erredit);
            return false;
        }
        // Both error marks are cleared only on success, so a corrected address drops the red
        // background from a previous try.
        tiemail.setErrorEnabled(false);
        email.setBackgroundResource(R.drawable.editbg);
        return true;
    }
}
