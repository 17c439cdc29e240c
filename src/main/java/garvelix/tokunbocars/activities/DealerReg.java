/*
 * Runs the dealer sign-up screen, which checks five form fields, posts them to the server and
 * opens a login session from the JSON reply. A tap on the register button runs validate() first,
 * and register() runs only when every check passes. register() sends the trimmed values through
 * the shared Volley queue and passes the reply body to processResponse(). On a "success" status,
 * processResponse() saves the returned profile through Storage and replaces this screen with
 * MainActivity.
 */
package garvelix.tokunbocars.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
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

import org.json.JSONException;
import org.json.JSONObject;

public class DealerReg extends AppCompatActivity {


    /**
     * Each wrapper holds the error text for the matching EditText below it: tiemail for email,
     * tipass1 for pass1, and so on.
     */
    @BindView(R.id.tifname)TextInputLayout tifname;
    @BindView(R.id.tiemail)TextInputLayout tiemail;
    @BindView(R.id.tiphone)TextInputLayout tiphone;
    @BindView(R.id.tipass1)TextInputLayout tipass1;
    @BindView(R.id.tipass2)TextInputLayout tipass2;

    @BindView(R.id.fname)EditText fname;
    @BindView(R.id.email)EditText email;
    @BindView(R.id.phone)EditText phone;
    @BindView(R.id.pass1)EditText pass1;
    @BindView(R.id.pass2)EditText pass2;


    /**
     * A new dialog is created on each register() call. Both the success and error callbacks
     * dismiss the one created by that call.
     */
    ProgressDialog progress;
    /**
     * Created in onCreate and written only after a successful reply, through createLoginSession.
     */
    Storage storage;
    /**
     * Sent as the "mode" parameter on every registration request.
     */
    String mode = "DealerReg";

    /**
     * ButterKnife.bind must follow setContentView because it looks views up in the inflated
     * layout. getSupportActionBar() is not null here because setSupportActionBar was called just
     * before.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_reg);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ButterKnife.bind(this);
        storage = new Storage(this);
    }


    /**
     * ButterKnife routes only R.id.reg clicks here, so the id check only guards against direct
     * calls with another view.
     */
    @OnClick(R.id.reg)
    public void onClick(View view){
        if(view.getId() == R.id.reg){
            if(validate()){
                register();
            }
        }
    }

