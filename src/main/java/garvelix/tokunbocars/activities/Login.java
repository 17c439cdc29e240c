/*
 * Signs a user in. The login button runs validate, which checks both fields together, then login
 * posts e-mail and password with mode login through the shared Volley queue. processResponse reads
 * the reply: on success it writes the session through Storage, moves on to the screen chosen by
 * next and finishes itself, while a fail status shows the server's message. Register receives this
 * screen's extras so a later sign-up can return to the same place.
 */
package garvelix.tokunbocars.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import garvelix.tokunbocars.storage.Storage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the user in, stores the session as DealerReg does and goes back to the car (extra
 * carDetails) or ticket (extra ticketInfo) that asked for it, else to MainActivity.
 */
public class Login extends AppCompatActivity {

    TextInputLayout tiemail;
    TextInputLayout tipass;
    EditText email;
    EditText pass;

    ProgressDialog progress;
    Storage storage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        tiemail = findViewById(R.id.tiemail);
        tipass = findViewById(R.id.tipass);
        email = findViewById(R.id.email);
        pass = findViewById(R.id.pass);
        // Storage is made before any request can finish, since processResponse writes the session
        // through it.
        storage = new Storage(this);

        findViewById(R.id.login).setOnClickListener(view -> {
            if(validate()){
                login();
            }
        });
        // putExtras copies carDetails or ticketInfo to Register, so the screen that asked for
        // sign-in is still known there.
        findViewById(R.id.register).setOnClickListener(view ->
                startActivity(new Intent(this, Register.class).putExtras(getIntent())));
        findViewById(R.id.forgot).setOnClickListener(view ->
                startActivity(new Intent(this, ForgotPassword.class)));
    }

    /**
     * Where a signed-in user goes next: the screen that sent the user here, else MainActivity.
     */
    static Intent next(Activity activity){
        Intent from = activity.getIntent();
        // carDetails wins when both extras are present: an intent carrying carDetails "S12" and
        // ticketInfo "T3" leads to CarDetailsUI with stock_id S12.
        if(from.getStringExtra("carDetails") != null){
            return new Intent(activity, CarDetailsUI.class).putExtra("stock_id", from.getStringExtra("carDetails"));
        }else if(from.getStringExtra("ticketInfo") != null){
            return new Intent(activity, TicketInfoUI.class).putExtra("tid", from.getStringExtra("ticketInfo"));
        }
        // With neither extra, as when Login is opened from MainActivity's drawer, the user lands
        // on MainActivity.
        return new Intent(activity, MainActivity.class);
    }

    /**
     * A new progress dialog covers each attempt and is dismissed in both callbacks before the
     * result is handled.
     */
    public void login(){
        progress = new ProgressDialog(Login.this, 0);
        progress.setMessage("Loading...");
        progress.setIndeterminate(true);
        progress.show();

        StringRequest request =  new StringRequest(Request.Method.POST, "https://automart.example/mobile/reglog.php",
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
            if(!TextUtils.isEmpty(message)) {
                Toast.makeText(Login.this, message, Toast.LENGTH_SHORT).show();
            }
        }){
            // Volley reads the fields when building the body; both values are trimmed, so spaces
            // around the password are not sent.
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("mode", "login");
                params.put("email", email.getText().toString().trim());
                params.put("pass", pass.getText().toString().trim());

                return params;
            }
        };

        // Each attempt waits 20000 ms before Volley's default retry and backoff apply.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(Login.this).addToRequestQueue(request);
    }

    public boolean validate(){
        // check starts true and any failing field sets it false, yet every field is still checked,
        // so all errors appear in one pass.
        boolean check = true;
        if(TextUtils.isEmpty(email.getText())){
            tiemail.setError("email cannot be empty");
            email.setBackgroundResource(R.drawable.erredit);
            check = false;
        }else
        if(!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches()){
            tiemail.setError("email not valid");
            email.setBackgroundResource(R.drawable.erredit);
            check = false;
        }else {
            tiemail.setErrorEnabled(false);
            email.setBackgroundResource(R.drawable.editbg);
        }

        // The password is only required to be non-empty; no length or pattern rule applies here.
        if(TextUtils.isEmpty(pass.getText())){
            tipass.setError("password cannot be empty");
            pass.setBackgroundResource(R.drawable.erredit);
            check = false;
        }else {
            tipass.setErrorEnabled(false);
            pass.setBackgroundResource(R.drawable.editbg);
        }
        return check;
    }

    public void processResponse(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.get("status").toString().equals("success")) {
                // All seven arguments are read before the call, so a reply missing any key throws
                // JSONException and no session is written; "online" is passed as a fixed value.
                storage.createLoginSession(jsonObject.get("user_id").toString(), "online",
                        jsonObject.get("email").toString(), jsonObject.get("fname").toString(),
                        jsonObject.get("phone").toString(), jsonObject.get("company").toString(),
                        jsonObject.get("stat").toString());

                Intent intent = next(this);
                // If an instance of the target is already in the task, CLEAR_TOP removes the
                // screens above it, Login included; the finish below covers the case where it is
                // not.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
                finish();
            }else if(jsonObject.get("status").toString().equals("fail")){
                Toast.makeText(Login.this, jsonObject.get("message").toString(), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A reply that is not JSON, or lacks status, lands here, and its parse error text is
            // shown.
            e.printStackTrace();
            Toast.makeText(Login.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
