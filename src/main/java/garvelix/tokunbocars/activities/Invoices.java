/*
 * Lists the user's invoices in a RecyclerView, fetched through InvoiceViewModel with the ID from
 * Storage and an optional order_id extra. The adapter's callbacks open the details screen, start
 * payment or download an invoice PDF. Three observers on the view model switch between the list,
 * empty text, progress bar and error panel, and also end the swipe-refresh spinner. Retry and
 * swipe-to-refresh repeat the same fetch with the same arguments. Downloads follow the same
 * permission and DownloadManager steps as the details screen, but take the order from
 * download_order_id, which the download callback sets first.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import garvelix.tokunbocars.adapters.InvoiceAdapter;
import garvelix.tokunbocars.models.Invoice;
import garvelix.tokunbocars.models.InvoiceViewModel;
import garvelix.tokunbocars.storage.Storage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Invoices extends AppCompatActivity {

    @BindView(R.id.empty_text)
    LinearLayout empty_text;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.errtext)
    TextView errtext;
    @BindView(R.id.error)
    LinearLayout error;
    @BindView(R.id.btn_retry)
    Button btn_retry;

    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;

    private Storage storage;

    private InvoiceViewModel invoiceModel;

    /**
     * getStringExtra returns null when the extra is absent, so this may be null rather than empty
     * when the fetch runs.
     */
    String order_id = "";
    // order of the invoice picked for download
    String download_order_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoices);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ButterKnife.bind(this);
        // The refresh spinner cycles through these four colors.
        swiperefresh.setColorSchemeColors(getResources().getColor(R.color.darker),
                getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.onground),
                getResources().getColor(R.color.onsail));
        swiperefresh.setOnRefreshListener(this::refreshInvoices);

        storage = new Storage(this);

        // The adapter starts with an empty list and is filled only by the invoice observer through
        // addItems.
        InvoiceAdapter adapter = new InvoiceAdapter(this, new ArrayList<>());
        recycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recycler.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(llm);

        adapter.setOnClickItemListener((position, invoice) -> moveToInvoiceInfo(invoice));

        adapter.setOnPayClickListener((position, invoice) -> gotoPayment(invoice));

        adapter.setOnDownloadClickListener((position, invoice) -> {
            // Stored in a field instead of being passed along, because when permission must first
            // be requested the download runs later from onRequestPermissionsResult, which has no
            // invoice at hand.
            download_order_id = invoice.getOrder_id();
            downloadInvoice();
        });

        invoiceModel = ViewModelProviders.of(this).get(InvoiceViewModel.class);
        invoiceModel.getInvoiceObservable().observe(this, (List<Invoice> invoices) -> {
            // Only a null list shows the empty text. A non-null list, even one with no items, goes
            // to the adapter and shows the recycler.
            if (invoices != null) {
                adapter.addItems(invoices);
                recycler.setVisibility(View.VISIBLE);
            } else {
                recycler.setVisibility(View.GONE);
                empty_text.setVisibility(View.VISIBLE);
                error.setVisibility(View.GONE);
            }
        });
        invoiceModel.getIsLoading()
                .observe(this, isLoading);
        invoiceModel.getErrMessage()
                .observe(this, errMessage);

        if (getIntent() != null) {
            order_id = getIntent().getStringExtra("order_id");
        }

        // The fetch starts after all observers are attached, so its first results reach the views.
        invoiceModel.getInvoices(storage.getID(), order_id);
    }


    @OnClick(R.id.btn_retry)
    public void onClick() {
        invoiceModel.getInvoices(storage.getID(), order_id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            super.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the same payload as the details screen: the three ids as a JSON string under "info"
     * and the amount as a double under "fpay". pay_amount must be numeric, or parseDouble throws.
     */
    private void gotoPayment(Invoice invoice) {
        Intent intent = new Intent(this, PaymentDetails.class);
        JSONObject object = new JSONObject();
        try {
            object.put("invoice_id", invoice.getInvoice_id());
            object.put("order_id", invoice.getOrder_id());
            object.put("stock_id", invoice.getStock_id());

            intent.putExtra("info", object.toString());
            intent.putExtra("fpay", Double.parseDouble(invoice.getPay_amount()));

            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the invoice id is passed. The details screen fetches the rest itself and uses the id in
     * its title.
     */
    private void moveToInvoiceInfo(Invoice invoice) {
        Intent intent = new Intent(this, InvoiceInfoUI.class);
        intent.putExtra("invoice_id", invoice.getInvoice_id());
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered only while resumed, so a download that finishes while this screen is paused
        // shows no toast.
        registerReceiver(onComplete, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with onResume.
        unregisterReceiver(onComplete);
    }

    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing id extra reads as -1. Completions of downloads other than the last one
            // enqueued here are ignored.
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            if (referenceId == download_ref_id) {
                Toast.makeText(Invoices.this, "download complete", Toast.LENGTH_SHORT).show();
            }
        }
    };

    static final int WRITE_EXTERNAL_STORAGE_PERMISSION = 1;
    DownloadManager downloadManager;
    /**
     * Set by each enqueue, so only the most recent download's completion triggers the toast.
     */
    long download_ref_id;

    private void downloadInvoice() {
        // From API 23 (M) the storage permission is asked for at run time. Earlier releases grant
        // it at install, so the download starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission())
                proceedDownload();
        } else {
            proceedDownload();
        }
    }

    /**
     * Returns true only if the permission is held. Otherwise it requests it, showing a toast first
     * when a rationale is due, and returns false, leaving the download to the permission callback.
     */
    private boolean checkPermission() {
        int result = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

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
            // One permission was requested, so index 0 is its answer. An empty array from an
            // interrupted request counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                proceedDownload();
            } else {
                Toast.makeText(this, "unable to download invoice", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * An error hides every other panel and also stops the swipe spinner, so a failed refresh does
     * not leave it turning.
     */
    Observer<String> errMessage = s -> {
        if (s != null) {
            recycler.setVisibility(View.GONE);
            empty_text.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            errtext.setText(s);
            error.setVisibility(View.VISIBLE);
            if (swiperefresh.isRefreshing()) swiperefresh.setRefreshing(false);
        }
    };

    /**
     * During a pull-to-refresh the swipe spinner already shows activity, so the progress bar stays
     * hidden and the current list stays visible; a plain load swaps the list for the progress bar.
     * Loading false hides the bar and stops the spinner.
     */
    Observer<Boolean> isLoading = aBoolean -> {
        if (aBoolean != null) {
            if (aBoolean) {
                if (!swiperefresh.isRefreshing()) {
                    progress.setVisibility(View.VISIBLE);
                    recycler.setVisibility(View.GONE);
                }
                error.setVisibility(View.GONE);
                empty_text.setVisibility(View.GONE);
            } else {
                progress.setVisibility(View.GONE);
                if (swiperefresh.isRefreshing()) swiperefresh.setRefreshing(false);
            }
        }
    };

    /**
     * A visible progress bar means a full load is already running, so the pull is cancelled
     * instead of starting a second fetch.
     */
    private void refreshInvoices() {
        if (progress.isShown()) swiperefresh.setRefreshing(false);
        else invoiceModel.getInvoices(storage.getID(), order_id);
    }

    /**
     * Reads download_order_id, which the download callback set. For example, order "A12" downloads
     * invoice_A12.pdf, titled "Invoice A12", and saves it as Invoice_A12.pdf in public Downloads.
     */
    private void proceedDownload() {
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse("https://autodealer.example/assets/pdf/invoice_" + download_order_id + ".pdf");
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle("Invoice " + download_order_id);
        request.setDescription("Downloading Invoice_" + download_order_id + ".pdf");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Invoice_" + download_order_id + ".pdf");

        download_ref_id = downloadManager.enqueue(request);
    }
}