    /**
     * Shows a blocking progress dialog, then queues a POST. The dialog is dismissed in whichever
     * callback Volley delivers.
     */
    public void register(){
        progress = new ProgressDialog(DealerReg.this, 0);
        progress.setMessage("Loading...");
        progress.setIndeterminate(true);
        progress.show();

        StringRequest request =  new StringRequest(Request.Method.POST, "https://automart.example/mobile/reglog.php",
                response -> {
                    // The dialog is dismissed before parsing, so a JSON failure in processResponse
                    // still leaves the screen usable.
                    progress.dismiss();

                    processResponse(response);
                }, error -> {
            // Each known Volley error subclass maps to a short label. NoConnectionError extends
            // NetworkError, so it also shows "Network error". Any other VolleyError leaves message
            // null, so the dialog closes but no toast appears.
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
                Toast.makeText(DealerReg.this, message, Toast.LENGTH_SHORT).show();
            }
        }){
            // Volley calls this when it builds the request body, so the field values are read at
            // send time. Only pass1 is sent, because validate() has already made it equal to
            // pass2.
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("mode", mode);
                params.put("fname", fname.getText().toString().trim());
                params.put("email", email.getText().toString().trim());
                params.put("phone", phone.getText().toString().trim());
                params.put("pass", pass1.getText().toString().trim());

                return params;
            }
        };

        // Each attempt waits 20000 ms before timing out, and Volley's default retry count and
        // backoff multiplier apply.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(DealerReg.this).addToRequestQueue(request);
    }

    /**
     * Every field is checked without returning early, so all problems are flagged in one pass.
     * Each failing field gets an error text and the erredit background. Each passing field has its
     * error cleared and the editbg background restored.
     */
    public boolean validate(){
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

        if(TextUtils.isEmpty(fname.getText())){
            tifname.setError("full name cannot be empty");
            fname.setBackgroundResource(R.drawable.erredit);
            check = false;
        }else {
            tifname.setErrorEnabled(false);
            fname.setBackgroundResource(R.drawable.editbg);
        }

        if(TextUtils.isEmpty(phone.getText())){
            tiphone.setError("phone cannot be empty");
            phone.setBackgroundResource(R.drawable.erredit);
            check = false;
        }else {
            tiphone.setErrorEnabled(false);
            phone.setBackgroundResource(R.drawable.editbg);
        }

        if(TextUtils.isEmpty(pass1.getText())){
            tipass1.setError("password cannot be empty");
            pass1.setBackgroundResource(R.drawable.erredit);
            check = false;
        }else if(pass1.getText().toString().length() >= 8){
            tipass1.setErrorEnabled(false);
            pass1.setBackgroundResource(R.drawable.editbg);
        }else {
            tipass1.setError("password must be 8 characters or more");
            pass1.setBackgroundResource(R.drawable.erredit);
            check = false;
        }


        if(TextUtils.isEmpty(pass2.getText())){
            tipass2.setError("password cannot be empty");
            pass2.setBackgroundResource(R.drawable.erredit);
            check = false;
        }else if(pass2.getText().toString().length() >= 8){
            tipass2.setErrorEnabled(false);
            pass2.setBackgroundResource(R.drawable.editbg);
        }else {
            tipass2.setError("password must be 8 characters or more");
            pass2.setBackgroundResource(R.drawable.erredit);
            check = false;
        }

        // The match check runs last, so it overrides the per-field outcome. For example,
        // "abcdefgh" and "abcdefgi" each pass the length check, but both fields are then marked
        // "password do not match" and check becomes false.
        if(!TextUtils.isEmpty(pass1.getText())&&!TextUtils.isEmpty(pass2.getText())) {
            if (!pass1.getText().toString().equals(pass2.getText().toString())) {
                tipass1.setError("password do not match");
                tipass2.setError("password do not match");
                pass1.setBackgroundResource(R.drawable.erredit);
                pass2.setBackgroundResource(R.drawable.erredit);
                check = false;
            }
        }
        return check;
    }
    /**
     * Builds the target screen for a successful registration.
     */
    Intent next(){
        return new Intent(this, MainActivity.class);
    }

    /**
     * The body must be a JSON object with a "status" key. JSONObject.get throws JSONException when
     * the body is not JSON or any key it reads is missing, and that exception's message is
     * toasted. A status other than "success" or "fail" is ignored.
     */
    public void processResponse(String response){
        Intent intent;

        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.get("status").toString().equals("success")) {
                Toast.makeText(DealerReg.this, jsonObject.get("fname").toString(), Toast.LENGTH_SHORT).show();

                // The locals email, fname and phone below shadow the EditText fields. Inside this
                // block those names hold the server's values.
                String user_id = jsonObject.get("user_id").toString();
                // The session is always stored as "online". The other values come from the reply.
                String status = "online";
                String email = jsonObject.get("email").toString();
                String fname = jsonObject.get("fname").toString();
                String phone = jsonObject.get("phone").toString();
                String stat = jsonObject.get("stat").toString();
                String company = jsonObject.get("company").toString();

                storage.createLoginSession(user_id, status, email, fname, phone, company, stat);

                intent = next();
                // CLEAR_TOP together with finish() keeps the registration screen from staying on
                // the back stack under MainActivity.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
                finish();
            }else if(jsonObject.get("status").toString().equals("fail")){
                Toast.makeText(DealerReg.this, jsonObject.get("message").toString(), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(DealerReg.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

}
