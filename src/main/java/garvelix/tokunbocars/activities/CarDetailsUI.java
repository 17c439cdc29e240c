/*
 * Shows the details of one car fetched through CarDetailsViewModel and lets a logged-in user place
 * an order for it. handleIntent takes the stock id either from an extra or from the last path
 * segment of a VIEW link, then asks the view model to load that car. The data, loading and error
 * observers then switch between the main page, the progress bar, the empty panel and the error
 * panel. When a car arrives, init fills the image pager, init2 fills the text fields and stores
 * the status, and setStatus inserts a price panel that depends on the status. The buy button
 * checks the chosen plan and opens a confirmation sheet, and makeOrder then posts fpay, plan and
 * month to the server and opens OrderInfo with the response.
 */
package garvelix.tokunbocars.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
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
import com.viewpagerindicator.CirclePageIndicator;

import garvelix.tokunbocars.R;
import garvelix.tokunbocars.adapters.SlideImageAdapter;
import garvelix.tokunbocars.config.MySingleton;
import garvelix.tokunbocars.models.CarDetails;
import garvelix.tokunbocars.models.CarDetailsViewModel;
import garvelix.tokunbocars.models.ImageSlideModel;
import garvelix.tokunbocars.storage.Storage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CarDetailsUI extends AppCompatActivity {

    @BindView(R.id.make)
    TextView make;
    @BindView(R.id.stockid)
    TextView stockid;
    /**
     * Stock id read from the "stock_id" extra or the VIEW link. The retry button uses it to request
     * the same car again.
     */
    String stock_id;
    @BindView(R.id.model)
    TextView model;
    @BindView(R.id.vin)
    TextView vin;
    @BindView(R.id.rundrive)
    TextView rundrive;
    @BindView(R.id.mileage)
    TextView mileage;
    @BindView(R.id.btype)
    TextView btype;
    @BindView(R.id.trans)
    TextView trans;
    @BindView(R.id.cylinder)
    TextView cylinder;
    @BindView(R.id.fuel)
    TextView fuel;
    @BindView(R.id.key)
    TextView key;
    @BindView(R.id.airbag)
    TextView airbag;

    @BindView(R.id.damage)
    TextView damage;

    @BindView(R.id.indicator)
    CirclePageIndicator indicator;
    @BindView(R.id.carname)
    TextView carname;
    /**
     * Slide position and page count for the auto-swipe. Both are static, so every instance of this
     * activity shares them. init sets NUM_PAGES from the image list, which getImages always makes
     * eight long.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    @BindView(R.id.sold)
    TextView sold;
    @BindView(R.id.buy)
    Button buy;
    @BindView(R.id.coordinator)
    CoordinatorLayout coordinator;
    /**
     * Slides for the pager. getImages rebuilds this list each time a non-null car is emitted.
     */
    private ArrayList<ImageSlideModel> imageModelArrayList;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.cmv_ph)
    TextView cmv_ph;
    @BindView(R.id.mkvalue)
    TextView mkvalue;
    @BindView(R.id.ead_ph)
    TextView ead_ph;
    @BindView(R.id.ead)
    TextView ead;
    @BindView(R.id.ecc_ph)
    TextView ecc_ph;
    @BindView(R.id.ecc)
    TextView ecc;
    @BindView(R.id.erc_ph)
    TextView erc_ph;
    @BindView(R.id.erc)
    TextView erc;
    @BindView(R.id.call)
    Button call;
    @BindView(R.id.sendMail)
    Button sendMail;

    /**
     * Share item cached by onCreateOptionsMenu so that init2 can show it once a car is loaded. It
     * stays null until the options menu has been created.
     */
    MenuItem share_menu;
    @BindView(R.id.empty_text)
    LinearLayout empty_text;
    @BindView(R.id.layout)
    LinearLayout layout;
    /**
     * Holds the last status panel inflated by setBuyNow, setOnSail or setOnGround.
     */
    View v;
    /**
     * Car status parsed by init2. onClick and makeOrder's getParams both switch on it, so it must
     * be set before the buy button does anything.
     */
    private int status;
    Storage storage;
    /**
     * Confirmation sheet shown by the buy button. Its proceed button is the only path into
     * makeOrder.
     */
    BottomSheetDialog bottomSheetDialog;
    View sheetView;
    TextView text;
    /**
     * Plan and month pickers. Only setBuyNow assigns them, so they stay null for every other
     * status.
     */
    EditText payplan, paymonth;
    TextInputLayout tipayplan, tipaymonth;
    /**
     * First payment amount, posted as first_pay and handed to OrderInfo. setOnSail sets it to 70%
     * of the amount, setOnGround to the full amount, and a plan choice in setBuyNow to that plan's
     * share.
     */
    double fpay;
    /**
     * Plan code ("one", "two" or "three") and month count chosen in the status 1 panel. Until a
     * plan menu sets them, these defaults are what gets posted.
     */
    String plan = "", month = "0";
    @BindView(R.id.pager)
    ViewPager pager;
    CarDetails carDetails;
    @BindView(R.id.mainpage)
    LinearLayout mainpage;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.error)
    LinearLayout error;
    @BindView(R.id.errtext)
    TextView errtext;
    @BindView(R.id.btn_retry)
    Button btn_retry;
    /**
     * Supplies the car, loading and error LiveData. Each getCar call starts a fetch that feeds all
     * three.
     */
    CarDetailsViewModel viewModel;
    Timer swipeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // ButterKnife assigns the annotated fields here. Every @BindView field is null before this
        // line, so all view work must come after it.
        ButterKnife.bind(this);
        storage = new Storage(this);
        bottomSheetDialog = new BottomSheetDialog(this);
        // The sheet is inflated once and reused. Cancel and proceed only hide it, so the same
        // dialog appears again on the next buy tap.
        sheetView = getLayoutInflater().inflate(R.layout.bottom_dialog, null);
        bottomSheetDialog.setContentView(sheetView);
        Button cancel = sheetView.findViewById(R.id.cancel);
        Button proceed = sheetView.findViewById(R.id.proceed);

        cancel.setOnClickListener((view) -> bottomSheetDialog.hide());
        proceed.setOnClickListener((view) -> {
            bottomSheetDialog.hide();
            makeOrder();
        });
        // The view model is scoped to this activity, so it survives configuration changes. An
        // observer attached here receives the latest value already held.
        viewModel = ViewModelProviders.of(this).get(CarDetailsViewModel.class);
        viewModel.getCarDetailsObservable().observe(this, carDetails -> {
            if (carDetails != null) {
                CarDetailsUI.this.carDetails = carDetails;
                // The order matters. The image list must exist before init builds the adapter and
                // page count, and init2 stores status before setStatus adds the panel.
                // Integer.parseInt throws on a non-numeric status.
                imageModelArrayList = getImages();
                init();
                init2();
                mainpage.setVisibility(View.VISIBLE);
                setStatus(Integer.parseInt(carDetails.getStatus()));

            } else {
                // A null car means nothing was found, so only the empty panel is shown.
                mainpage.setVisibility(View.GONE);
                empty_text.setVisibility(View.VISIBLE);
                error.setVisibility(View.GONE);
            }

        });
        // Field initializers run before onCreate, so these observer fields are already assigned
        // here.
        viewModel.getIsLoading().observe(this, isLoading);
        viewModel.getErrMessage().observe(this, errMessage);

        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (swipeTimer != null) swipeTimer.cancel();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is reused for a new intent, setIntent makes later getIntent calls see
        // the new extras.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Chooses the panel by status. 1 adds the buy-now plans, 2 the two-part payment and 3 the full
     * price. 4 hides buy and shows sold, and any other value adds nothing.
     */
    private void setStatus(int status) {
        // The previous car's panel goes before the new one is added.
        if (v != null) ((ViewGroup) findViewById(R.id.layout)).removeView(v);
        switch (status) {
            case 1:
                setBuyNow();
                break;
            case 2:
                setOnSail();
                break;
            case 3:
                setOnGround();
                break;
            case 4:
                setSold();
                break;
            default:
        }
    }

    /**
     * A non-null message hides every other panel, including the progress bar, and shows the text
     * with the retry button. Null messages are ignored.
     */
    Observer<String> errMessage = message -> {
        if (message != null) {
            mainpage.setVisibility(View.GONE);
            empty_text.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            errtext.setText(message);
            error.setVisibility(View.VISIBLE);
        }
    };
    /**
     * While loading, every content panel is hidden. When loading ends only the progress bar is
     * hidden, and the data or error observer decides what appears next.
     */
    Observer<Boolean> isLoading = loading -> {
        if (loading != null) {
            if (loading) {
                progress.setVisibility(View.VISIBLE);
                mainpage.setVisibility(View.GONE);
                error.setVisibility(View.GONE);
                empty_text.setVisibility(View.GONE);
            } else {
                progress.setVisibility(View.GONE);
            }
        }
    };

    public void setSold() {
        buy.setVisibility(View.GONE);
        sold.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates the buy-now panel with a price for each plan and wires up the plan and month
     * pickers. With an amount of 1,000,000 it shows 950,000 for one payment, 700,000 and 300,000
     * for the two parts, and 500,000 as the pay-small-small deposit. The "#,###,###" formatter
     * drops the fraction and groups thousands with commas.
     */
    public void setBuyNow() {
        v = getLayoutInflater().inflate(R.layout.onbuylayout, null);
        LinearLayout otp = v.findViewById(R.id.otp);
        LinearLayout paygo = v.findViewById(R.id.paygo);
        LinearLayout paysmall = v.findViewById(R.id.paysmall);
        LinearLayout monthly = v.findViewById(R.id.monthly);
        tipayplan = v.findViewById(R.id.tipayplan);
        tipaymonth = v.findViewById(R.id.tipaymonth);
        payplan = v.findViewById(R.id.payplan);
        paymonth = v.findViewById(R.id.paymonth);

        TextView price1 = v.findViewById(R.id.price1);
        TextView price2 = v.findViewById(R.id.price2);
        TextView price3 = v.findViewById(R.id.price3);
        TextView price5 = v.findViewById(R.id.price5);
        TextView price2_perc = v.findViewById(R.id.price2_perc);
        TextView price3_perc = v.findViewById(R.id.price3_perc);
        TextView price6 = v.findViewById(R.id.price6);
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        price1.setText(String.format("%s%s", "₦", formatter.format(Double.parseDouble(carDetails.getAmount()) * 0.95)));
        price2_perc.setText("70%");
        price3_perc.setText("30%");
        price2.setText(String.format("%s%s", "₦", formatter.format(Double.parseDouble(carDetails.getAmount()) * 0.70)));
        price3.setText(String.format("%s%s", "₦", formatter.format(Double.parseDouble(carDetails.getAmount()) * 0.30)));
        price5.setText(String.format("%s%s", "₦", formatter.format(Double.parseDouble(carDetails.getAmount()) * 0.50)));

        // Choosing any plan resets month to "0", so a month picked earlier is not posted with a
        // different plan. Only pay small small clears the month field text, which forces a new
        // month choice before the buy check passes.
        payplan.setOnClickListener(v -> {
            PopupMenu popupMenu = new PopupMenu(CarDetailsUI.this, v);
            popupMenu.getMenuInflater().inflate(R.menu.payplan, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(menuItem -> {
                month = "0";

                // Each plan sets its label, fpay and plan code together. onClick recognises pay
                // small small by this exact label, so changing the text here also changes that
                // check.
                switch (menuItem.getItemId()) {
                    case R.id.otp:
                        payplan.setText("One Time Payment (5% Discount)");
                        fpay = Double.parseDouble(carDetails.getAmount()) * 0.95;
                        plan = "one";
                        otp.setVisibility(View.VISIBLE);
                        paygo.setVisibility(View.GONE);
                        paysmall.setVisibility(View.GONE);
                        return true;
                    case R.id.paygo:
                        payplan.setText("Pay As You Go");
                        fpay = Double.parseDouble(carDetails.getAmount()) * 0.70;
                        plan = "two";
                        otp.setVisibility(View.GONE);
                        paygo.setVisibility(View.VISIBLE);
                        paysmall.setVisibility(View.GONE);
                        return true;
                    case R.id.paysmall:
                        payplan.setText("Pay Small Small");
                        fpay = Double.parseDouble(carDetails.getAmount()) * 0.50;
                        paymonth.setText(null);
                        plan = "three";
                        otp.setVisibility(View.GONE);
                        paygo.setVisibility(View.GONE);
                        paysmall.setVisibility(View.VISIBLE);
                        return true;
                }
                return false;
            });


            popupMenu.show();
        });
        // The monthly instalment is half the amount plus a fee percentage of the full amount,
        // divided by the months. For 1,000,000 over 3 months: (500,000 + 20,000) / 3 = 173,333.33,
        // shown as 173,333. Over 6 months: (500,000 + 120,000) / 6, shown as 103,333.
        paymonth.setOnClickListener(v -> {
            PopupMenu popupMenu = new PopupMenu(CarDetailsUI.this, v);
            popupMenu.getMenuInflater().inflate(R.menu.paymonth, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    monthly.setVisibility(View.VISIBLE);

                    // Clears the "select a month" error that onClick sets, once a month has been
                    // picked.
                    tipaymonth.setErrorEnabled(false);
                    switch (menuItem.getItemId()) {
                        case R.id.month3:
                            paymonth.setText("3 Months (2% Fee)");
                            month = "3";
                            Double price = (Double.parseDouble(carDetails.getAmount()) * 0.50 + Double.parseDouble(carDetails.getAmount()) * 0.02) / 3;
                            price6.setText(String.format("%s%s", "₦", formatter.format(price)));
                            return true;

                        case R.id.month4:
                            paymonth.setText("4 Months (4.5% Fee)");
                            month = "4";
                            Double price1 = (Double.parseDouble(carDetails.getAmount()) * 0.50 + Double.parseDouble(carDetails.getAmount()) * 0.045) / 4;
                            price6.setText(String.format("%s%s", "₦", formatter.format(price1)));
                            return true;
                        case R.id.month5:
                            paymonth.setText("5 Months (8% Fee)");
                            month = "5";
                            Double price2 = (Double.parseDouble(carDetails.getAmount()) * 0.50 + Double.parseDouble(carDetails.getAmount()) * 0.08) / 5;
                            price6.setText(String.format("%s%s", "₦", formatter.format(price2)));
                            return true;
                        case R.id.month6:
                            paymonth.setText("6 Months (12% Fee)");
                            month = "6";
                            Double price4 = (Double.parseDouble(carDetails.getAmount()) * 0.50 + Double.parseDouble(carDetails.getAmount()) * 0.12) / 6;
                            price6.setText(String.format("%s%s", "₦", formatter.format(price4)));
                            return true;

                    }
                    return false;
                }
            });


            popupMenu.show();
        });

        // The panel is inserted at index 0, so it sits above the layout's existing children.
        ViewGroup viewGroup = findViewById(R.id.layout);

        viewGroup.addView(v, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Status 2 panel. fpay is 70% of the amount and the remaining 30% is shown as the second
     * payment, so 1,000,000 gives 700,000 and 300,000.
     */
    public void setOnSail() {
        v = getLayoutInflater().inflate(R.layout.onsaillayout, null);
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        fpay = Double.parseDouble(carDetails.getAmount()) * 0.70;
        Double spay = Double.parseDouble(carDetails.getAmount()) * 0.30;
        TextView fprice = v.findViewById(R.id.fprice);
        TextView sprice = v.findViewById(R.id.sprice);
        fprice.setText(String.format("%s%s", "₦", formatter.format(fpay)));
        sprice.setText(String.format("%s%s", "₦", formatter.format(spay)));
        ViewGroup viewGroup = findViewById(R.id.layout);
        viewGroup.addView(v, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Status 3 panel. fpay is the full amount, shown with the ₦ prefix.
     */
    public void setOnGround() {
        v = getLayoutInflater().inflate(R.layout.ongroundlayout, null);
        TextView price = v.findViewById(R.id.price);
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        fpay = Double.parseDouble(carDetails.getAmount());
        price.setText(String.format("%s%s", "₦", formatter.format(fpay)));
        ViewGroup viewGroup = findViewById(R.id.layout);
        viewGroup.addView(v, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Routes the bound buttons. Before the confirmation sheet opens, buy requires a login, and for
     * status 1 it also requires a chosen plan, plus a month when the plan is pay small small. For
     * status 4 or an unknown status, buy does nothing.
     */
    @OnClick({R.id.buy, R.id.call, R.id.sendMail, R.id.vin, R.id.btn_retry})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_retry:
                // Requests the same stock id again, and the loading and error observers redraw the
                // panels.
                viewModel.getCar(stock_id);
                break;
            case R.id.buy:
                if (storage.isLoggedIn()) {

                    switch (status) {
                        case 1:
                            // A missing plan shows a snackbar. A missing month for pay small small
                            // puts the error on the month field instead.
                            if (TextUtils.isEmpty(payplan.getText())) {
                                Snackbar snackbar = Snackbar.make(coordinator, "Select Payment Plan", Snackbar.LENGTH_LONG);
                                snackbar.show();
                            } else if (payplan.getText().toString().equalsIgnoreCase("pay small small")) {
                                if (TextUtils.isEmpty(paymonth.getText())) {
                                    tipaymonth.setError("select a month");
                                } else {
                                    bottomSheetDialog.show();
                                }
                            } else {
                                bottomSheetDialog.show();
                            }
                            break;
                        case 2:
                            bottomSheetDialog.show();
                            break;
                        case 3:
                            bottomSheetDialog.show();
                            break;
                    }
                } else {
                    askLogin();

                }

                break;
            case R.id.call:
                preCall();
                break;
            case R.id.sendMail:
                sendMail();
                break;
            case R.id.vin:
                // Tapping the VIN only matters when logged out, where it offers the login dialog.
                // Logged-in users already see the VIN.
                if (!storage.isLoggedIn()) {
                    askLogin();
                }
                break;
        }
    }

    /**
     * Shows a non-cancellable dialog offering login, cancel or registration. The current stock id
     * goes to Login or Register under the "carDetails" extra.
     */
    private void askLogin() {
        AlertDialog.Builder loginAlert = new AlertDialog.Builder(this);
        loginAlert.setTitle("You are not logged in");
        loginAlert.setMessage("To view this you have to be logged in");
        loginAlert.setCancelable(false);
        loginAlert.setPositiveButton("Login Now",
                (dialog, which) -> {
                    Intent login1 = new Intent(CarDetailsUI.this, Login.class);
                    login1.putExtra("carDetails", stock_id);
                    startActivity(login1);
                });

        loginAlert.setNegativeButton("Cancel",
                (dialog, which) -> dialog.cancel());

        loginAlert.setNeutralButton("Register Now",
                (dialog, which) -> {
                    Intent register = new Intent(CarDetailsUI.this, Register.class);
                    register.putExtra("carDetails", stock_id);
                    startActivity(register);
                });
        loginAlert.create().show();
    }

    /**
     * Opens a chooser for a mail to the support recipient. No subject or body is filled in.
     */
    private void sendMail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@autodealer.example"});
        startActivity(Intent.createChooser(intent, "Send email"));
    }

    /**
     * Request code for CALL_PHONE. onRequestPermissionsResult matches on it to resume the call.
     */
    static final int CALL_PERMISSION = 1;

    private void preCall() {

        // From API 23 CALL_PHONE is granted at runtime, so the call waits for permitted. Older
        // versions grant it at install time, so they call directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permitted()) {
                makeCall();
            }

        } else {
            makeCall();
        }
    }

    /**
     * Returns true only when CALL_PHONE is already granted. Otherwise it requests the permission
     * and returns false, showing a toast first when a rationale is due. The user's answer arrives
     * later in onRequestPermissionsResult.
     */
    private boolean permitted() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CALL_PHONE)) {
                Toast.makeText(CarDetailsUI.this, "Permission needed to call", Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PERMISSION);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PERMISSION);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case CALL_PERMISSION: {
                // An empty grantResults means the request was interrupted, and it is handled the
                // same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    makeCall();
                } else {
                    Toast.makeText(CarDetailsUI.this, "unable to dial phone number, permission needed", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    private void makeCall() {
        // ACTION_CALL dials without asking the user and needs CALL_PHONE, so the grant is checked
        // again just before starting it.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:08000000000"));
        if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            startActivity(callIntent);
        } else {
            Toast.makeText(this, "Permission needed to be granted to make call", Toast.LENGTH_LONG).show();
            if (permitted()) {
                makeCall();
            }
        }


    }

    /**
     * Always returns eight slides, one per image getter, in the order of the getters.
     */
    public ArrayList<ImageSlideModel> getImages() {
        ArrayList<ImageSlideModel> image = new ArrayList<>();
        image.add(new ImageSlideModel(carDetails.getImage_1()));
        image.add(new ImageSlideModel(carDetails.getImage_2()));
        image.add(new ImageSlideModel(carDetails.getImage_3()));
        image.add(new ImageSlideModel(carDetails.getImage_4()));
        image.add(new ImageSlideModel(carDetails.getImage_5()));
        image.add(new ImageSlideModel(carDetails.getImage_6()));
        image.add(new ImageSlideModel(carDetails.getImage_7()));
        image.add(new ImageSlideModel(carDetails.getImage_8()));
        return image;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.car_menu, menu);
        share_menu = menu.findItem(R.id.share);
        share_menu.setVisible(carDetails != null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // When this activity is the task root, for example after opening from a link,
                // going up starts MainActivity and finishes instead of leaving the app.
                if (isTaskRoot()) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                } else {
                    super.onBackPressed();
                }
                return true;
            case R.id.share:
                // Shares a plain-text link ending in the car id. The subject is used by apps that
                // read EXTRA_SUBJECT.
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://autodealer.example/cars/item/" + carDetails.getCarId());
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Check this car out!");
                startActivity(Intent.createChooser(shareIntent, "Share this car with"));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back follows the same task-root rule as the home button.
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sets up the image pager and its indicator, then advances the pager automatically. The
     * TimerTask runs on a timer thread, so it posts Update to a Handler created here on the main
     * thread, where pager changes must happen.
     */
    public void init() {

        pager.setAdapter(new SlideImageAdapter(carDetails.getUploader(), this, imageModelArrayList));
        indicator.setViewPager(pager);

        final float density = getResources().getDisplayMetrics().density;
        // Sets the indicator radius to 5 dp, converted to pixels using the screen density.
        indicator.setRadius(5 * density);

        NUM_PAGES = imageModelArrayList.size();

        // Auto start of viewpager
        final Handler handler = new Handler();
        // Shows currentPage and then increments it, wrapping to 0 when it reaches NUM_PAGES. With
        // eight slides the pager moves 0, 1, …, 7 and back to 0.
        final Runnable Update = () -> {
            if (currentPage == NUM_PAGES) {
                currentPage = 0;
            }
            pager.setCurrentItem(currentPage++, true);
        };

        // A car shown again replaces the previous car's timer.
        if (swipeTimer != null) swipeTimer.cancel();
        swipeTimer = new Timer();
        // The first swipe comes after 3000 ms, then one every 3000 ms.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Manual swipes update currentPage, so the auto-swipe continues from the page the
                // user chose.
                currentPage = position;

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });
    }

    /**
     * Fills the text fields and stores status. Amounts are parsed with Double.parseDouble, which
     * throws on null or non-numeric strings. Each status reads only the figures it shows: 1 reads
     * ecc, 2 reads ecc, ctv and erc, and 3 reads erc and ctv. Status 4 leaves those fields as the
     * layout defines them.
     */
    public void init2() {
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        status = Integer.parseInt(carDetails.getStatus());
        // Share is shown only once a car is present. If the menu does not exist yet, the reference
        // is null and onCreateOptionsMenu shows it when the menu is made.
        if (share_menu != null) {
            share_menu.setVisible(true);
        }
        carname.setText(carDetails.getName());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(carDetails.getName());
        }
        stockid.setText(String.format("%s%s", "Stock #:", carDetails.getCarId()));
        double biddingPrice = Double.parseDouble(carDetails.getAmount());
        price.setText(String.format("%s%s", "₦", formatter.format(biddingPrice)));

        switch (status) {
            case 1:
                //buynow
                double ecc_2 = Double.parseDouble(carDetails.getEcc());
                ecc.setText(String.format("%s%s", "₦", formatter.format(ecc_2)));
                ead.setText("45 days from purchase");
                erc.setVisibility(View.GONE);
                erc_ph.setVisibility(View.GONE);
                mkvalue.setVisibility(View.GONE);
                cmv_ph.setVisibility(View.GONE);

                break;
            case 2:
                //onsail

                ead.setText(carDetails.getEad());
                //getting ecc
                double ecc_OnSail = Double.parseDouble(carDetails.getEcc());
                ecc.setText(String.format("%s%s", "₦", formatter.format(ecc_OnSail)));
                //getting ctv
                double ctv = Double.parseDouble(carDetails.getCtv());
                mkvalue.setText(String.format("%s%s", "₦", formatter.format(ctv)));
                //getting erc value
                double erc_OnSail = Double.parseDouble(carDetails.getErc());
                erc.setText(String.format("%s%s", "₦", formatter.format(erc_OnSail)));

                break;
            case 3:
                //onground
                ecc.setVisibility(View.GONE);
                ecc_ph.setVisibility(View.GONE);
                ead.setVisibility(View.GONE);
                ead_ph.setVisibility(View.GONE);
                //getting erc
                double erc_OnGround = Double.parseDouble(carDetails.getErc());
                erc.setText(String.format("%s%s", "₦", formatter.format(erc_OnGround)));
                //getting ctv
                double ctv_OnGround = Double.parseDouble(carDetails.getCtv());
                mkvalue.setText(String.format("%s%s", "₦", formatter.format(ctv_OnGround)));


                break;


        }
        make.setText(carDetails.getMake());
        // Guests see a masked VIN, and tapping it then calls askLogin.
        if (storage.isLoggedIn()) {
            vin.setText(carDetails.getVin());
        } else {
            SpannableString ss = new SpannableString("****** (login to view)");
            ForegroundColorSpan fcsBlue = new ForegroundColorSpan(Color.BLUE);
            String word = "****** (login to view)";
            // colour the "(login to view)" part, after the mask and its space
            ss.setSpan(fcsBlue, 7, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            vin.setText(ss);
        }
        btype.setText(carDetails.getBody());
        fuel.setText(carDetails.getFuel());
        airbag.setText(carDetails.getAirbags());
        model.setText(carDetails.getModel());
        damage.setText(carDetails.getDamage());
        trans.setText(carDetails.getTransmission());
        key.setText(carDetails.getCarKeys());
        // Cylinder and odometer values get their unit text appended.
        cylinder.setText(String.format("%s%s", carDetails.getCylinder(), " Cylinders"));
        mileage.setText(String.format("%s%s", carDetails.getOdometer(), "mi"));
        rundrive.setText(carDetails.getRun());
    }

    /**
     * Shows a blocking progress dialog and posts the order through Volley. On success it opens
     * OrderInfo with the raw response and fpay.
     */
    public void makeOrder() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest createOrder = new StringRequest(Request.Method.POST, "https://autodealer.example/mobile/listcar.php",
                response -> {

                    progressDialog.dismiss();
                    Intent order = new Intent(this, OrderInfo.class);
                    order.putExtra("info", response);
                    order.putExtra("fpay", fpay);
                    startActivity(order);
                },
                error -> {

                    // Only the five Volley error types listed here produce a toast; any error
                    // closes the progress dialog.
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

                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    }

                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mode", "order");
                params.put("first_pay", Double.toString(fpay));
                params.put("user_id", storage.getID());
                params.put("stock_id", carDetails.getCarId());
                params.put("order_note", "");
                params.put("car_status", carDetails.getStatus());
                switch (status) {
                    case 1:
                        params.put("pay_plan", plan);
                        params.put("month", month);
                        break;
                    case 2:
                        params.put("pay_plan", plan);
                        params.put("month", month);
                        break;
                    case 3:
                        params.put("pay_plan", plan);
                        params.put("month", month);
                        break;
                }
                params.put("car_name", carDetails.getName());
                return params;
            }
        };

        // 20-second initial timeout, one retry, backoff multiplier 1.
        createOrder.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request joins the queue held by MySingleton.
        MySingleton.getInstance(this).addToRequestQueue(createOrder);
    }

    private void handleIntent(Intent intent) {

        // An explicit stock_id extra takes priority. Otherwise a VIEW intent with a URI uses its
        // last path segment as the id, so a link ending in /item/ABC123 loads ABC123. Any other
        // intent loads nothing.
        if (intent.getStringExtra("stock_id") != null) {
            stock_id = intent.getStringExtra("stock_id");
            viewModel.getCar(stock_id);
        } else {
            String appLinkAction = intent.getAction();
            Uri appLinkData = intent.getData();
            if (Intent.ACTION_VIEW.equals(appLinkAction) && appLinkData != null) {
                stock_id = appLinkData.getLastPathSegment();
                viewModel.getCar(stock_id);

            }
        }
    }


}
