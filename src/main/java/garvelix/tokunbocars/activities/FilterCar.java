/*
 * Presents a car search filter form with seven fields and returns the chosen values to the calling
 * screen as an activity result. Each field is filled by tapping it and picking from a popup menu,
 * and extras from the launching intent can prefill it. Picking a make sends a POST request for
 * that make's models and keeps the raw reply in jsonResponse. The model popup builds its items
 * from that stored reply. Apply packs every field into the result intent after checking the year
 * range, and close returns RESULT_CANCELED with no data.
 */
package garvelix.tokunbocars.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterCar extends AppCompatActivity {

    /**
     * ButterKnife.bind in onCreate fills these view fields, so they must not be used before that
     * call.
     */
    @BindView(R.id.apply)
    Button apply;
    @BindView(R.id.btn_close)
    ImageView btn_close;
    @BindView(R.id.make)
    EditText make;
    @BindView(R.id.clearMake)
    ImageView clearMake;
    @BindView(R.id.timake)
    TextInputLayout timake;
    @BindView(R.id.model)
    EditText model;
    @BindView(R.id.timodel)
    TextInputLayout timodel;
    @BindView(R.id.clearModel)
    ImageView clearModel;
    @BindView(R.id.price)
    EditText price;
    @BindView(R.id.tiprice)
    TextInputLayout tiprice;
    @BindView(R.id.clearPrice)
    ImageView clearPrice;
    @BindView(R.id.year)
    EditText year;
    @BindView(R.id.tiyear)
    TextInputLayout tiyear;
    @BindView(R.id.clearYear)
    ImageView clearYear;
    @BindView(R.id.year1)
    EditText year1;
    @BindView(R.id.tiyear1)
    TextInputLayout tiyear1;
    @BindView(R.id.clearYear1)
    ImageView clearYear1;
    @BindView(R.id.rundrive)
    EditText rundrive;
    @BindView(R.id.tirundrive)
    TextInputLayout tirundrive;
    @BindView(R.id.clearRunDrive)
    ImageView clearRunDrive;
    @BindView(R.id.sort)
    EditText sort;
    @BindView(R.id.tisort)
    TextInputLayout tisort;
    @BindView(R.id.clearSort)
    ImageView clearSort;

    /**
     * Raw body of the latest models reply, stored whether it reports success or not; it stays null
     * until a make has been picked in this instance, so an empty model menu is shown until then.
     */
    private String jsonResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_car);
        // Binding has to come before the watcher setup below, which dereferences the bound fields.
        ButterKnife.bind(this);

        // Watchers are attached before the prefill so that setText from the intent also reveals
        // each field's clear icon.
        make.addTextChangedListener(makeWatcher);
        model.addTextChangedListener(modelWatcher);
        price.addTextChangedListener(priceWatcher);
        year.addTextChangedListener(yearWatcher);
        year1.addTextChangedListener(yearWatcher1);
        rundrive.addTextChangedListener(runDriveWatcher);
        sort.addTextChangedListener(sortWatcher);

        // An extra is copied only when it is non-empty, leaving the field blank and its clear icon
        // hidden otherwise; a make prefilled this way does not fetch models, so jsonResponse stays
        // null.
        if (getIntent() != null) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("make"))) {
                make.setText(getIntent().getStringExtra("make"));
            }

            if (!TextUtils.isEmpty(getIntent().getStringExtra("model"))) {
                model.setText(getIntent().getStringExtra("model"));
            }

            if (!TextUtils.isEmpty(getIntent().getStringExtra("price"))) {
                price.setText(getIntent().getStringExtra("price"));
            }

            if (!TextUtils.isEmpty(getIntent().getStringExtra("year"))) {
                year.setText(getIntent().getStringExtra("year"));
            }

            if (!TextUtils.isEmpty(getIntent().getStringExtra("year1"))) {
                year1.setText(getIntent().getStringExtra("year1"));
            }

            if (!TextUtils.isEmpty(getIntent().getStringExtra("rundrive"))) {
                rundrive.setText(getIntent().getStringExtra("rundrive"));
            }

            if (!TextUtils.isEmpty(getIntent().getStringExtra("sort"))) {
                sort.setText(getIntent().getStringExtra("sort"));
            }
        }
    }

    /**
     * One handler serves every bound view: tapping a field opens its menu, and tapping an X icon
     * empties the matching field.
     */
    @OnClick({R.id.btn_close, R.id.apply, R.id.make, R.id.model, R.id.price, R.id.year, R.id.year1, R.id.rundrive, R.id.sort, R.id.clearMake, R.id.clearModel, R.id.clearPrice, R.id.clearYear, R.id.clearYear1, R.id.clearRunDrive, R.id.clearSort})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                // Cancelling attaches no intent, so the caller gets no filter values back.
                setResult(RESULT_CANCELED);
                finish();
                break;

            case R.id.apply:
                // Year range must be either fully set or fully empty
                if (TextUtils.isEmpty(year.getText()) && TextUtils.isEmpty(year1.getText())) {
                    applyFilter();
                } else if (!TextUtils.isEmpty(year.getText()) && !TextUtils.isEmpty(year1.getText())) {
                    applyFilter();
                } else {
                    // This branch is reached only when exactly one year field is empty, so one
                    // toast appears; for example, from "2010" and to blank shows "to cannot be
                    // empty".
                    if (TextUtils.isEmpty(year.getText())) {
                        Toast.makeText(this, "from cannot be empty", Toast.LENGTH_LONG).show();
                    }
                    if (TextUtils.isEmpty(year1.getText())) {
                        Toast.makeText(this, "to cannot be empty", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case R.id.make:
                popUpMenu(R.menu.make, make);
                break;

            case R.id.model:
                popUpMenu(R.menu.model, model);
                break;

            case R.id.price:
                popUpMenu(R.menu.price, price);
                break;

            case R.id.year:
                popUpMenu(R.menu.year, year);
                break;

            case R.id.year1:
                // Both ends of the year range pick from the same year menu.
                popUpMenu(R.menu.year, year1);
                break;

            case R.id.rundrive:
                popUpMenu(R.menu.rundrive, rundrive);
                break;

            case R.id.sort:
                popUpMenu(R.menu.sort, sort);
                break;

            case R.id.clearMake:
                // Clearing to null leaves the field empty, and the field's watcher then hides this
                // icon.
                make.setText(null);
                break;

            case R.id.clearModel:
                model.setText(null);
                break;

            case R.id.clearPrice:
                price.setText(null);
                break;

            case R.id.clearYear:
                year.setText(null);
                break;

            case R.id.clearYear1:
                year1.setText(null);
                break;

            case R.id.clearRunDrive:
                rundrive.setText(null);
                break;

            case R.id.clearSort:
                sort.setText(null);
                break;
        }
    }

    private void applyFilter() {
        // All seven fields are always put in the result, empty ones as "", so the caller can read
        // every key without a null check.
        Intent intent = new Intent();
        intent.putExtra("make", make.getText().toString());
        intent.putExtra("model", model.getText().toString());
        intent.putExtra("price", price.getText().toString());
        intent.putExtra("year", year.getText().toString());
        intent.putExtra("year1", year1.getText().toString());
        intent.putExtra("rundrive", rundrive.getText().toString());
        intent.putExtra("sort", sort.getText().toString());

        // A search term received from the caller is passed back unchanged so it survives the round
        // trip, but only when it is non-empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("search"))) {
            intent.putExtra("search", getIntent().getStringExtra("search"));
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The resource id p is used only for non-model fields; the model menu is built from
     * jsonResponse instead of a resource.
     */
    private void popUpMenu(int p, View view) {
        PopupMenu popup = new PopupMenu(this, view);
        if (view.getId() == model.getId()) {
            // Models come from the last server response for the chosen make
            if (!TextUtils.isEmpty(jsonResponse)) {
                try {
                    JSONObject object = new JSONObject(jsonResponse);
                    // A reply without a "status" key throws JSONException, which is caught below
                    // and leaves the menu empty.
                    if (object.get("status").toString().equals("success")) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array entry becomes one menu item whose title is the model
                            // string, in server order.
                            popup.getMenu().add(jsonArray.getString(i));
                        }
                    } else {
                        Toast.makeText(this, "No model available for this make yet", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else {
            // Fixed choices come from the menu resource passed in.
            popup.getMenuInflater().inflate(p, popup.getMenu());
        }

        // The tapped anchor view's id decides which field receives the picked item's title.
        popup.setOnMenuItemClickListener(item -> {
            if (make.getId() == view.getId()) {
                make.setText(item.getTitle());
                // Choosing a make starts a model fetch for that make. The model field is reset
                // once that fetch answers.
                getModels(item.getTitle().toString());
            } else if (model.getId() == view.getId()) {
                model.setText(item.getTitle());
            } else if (price.getId() == view.getId()) {
                price.setText(item.getTitle());
            } else if (year.getId() == view.getId()) {
                year.setText(item.getTitle());
            } else if (year1.getId() == view.getId()) {
                year1.setText(item.getTitle());
            } else if (rundrive.getId() == view.getId()) {
                rundrive.setText(item.getTitle());
            } else if (sort.getId() == view.getId()) {
                sort.setText(item.getTitle());
            }
            // Returning false reports the click as not consumed; the popup still closes after a
            // plain item is picked.
            return false;
        });

        popup.show();
    }

    private void getModels(String selectedMake) {
        // The dialog cannot be cancelled, so input is blocked until one of the two callbacks below
        // dismisses it.
        final ProgressDialog mDialog = new ProgressDialog(this);
        mDialog.setMessage("Please wait...");
        mDialog.setCancelable(false);
        mDialog.show();

        // Volley runs both callbacks on the main thread, which lets them touch views and the
        // jsonResponse field directly.
        StringRequest request = new StringRequest(Request.Method.POST, "https://dealer.example/mobile/listcar.php",
                response -> {
                    mDialog.dismiss();
                    // Clearing the model here keeps a model from the previous make from being
                    // sent with the new make; the model menu reads this make's answer, whatever
                    // it says.
                    model.setText(null);
                    // Stored before parsing, so even a reply that cannot be parsed replaces the
                    // previous make's models.
                    jsonResponse = response;
                    try {
                        JSONObject object = new JSONObject(response);
                        // A non-success status only warns here; the reply is already stored, and
                        // the model popup checks the status again when opened.
                        if (!object.get("status").toString().equals("success")) {
                            Toast.makeText(this, "No model available for this make yet", Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Parse error", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    // Stays null for error types not matched below, which suppresses the toast.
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
                    // A toast is shown only for the error types listed above; any error dismisses
                    // the dialog.
                    mDialog.dismiss();
                    if (!TextUtils.isEmpty(message)) {
                        Toast.makeText(FilterCar.this, message, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                //Return post values
                Map<String, String> params = new HashMap<>();
                // Sent as form POST fields; mode selects the models query and make carries the
                // title picked from the make menu.
                params.put("mode", "getModels");
                params.put("make", selectedMake);
                return params;
            }
        };

        // Each attempt may take up to 20000 ms before a TimeoutError, with Volley's default retry
        // count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //add request to queue
        MySingleton.getInstance(FilterCar.this).addToRequestQueue(request);
    }

    /**
     * Each watcher below follows this pattern for its own field: the clear icon is shown while the
     * field has text and hidden when it is empty, including after setText(null).
     */
    TextWatcher makeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                clearMake.setVisibility(View.GONE);
            } else {
                clearMake.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Toggles clearModel, which also hides when a models reply empties the model field.
     */
    TextWatcher modelWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                clearModel.setVisibility(View.GONE);
            } else {
                clearModel.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Bound to the year (from) field and toggles clearYear.
     */
    TextWatcher yearWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                clearYear.setVisibility(View.GONE);
            } else {
                clearYear.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Bound to the year1 (to) field and toggles clearYear1.
     */
    TextWatcher yearWatcher1 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                clearYear1.setVisibility(View.GONE);
            } else {
                clearYear1.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Toggles clearPrice for the price field.
     */
    TextWatcher priceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                clearPrice.setVisibility(View.GONE);
            } else {
                clearPrice.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Toggles clearRunDrive for the rundrive field.
     */
    TextWatcher runDriveWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                clearRunDrive.setVisibility(View.GONE);
            } else {
                clearRunDrive.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Toggles clearSort for the sort field.
     */
    TextWatcher sortWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                clearSort.setVisibility(View.GONE);
            } else {
                clearSort.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
