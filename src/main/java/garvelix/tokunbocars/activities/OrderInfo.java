/*
 * Shows a summary of one car order before payment, built from a JSON string and an amount passed
 * in the starting Intent. onCreate binds the views, reads the two extras into info and fpay, and
 * then calls setup. setup fills the labels from Storage and from the JSON. onClick passes the same
 * two values on to PaymentDetails, or opens CarDetailsUI for the stock id shown.
 */
package garvelix.tokunbocars.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import garvelix.tokunbocars.R;
import garvelix.tokunbocars.storage.Storage;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo extends AppCompatActivity
{
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.carname)
    TextView carname;
    @BindView(R.id.fname)
    TextView fname;
    @BindView(R.id.fpa)
    TextView fpa;
    @BindView(R.id.stockid)
    TextView stockid;
    @BindView(R.id.purdate)
    TextView purdate;
    @BindView(R.id.memid)
    TextView memid;
    @BindView(R.id.warn)
    TextView warn;
    @BindView(R.id.fpd)
    TextView fpd;
    @BindView(R.id.note)
    TextView note;
    @BindView(R.id.proceed)
    Button proceed;
    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.back_btn)
    ImageView back_btn;
    @BindView(R.id.moreinfo)
    LinearLayout moreinfo;

    private double fpay;
    private String info, invoice_id;
    private Storage storage;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

        ButterKnife.bind(this);

        storage = new Storage(this);

        // info is parsed in setup and also forwarded unchanged to PaymentDetails; fpay falls back
        // to 0.0 when the extra is absent, which shows as the currency sign followed by 0.
        info = getIntent().getStringExtra("info");
        fpay = getIntent().getDoubleExtra("fpay", 0.0);

        setup();
    }

    public void setup()
    {
        fname.setText(storage.getFname());
        memid.setText(storage.getID());

        //Format decimal
        DecimalFormat formatter = new DecimalFormat("#,###,###");

        //Set content
        price.setText(String.format("%s%s", "\u20A6", formatter.format(fpay)));
        // The pattern has no fraction digits, so the amount is rounded to a whole number with
        // grouping: 1234567.6 shows as the currency sign followed by 1,234,568.
        fpa.setText(String.format("%s%s", "\u20A6", formatter.format(fpay)));

        //Set object content
        try
        {
            JSONObject justCar = new JSONObject(info);
            // get throws JSONException for a missing key, so labels are filled in order until the
            // first missing one; with no "deadline" key, fpd and invoice_id stay unset while the
            // three labels before them are already filled.
            carname.setText(String.format("%s%s", "Purchase of ", justCar.get("car_name").toString()));
            stockid.setText(justCar.get("stock_id").toString());
            purdate.setText(justCar.get("purchase").toString());
            fpd.setText(justCar.get("deadline").toString());
            invoice_id = justCar.get("invoice_id").toString();
        }
        catch (JSONException e)
        {
            // The failure is only logged, so the screen still opens with whatever labels were set
            // before the failing key.
            e.printStackTrace();
        }
    }

    @OnClick({R.id.back_btn, R.id.proceed, R.id.view})
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.proceed:
                Intent ia = new Intent(this, PaymentDetails.class);
                ia.putExtra("fpay", fpay);
                ia.putExtra("info", info);
                startActivity(ia);
                break;
            case R.id.view:
                Intent intent = new Intent(this, CarDetailsUI.class);
                // Reads the stock id back from the label that setup filled, so it carries whatever
                // that label holds if parsing stopped before "stock_id".
                intent.putExtra("stock_id", stockid.getText().toString());
                startActivity(intent);
                break;
            case R.id.back_btn:
                super.onBackPressed();
                break;
        }
    }
}
