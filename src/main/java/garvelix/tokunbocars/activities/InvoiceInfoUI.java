/*
 * Shows one invoice, fetched through InvoiceInfoViewModel for the invoice_id passed in the
 * launching intent, and lets the user open the car, pay, retry or download the invoice PDF.
 * onCreate binds the views and attaches three observers for invoice data, the loading flag and the
 * error message, which switch between the main, empty, progress and error panels; only then does
 * it start the fetch. The loaded invoice is kept in invoiceInfo, which setup(), the click handlers
 * and the download all read, so they assume the data observer has already delivered a non-null
 * invoice. Downloading passes a storage permission check and then goes to DownloadManager. A
 * receiver registered only while the screen is resumed shows a toast when that download finishes.
 */
package garvelix.tokunbocars.activities;

import android.Manifest;
import android.app.DownloadManager;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import garvelix.tokunbocars.R;
import garvelix.tokunbocars.models.InvoiceInfo;
import garvelix.tokunbocars.models.InvoiceInfoViewModel;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceInfoUI extends AppCompatActivity {

    @BindView(R.id.mainpage)
    LinearLayout mainpage;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.empty_text)
    LinearLayout empty_text;
    @BindView(R.id.errtext)
    TextView errtext;
    @BindView(R.id.error)
    LinearLayout error;
    @BindView(R.id.btn_retry)
    Button btn_retry;

    /**
     * Filled from the intent extra in onCreate. If the extra is absent it keeps its initial value,
     * which is still sent to the first fetch and to every retry.
     */
    private String invoice_id = "";

    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.carname)
    TextView carname;
    @BindView(R.id.purdate)
    TextView purdate;
    @BindView(R.id.duedate)
    TextView duedate;
    @BindView(R.id.stockid)
    TextView stockid;
    @BindView(R.id.orderid)
    TextView orderid;
    @BindView(R.id.invoiceid)
    TextView invoiceid;
    @BindView(R.id.paymeth)
    TextView paymeth;
    @BindView(R.id.ref)
    TextView ref;
    @BindView(R.id.status1)
    TextView status1;

    InvoiceInfoViewModel viewModel;
    private InvoiceInfo invoiceInfo;


    DownloadManager downloadManager;
    /**
     * Holds the id returned by the last enqueue. onComplete compares each completion broadcast
     * against it, so only the most recent download triggers the toast.
     */
    long download_ref_id;
    @BindView(R.id.view)
    Button view;
    @BindView(R.id.download)
    Button download;
    @BindView(R.id.proceed)
    Button proceed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_info_ui);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (getIntent().getStringExtra("invoice_id") != null) {
            getSupportActionBar().setTitle("Invoice Information: " + getIntent().getStringExtra("invoice_id"));
            invoice_id = getIntent().getStringExtra("invoice_id");
        }

        // Must follow setContentView, because binding looks the fields up in the activity's
        // window, and the observers below write to these fields.
        ButterKnife.bind(this);
        viewModel = ViewModelProviders.of(this).get(InvoiceInfoViewModel.class);
        // A non-null invoice is stored before setup() runs, because setup() and the click handlers
        // read it from the field. A null value shows the empty panel instead of the main one.
        viewModel.getInvoiceInfoObservable().observe(this, (InvoiceInfo info) -> {
            if (info != null) {
                this.invoiceInfo = info;
                setup();
                mainpage.setVisibility(View.VISIBLE);
            } else {
                mainpage.setVisibility(View.GONE);
                empty_text.setVisibility(View.VISIBLE);
                error.setVisibility(View.GONE);
            }
        });
        viewModel.getIsLoading()
                .observe(this, isLoading);
        viewModel.getErrMessage()
                .observe(this, errMessage);

        viewModel.getInvoiceInfo(invoice_id);
    }

    private void setup() {

        // Bolds the whole car name by spanning it from 0 to its length, then puts plain text in
        // front, so the line reads "purchase of" followed by the bold name.
        String car_name = invoiceInfo.getCar_name();
        SpannableString spannableString =new SpannableString(car_name);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, car_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        carname.setText(TextUtils.concat("purchase of ", spannableString));
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        double pamount = Double.parseDouble(invoiceInfo.getPay_amount());
        price.setText(String.format("%s%s", "\u20A6", formatter.format(pamount)));

        // Any status other than "paid", in any letter case, counts as unpaid and gets the accent
        // color and a visible proceed button, so only unpaid invoices offer payment.
        if (invoiceInfo.getPay_status().equalsIgnoreCase("paid")) {
            status.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
            proceed.setVisibility(View.GONE);
        } else {
            status.setTextColor(getResources().getColor(R.color.colorAccent));
            proceed.setVisibility(View.VISIBLE);
        }
        purdate.setText(invoiceInfo.getDate());
        duedate.setText(invoiceInfo.getDue_date());
        invoiceid.setText(invoiceInfo.getInvoice_id());
        stockid.setText(invoiceInfo.getStock_id());
        orderid.setText(invoiceInfo.getOrder_id());
        status1.setText(invoiceInfo.getPay_status());
        paymeth.setText(invoiceInfo.getPay_meth());
        ref.setText(invoiceInfo.getPay_ref());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.view, R.id.download, R.id.proceed, R.id.btn_retry})
    void onClick(View view) {
        // One handler serves the four bound buttons and tells them apart by the clicked view's id.
        // The first three read invoiceInfo, so they rely on a loaded invoice.
        switch (view.getId()) {
            case R.id.view:
                Intent intent = new Intent(this, CarDetailsUI.class);
                intent.putExtra("stock_id", invoiceInfo.getStock_id());
                startActivity(intent);
                break;

            case R.id.download:
                downloadInvoice();
                break;

            case R.id.proceed:
                gotoPayment();
                break;

            case R.id.btn_retry:
                viewModel.getInvoiceInfo(invoice_id);
                break;
        }
    }

    /**
     * Passes the three ids as one JSON string under "info" and the amount as a double under
     * "fpay". If building the JSON throws, the stack trace is printed and the payment screen is
     * not opened.
     */
    private void gotoPayment() {
        Intent intent = new Intent(this, PaymentDetails.class);
        JSONObject object = new JSONObject();
        try {
            object.put("invoice_id", invoiceInfo.getInvoice_id());
            object.put("order_id", invoiceInfo.getOrder_id());
            object.put("stock_id", invoiceInfo.getStock_id());

            intent.putExtra("info", object.toString());
            intent.putExtra("fpay", Double.parseDouble(invoiceInfo.getPay_amount()));

            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered in onResume and removed in onPause.
        registerReceiver(onComplete, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // While paused no receiver is registered, so a download that finishes in the background
        // produces no toast when the user returns.
        unregisterReceiver(onComplete);
    }

    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing id extra reads as -1. Any id other than download_ref_id, such as another
            // app's download, is ignored.
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            if (referenceId == download_ref_id) {
                Toast.makeText(InvoiceInfoUI.this, "download complete", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Request code that links requestPermissions in checkPermission to the answer in
     * onRequestPermissionsResult.
     */
    static final int WRITE_EXTERNAL_STORAGE_PERMISSION = 1;

    private void downloadInvoice() {
        // Runtime permission requests exist from API 23 (M). On older releases the storage
        // permission is granted at install, so the download starts straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission())
                proceedDownload();
        } else {
            proceedDownload();
        }
    }

    /**
     * Returns true only if the permission is already held. Otherwise it asks for it, showing a
     * toast first when the system says a rationale should be shown, and returns false so the
     * download waits for onRequestPermissionsResult.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (result != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "Permission needed to download invoice", Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WRITE_EXTERNAL_STORAGE_PERMISSION);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WRITE_EXTERNAL_STORAGE_PERMISSION);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == WRITE_EXTERNAL_STORAGE_PERMISSION) {
            // Only one permission is requested, so index 0 is its result. An empty array, as
            // happens when the request is interrupted, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                proceedDownload();
            } else {
                Toast.makeText(this, "unable to download invoice", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void proceedDownload() {
        // The order id fixes both the server path and the saved name: order "A12" downloads
        // invoice_A12.pdf and saves it as Invoice_A12.pdf in the public Downloads folder.
        final String order_id = invoiceInfo.getOrder_id();

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse("https://autodealer.example/assets/pdf/invoice_" + order_id + ".pdf");
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle("Invoice Download");
        request.setDescription("Downloading Invoice_" + order_id + ".pdf");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Invoice_" + order_id + ".pdf");

        download_ref_id = downloadManager.enqueue(request);
    }

    /**
     * A non-null message replaces every other panel with the error panel and its text. Null values
     * are ignored, so the last error stays visible until loading starts again.
     */
    Observer<String> errMessage = s -> {
        if (s != null) {
            mainpage.setVisibility(View.GONE);
            empty_text.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            errtext.setText(s);
            error.setVisibility(View.VISIBLE);
        }
    };

    /**
     * True hides all content panels behind the progress bar. False only hides the bar, leaving
     * whichever panel the data or error observer chose.
     */
    Observer<Boolean> isLoading = aBoolean -> {
        if (aBoolean != null) {
            if (aBoolean) {
                progress.setVisibility(View.VISIBLE);
                mainpage.setVisibility(View.GONE);
                error.setVisibility(View.GONE);
                empty_text.setVisibility(View.GONE);
            } else {
                progress.setVisibility(View.GONE);
            }
        }
    };
}
