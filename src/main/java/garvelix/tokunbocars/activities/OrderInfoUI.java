/*
 * Loads one order by id through OrderInfoViewModel and switches between a loading spinner, the
 * order page, an empty state and an error panel. onCreate binds the views, takes the order id from
 * the Intent, attaches three LiveData observers and then asks the view model to fetch. The order
 * observer stores the result in orderInfo and calls setup to fill the labels. The click handler
 * opens car details or invoices using orderInfo, and the retry button repeats the fetch with the
 * same id.
 */
package garvelix.tokunbocars.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import garvelix.tokunbocars.R;
import garvelix.tokunbocars.models.CarDetails;
import garvelix.tokunbocars.models.OrderInfoViewModel;
import garvelix.tokunbocars.storage.Storage;

import java.text.DecimalFormat;

public class OrderInfoUI extends AppCompatActivity
{
    @BindView(R.id.carname)
    TextView carname;
    @BindView(R.id.fname)
    TextView fname;
    @BindView(R.id.purdate)
    TextView purdate;
    @BindView(R.id.stockid)
    TextView stockid;
    @BindView(R.id.orderid)
    TextView orderid;
    @BindView(R.id.payplan)
    TextView payplan;
    @BindView(R.id.view)
    Button view;
    @BindView(R.id.status1)
    TextView status1;
    @BindView(R.id.view_invoice)
    Button view_invoice;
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
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.price)
    TextView price;
    private OrderInfoViewModel viewModel;
    Storage storage;
    garvelix.tokunbocars.models.OrderInfo orderInfo;
    /**
     * Stays "" when the Intent has no "order_id", and that empty id is then what both the first
     * fetch and retry send.
     */
    private String order_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info_ui);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Order Information: " + getIntent().getStringExtra("order_id"));

        ButterKnife.bind(this);

        storage = new Storage(this);

        viewModel = ViewModelProviders.of(this).get(OrderInfoViewModel.class);

        if (getIntent().getStringExtra("order_id") != null)
        {
            order_id = getIntent().getStringExtra("order_id");
        }

        // Observers are registered with this activity as lifecycle owner, so updates reach them
        // only while it is started and stop when it is destroyed.
        viewModel.getOrderInfoObservable().observe(this, info ->
        {
            if (info != null)
            {
                orderInfo = info;
                setup();
                mainpage.setVisibility(View.VISIBLE);
            }
            else
            {
                // A null result means no order came back: the empty state replaces both the page
                // and any error panel.
                mainpage.setVisibility(View.GONE);
                empty_text.setVisibility(View.VISIBLE);
                error.setVisibility(View.GONE);
            }
        });
        viewModel.getIsLoading().observe(this, isLoading);
        viewModel.getErrMessage().observe(this, errMessage);
        // Starts the request; results arrive through the three observers above rather than as a
        // return value.
        viewModel.getOrderInfo(order_id);
    }

    /**
     * Requires orderInfo to be set; it is called only from the order observer after a non-null
     * result.
     */
    private void setup()
    {
        fname.setText(storage.getFname());

        String car_name = orderInfo.getCar_name();
        SpannableString ss = new SpannableString(car_name);
        // The bold span covers the whole car name and is joined after the plain prefix, so only
        // the name is drawn bold.
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, car_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        carname.setText(TextUtils.concat("purchase of ", ss));

        //Format decimal
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        // The price arrives as a string; "2500000.5" parses and, with no fraction digits and
        // half-even rounding, shows as the currency sign followed by 2,500,000.
        double amount = Double.parseDouble(orderInfo.getPrice());

        price.setText(String.format("%s%s", "\u20A6", formatter.format(amount)));

        // Only the colour of status is set here, while the status text goes into status1; the
        // match ignores case, so "TRANSACTION COMPLETED" is also green, and any other text gets
        // the accent colour.
        if (orderInfo.getStatus().equalsIgnoreCase("Transaction completed"))
            status.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
        else
            status.setTextColor(getResources().getColor(R.color.colorAccent));

        // Plan codes other than "one", "two" and "three" leave payplan with its layout text. The
        // month count for "three" comes from the order's month.
        switch (orderInfo.getPay_plan())
        {
            case "one":
                payplan.setText("One Time Payment(5% Discount)");
                break;
            case "three":
                String month = "(" + orderInfo.getMonth() + ") months";
                payplan.setText(String.format("%s%s", "Pay Small Small ", month));
                break;
            case "two":
                payplan.setText("Pay As You Go");
                break;
        }

        purdate.setText(orderInfo.getOrder_date());
        stockid.setText(orderInfo.getStock_id());
        orderid.setText(orderInfo.getOrder_id());
        status1.setText(orderInfo.getStatus());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        //Set actions for toolbar back button
        if (id == android.R.id.home)
        {
            // android.R.id.home is the toolbar's up arrow enabled in onCreate, and it behaves like
            // the back key.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.view, R.id.view_invoice, R.id.btn_retry})
    void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.view:
                CarDetails carDetails = getIntent().getParcelableExtra("CarDetails");
                Intent intent = new Intent(this, CarDetailsUI.class);
                // Both the car and invoice screens take their ids from orderInfo, so these buttons
                // rely on an order having been loaded by the observer.
                intent.putExtra("stock_id", orderInfo.getStock_id());
                startActivity(intent);
                break;
            case R.id.view_invoice:
                Intent invoice = new Intent(this, Invoices.class);
                invoice.putExtra("order_id", orderInfo.getOrder_id());
                startActivity(invoice);
                break;
            case R.id.btn_retry:
                // Retry reuses the id read in onCreate; the loading observer hides the error panel
                // while the new request runs.
                viewModel.getOrderInfo(order_id);
                break;
        }
    }

    /**
     * Error message listener
     */

    Observer<String> errMessage = s ->
    {
        // Null messages are ignored, so clearing the error value does not hide the panel; only a
        // new loading state does that.
        if (s != null)
        {
            mainpage.setVisibility(View.GONE);
            empty_text.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            errtext.setText(s);
            error.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Loading message listener
     */
    Observer<Boolean> isLoading = b ->
    {
        if (b != null)
        {
            // While loading, every other panel is hidden; when loading ends only the spinner is
            // hidden, and the order or error observer decides what shows next.
            if (b)
            {
                progress.setVisibility(View.VISIBLE);
                mainpage.setVisibility(View.GONE);
                error.setVisibility(View.GONE);
                empty_text.setVisibility(View.GONE);
            }
            else
            {
                progress.setVisibility(View.GONE);
            }
        }
    };
}
