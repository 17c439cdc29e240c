/*
 * Edits one account value chosen by the "mode" intent extra: "fname", "phone" or "email". setup()
 * reads the mode and adapts the labels and keyboard. A text watcher enables Save only while the
 * input is non-empty. Save runs validate() for format, then validate2() to reject a value equal to
 * the stored one, and only then update() posts the change. On an "updated" reply,
 * processResponse() writes the new value into Storage and refreshes the displayed current value.
 */
package garvelix.tokunbocars.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class EditAccount extends AppCompatActivity {

    @BindView(R.id.title)TextView title;
    @BindView(R.id.current)TextView current;
    @BindView(R.id.text)TextView text;
    @BindView(R.id.change)EditText change;
    @BindView(R.id.tichange)TextInputLayout tichange;
    @BindView(R.id.save)Button save;
    @BindView(R.id.back_btn)ImageView back_btn;

    private Storage storage;
    /**
     * Set by setup() from the intent. It selects behaviour in validate, validate2, setup, update
     * and processResponse.
     */
    private String mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit_account);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        storage = new Storage(this);

        // Bound after setContentView, and before the watcher is attached, because change must
        // already be bound.
        ButterKnife.bind(this);

        change.addTextChangedListener(textChangeWatcher);

        setup(getIntent());
    }

    /**
     * Both views route here, and the switch on the view id chooses the action.
     */
    @OnClick({R.id.back_btn, R.id.save})
    public void click(View view){
        switch (view.getId()){
            case R.id.back_btn:
                super.onBackPressed();
                break;
            case R.id.save:
                if(validate()){
                    // validate2() returns true when nothing changed. For example, with a stored
                    // phone of "0801" and the input " 0801 ", the trimmed input equals the stored
                    // value, so the error shows and no request is sent.
                    if(!validate2()){
                        hideKeyboard();
                        update();
                    }else {
                        tichange.setError("no changes made");
                    }
                }
                break;
        }
    }

    /**
     * Reads the window token from the focused view. When nothing has focus, there is no keyboard
     * to hide. Any NullPointerException is logged and otherwise ignored.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = getCurrentFocus();
            //If no view currently has focus, there is no keyboard to hide
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }catch (NullPointerException ex){
            ex.printStackTrace();
        }
    }

    /**
     * An empty value puts the error on the EditText itself. Only email mode adds a format check on
     * the trimmed text. In the other modes, any non-empty value passes.
     */
    private boolean validate(){
        boolean check = true;
        if(TextUtils.isEmpty(change.getText())){
            change.setError("cannot be empty");
            check = false;
        }else
        switch (mode){
            case "email":
                if(!Patterns.EMAIL_ADDRESS.matcher(change.getText().toString().trim()).matches()){
                    tichange.setError("invalid email");
                    check = false;
                }else {
                    tichange.setErrorEnabled(false);
                }
                break;
        }
        return check;
    }

    /**
     * Returns true when the trimmed input equals the value in Storage for the current mode. The
     * comparison is case-sensitive, so "Ada" against "ada" counts as a change. A mode outside the
     * three cases keeps check true, so Save reports no changes.
     */
    private boolean validate2(){
        boolean check = true;
        switch (mode){
            case "fname":
                if(storage.getFname().equals(change.getText().toString().trim())){
                    check = true;
                }else {
                    check = false;
                }
                break;
            case "phone":
                if(storage.getPhone().equals(change.getText().toString().trim())){
                    check = true;
                }else {
                    check = false;
                }
                break;
            case "email":
                if(storage.getEmail().equals(change.getText().toString().trim())){
                    check = true;
                }else {
                    check = false;
                }
                break;

        }
        return  check;
    }

    private void setup(Intent intent){
        // The mode is overwritten only when the extra is present. Otherwise the field keeps its
        // earlier value.
        if(intent.getStringExtra("mode") != null){
            mode = intent.getStringExtra("mode");
        }

        switch (mode){
            case "fname":
                change.setHint("Fullname");
                change.setInputType(InputType.TYPE_CLASS_TEXT);
                title.setText("Update Fullname");
                // The "data" extra is shown as the current value. A missing extra is formatted as
                // the text "null".
                current.setText(String.format("%s%s", "Your curernt fullname is ",
                        intent.getStringExtra("data")));
                text.setText("This name will be used by AutoMart when we send you email, and wil appear on all your transactions");
                break;
            case "phone":
                change.setHint("Phone number");
                // The phone input type brings up a numeric dial-pad keyboard.
                change.setInputType(InputType.TYPE_CLASS_PHONE);
                title.setText("Update Phone number");
                current.setText(String.format("%s%s", "Your current phone number is ",
                        intent.getStringExtra("data")));
                text.setText("Your phone number might be used to send some text messages");
                break;
            case "email":
                change.setHint("Email");
                change.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                title.setText("Update Email");
                current.setText(String.format("%s%s", "Your current email is ",
                        intent.getStringExtra("data")));
                text.setText("Your email will be used to notify you for any activation/verifiaiton, order, tickets,"
                        + " password and all transactions");
                break;
        }
    }

    /**
     * The dialog cannot be cancelled, so the screen stays blocked until Volley calls the success
     * or error listener, and both dismiss it.
     */
    private void update(){
        ProgressDialog dialog;
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, "https://automart.example/mobile/reglog.php",
                response -> {
                    dialog.dismiss();

                    processResponse(response);
                }, error -> {
            // Known Volley error subclasses map to short labels. Any other error dismisses the
            // dialog without a toast.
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
            dialog.dismiss();
            if(!TextUtils.isEmpty(message)) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("mode", "update");
                params.put("user_id", storage.getID());
                switch (mode){
                    case "fname":
                        params.put("col", "fullname");
                        break;
                    case "phone":
                        params.put("col", "phone");
                        break;
                    case "email":
                        params.put("col", "email");
                        break;
                }
                params.put("data", change.getText().toString().trim());

                return params;
            }
        };

        // Each attempt gets a 20000 ms timeout, using Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Compares the reply as plain text, not JSON. Only "updated" and "exist" have an effect, and
     * any other reply is ignored.
     */
    private void processResponse(String response){
        String data = "";
        if(response.equals("updated")){
            switch (mode){
                case "fname":
                    data = "fullname";
                    storage.setFname(change.getText().toString().trim());
                    current.setText(String.format("%s%s", "Your current fullname is ",
                            change.getText().toString().trim()));
                    break;
                case "phone":
                    data = "phone";
                    storage.setPhone(change.getText().toString().trim());
                    current.setText(String.format("%s%s", "Your current phone number is ",
                            change.getText().toString().trim()));
                    break;
                case "email":
                    data = "email";
                    storage.setEmail(change.getText().toString().trim());
                    current.setText(String.format("%s%s", "Your current email is ",
                            change.getText().toString().trim()));
                    break;
            }
            // The label comes from the mode. For mode "phone" the toast reads "phone updated
            // successfully".
            Toast.makeText(this, (data+" updated successfully"), Toast.LENGTH_SHORT).show();
            // Clearing the text fires the watcher, which disables Save and sets its disabled
            // background, until the user types again.
            change.setText(null);
            tichange.setErrorEnabled(false);
            save.setEnabled(false);
        }else if(response.equals("exist")){
            tichange.setError("email already exist");
        }
    }

    /**
     * Keeps Save enabled only while the input has at least one character, and swaps its background
     * to match.
     */
    TextWatcher textChangeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if(TextUtils.isEmpty(charSequence)){
                save.setBackgroundResource(R.drawable.btndisable);
                save.setEnabled(false);
            }else {
                save.setBackgroundResource(R.drawable.btnenable);
                save.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
}
