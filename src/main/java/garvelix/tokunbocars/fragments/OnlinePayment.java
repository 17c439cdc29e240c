/*
 * Collects card details, takes a first payment through the Paystack SDK, then asks the backend to
 * confirm it. newInstance packs the amount and a JSON string into the arguments. onCreateView
 * unpacks them into first_pay and three ids, shows the formatted price, and attaches watchers that
 * space the card number and add the expiry slash. A paynow click runs validate1 and then
 * validate2; only when both pass does chargeCard build a Card and a Charge. On Paystack success,
 * verifyTransaction posts the reference with the ids. One progress dialog is shown before charging
 * and is closed by whichever callback ends the flow.
 */
package garvelix.tokunbocars.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import co.paystack.android.Paystack;
import co.paystack.android.PaystackSdk;
import co.paystack.android.Transaction;
import co.paystack.android.exceptions.ChargeException;
import co.paystack.android.exceptions.ExpiredAccessCodeException;
import co.paystack.android.model.Card;
import co.paystack.android.model.Charge;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;

import garvelix.tokunbocars.R;
import garvelix.tokunbocars.activities.PayHelp;
import garvelix.tokunbocars.config.MySingleton;
import garvelix.tokunbocars.storage.Storage;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlinePayment extends Fragment {
    private static final String ARG_PARAM1 = "first_pay";
    /**
     * Despite the key name, the value stored under it is a JSON object string that must carry
     * invoice_id, order_id and stock_id, which onCreateView parses out.
     */
    private static final String ARG_PARAM2 = "invoice_id";


    private Storage storage;
    private ProgressDialog progressDialog;
    private Unbinder unbinder;
    /**
     * Amount of the first payment in whole units. It is shown formatted, and it is truncated to an
     * int and multiplied by 100 to form the charge amount.
     */
    private double first_pay;
    /**
     * info holds the raw JSON argument. The three ids parsed from it stay null if parsing fails,
     * and verifyTransaction sends them as form fields either way.
     */
    private String info,invoice_id,order_id,stock_id;
    /**
     * Guards cardnumTextWatcher against its own edits: inserting a space fires the watcher again,
     * and while lock is true that nested call does nothing.
     */
    private boolean lock = false;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.card_num)
    EditText card_num;
    @BindView(R.id.exp)
    EditText exp;
    @BindView(R.id.cvv)
    EditText cvv;
    @BindView(R.id.paynow)
    Button paynow;
    @BindView(R.id.ticard)
    TextInputLayout ticard;
    @BindView(R.id.tiexp)
    TextInputLayout tiexp;
    @BindView(R.id.ticvv)
    TextInputLayout ticvv;
    @BindView(R.id.wcard)
    TextView wcard;
    @BindView(R.id.wexp)
    TextView wexp;
    @BindView(R.id.wcvv)
    TextView wcvv;


    private OnFragmentInteractionListener mListener;

    public OnlinePayment() {
        // Required empty public constructor
    }

    /**
     * The info parameter is the JSON text described at ARG_PARAM2.
     */
    public static OnlinePayment newInstance(String info, double first_pay) {
        OnlinePayment fragment = new OnlinePayment();
        Bundle args = new Bundle();
        args.putDouble(ARG_PARAM1,first_pay);
        args.putString(ARG_PARAM2, info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_online_payment, container, false);
        // Binding must come before any bound view is used below; the returned Unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this,v);
        progressDialog = new ProgressDialog(getActivity(), ProgressDialog.STYLE_SPINNER);
        storage = new Storage(getActivity());
        // The SDK has to be initialised before chargeCard calls PaystackSdk.chargeCard; this runs
        // each time the view is created.
        PaystackSdk.initialize(getActivity());

        // Without arguments, first_pay stays 0, the ids stay null and the price text is never set.
        if (getArguments() != null){
            first_pay =getArguments().getDouble(ARG_PARAM1);
            info = getArguments().getString(ARG_PARAM2);

            try {
                // A JSON error or a missing argument string is only logged; the ids then remain
                // null and the price is still displayed.
                JSONObject jsonObject = new JSONObject(info);
                invoice_id = jsonObject.get("invoice_id").toString();
                order_id = jsonObject.get("order_id").toString();
                stock_id = jsonObject.get("stock_id").toString();

            }catch (JSONException  | NullPointerException e ){
                e.printStackTrace();
            }



            // No fraction digits are shown: 2500000.0 formats as "2,500,000", which is prefixed
            // with the naira sign.
            DecimalFormat formatter = new DecimalFormat("#,###,###");
            String pricetxt = "\u20A6" + formatter.format(first_pay);

            SpannableString spanString = new SpannableString(pricetxt);
            // Both spans cover only the amount, enlarging it 1.5 times and tinting it; the "
            // (First Payment)" suffix is concatenated afterwards without styling.
            spanString.setSpan(new RelativeSizeSpan(1.5f),0,pricetxt.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 0, pricetxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
            CharSequence charSequence = TextUtils.concat(spanString," (First Payment)");


            price.setText(charSequence);
        }



        card_num.addTextChangedListener(cardnumTextWatcher);

        exp.addTextChangedListener(expTextWatcher);

        cvv.addTextChangedListener(cvvTextWatcher);

        return v;
    }

    /**
     * One handler serves the pay button and the three help views, and all three help views open
     * PayHelp.
     */
    @OnClick({R.id.paynow,R.id.wcard,R.id.wexp,R.id.wcvv})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.paynow:
                // Short-circuit order matters: validate2 runs only when validate1 found all three
                // fields filled, and chargeCard runs only when both pass.
                if(validate1()&&validate2())
                    chargeCard();
                break;
            case R.id.wcard:
                startActivity(new Intent(getActivity(),PayHelp.class));
                break;
            case R.id.wexp:
                startActivity(new Intent(getActivity(),PayHelp.class));
                break;
            case R.id.wcvv:
                startActivity(new Intent(getActivity(),PayHelp.class));
                break;
        }
    }

    /**
     * Relies on the validators having passed, so the expiry text has five characters; "08/25"
     * gives month 8 and year 25. The card is checked again with isValid, and if that fails no
     * dialog opens and nothing is shown.
     */
    private void chargeCard() {
        String cardnum = card_num.getText().toString().trim();
        String cvvc = cvv.getText().toString().trim();
        String monthstr = exp.getText().toString().trim().substring(0,2);
        String yearstr  = exp.getText().toString().trim().substring(3,5);

        int month = Integer.parseInt(monthstr);
        int year = Integer.parseInt(yearstr);

        Card card = new Card(cardnum,month,year,cvvc);
        if (card.isValid()){

            Charge charge = new Charge();
            charge.setCard(card);
            // The cast applies to first_pay before the multiplication, so the fraction is dropped
            // first: 1500.75 becomes 1500 and is sent as 150000.
            charge.setAmount((int) first_pay * 100);
            charge.setEmail(storage.getEmail().trim());

            // Not cancellable, so the wait covers both the charge and the backend check; onError
            // or the callbacks in verifyTransaction dismiss it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.show();

            PaystackSdk.chargeCard(getActivity(), charge, new Paystack.TransactionCallback() {
                // The dialog is left up here; verifyTransaction dismisses it once the backend
                // answers.
                @Override
                public void onSuccess(Transaction transaction) {
                    // Confirm the payment with the backend
                    verifyTransaction(transaction.getReference());


                }

                @Override
                public void beforeValidate(Transaction transaction) {

                }

                @Override
                public void onError(Throwable error, Transaction transaction) {
                    // Only these two exception types raise a toast with their message; any other
                    // error just closes the dialog.
                    if (error instanceof ExpiredAccessCodeException) {
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                    } else if (error instanceof ChargeException) {
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    progressDialog.dismiss();

                }
            });
        }

    }

    /**
     * Posts the Paystack reference with the three parsed ids as form fields under mode
     * verify_transaction. The body must be exactly "success" for the success toast; any other body
     * is shown after "transaction not successful".
     */
    private void verifyTransaction(final String transactionid) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://carshop.example/mobile/listcar.php",
                response -> {
                    progressDialog.dismiss();
                    if (response.equals("success")){
                        Toast.makeText(getActivity(), "transaction successful", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getActivity(), "transaction not successful "+response, Toast.LENGTH_SHORT).show();
                    }

                }, error -> {
            // Each recognised Volley error type gets a label that is shown; any error dismisses
            // the dialog.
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
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> m = new HashMap<>();
                m.put("mode","verify_transaction");
                m.put("reference",transactionid);
                m.put("invoice_id",invoice_id);
                m.put("order_id",order_id);
                m.put("stock_id",stock_id);
                return m;
            }};
        // Uses a 20000 ms timeout with one retry and a backoff multiplier of 1. The retry's
        // timeout therefore grows to 20000 + 20000 × 1 = 40000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request runs on the queue held by MySingleton, and its callbacks arrive on the main
        // thread.
        MySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Checks content rather than presence. valid starts true only for a five-character expiry.
     * Otherwise month and year stay "00", so parseInt still succeeds and all three card checks
     * run. Each check sets or clears its own field error, so every failing field is marked in one
     * pass.
     */
    private boolean validate2() {
        int expLength = exp.getText().toString().trim().length();
        boolean valid;
        String month = "00";
        String year = "00";
        if(expLength==5){
            valid = true;
            month = exp.getText().toString().trim().substring(0,2);
            year  = exp.getText().toString().trim().substring(3,5);
        }else{
            valid = false;
        }
        Card card = new Card(card_num.getText().toString().trim(),Integer.parseInt(month),Integer.parseInt(year),
                cvv.getText().toString().trim());

        if (card.validNumber()){
            ticard.setErrorEnabled(false);
        }else {
            ticard.setError("invalid card no");
            valid = false;
        }
        if (card.validExpiryDate()){
            tiexp.setErrorEnabled(false);
        }else {
            tiexp.setError("invalid expiry date");
            valid = false;
        }
        if (card.validCVC()){
            ticvv.setErrorEnabled(false);
        }else {
            ticvv.setError("invalid cvv");
            valid = false;
        }

    return valid;
    }

    /**
     * Marks each empty field "required" and clears the error on filled ones, checking all three
     * even after a failure. Text is not trimmed here, so spaces alone count as filled.
     */
    private boolean validate1() {
        boolean valid = true;
        if (TextUtils.isEmpty(card_num.getText())){
            ticard.setError("required");
            valid = false;

        }else{
            ticard.setErrorEnabled(false);
        }
        if (TextUtils.isEmpty(exp.getText())){
            tiexp.setError("required");
            valid = false;

        }else{
            tiexp.setErrorEnabled(false);
        }
        if (TextUtils.isEmpty(cvv.getText())){
            ticvv.setError("required");
            valid = false;

        }else{
            ticvv.setErrorEnabled(false);
        }

        return valid;
    }

    TextWatcher cardnumTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clears the card error as soon as text appears, without waiting for the next paynow
            // check.
            if (!TextUtils.isEmpty(s)) {
                ticard.setErrorEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!lock)
            {
                // Spaces go at indices 4, 9 and 14. Typing the fifth digit of "40000" makes i = 4
                // land on a '0', so a space is inserted, giving "4000 0". The loop bound is
                // re-read after each insert. By 16 characters ("4000 0123 0123 0") all three
                // spaces exist, so the last digits need none.
                if(s.length()<=16)
                {
                    // this part is for formatting
                    lock = true;
                    // if remove any space please edit this part as well
                    for (int i = 4; i < s.length(); i+=5)
                    {

                            if(s.toString().charAt(i) == ' '){

                            }else{
                                s.insert(i, " ");
                            }


                    }
                    lock=false;
                }
            }
            // eg : 4000 0123 0123 0012
        }
    };

    /**
     * Set once the slash is appended and cleared only when the expiry field becomes empty. The
     * slash is therefore added once per fresh entry, and deleting back to two characters does not
     * add it again.
     */
    private boolean lock2 = false;

    TextWatcher expTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s)) {
                tiexp.setErrorEnabled(false);
            }else{
                lock2 = false;

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!lock2)
            {
                // Typing "08" yields "08/". The append fires the watcher again, but that nested
                // call sees three characters and appends nothing.
                if(s.length()==2)
                {
                    // this part is for formatting
                    s.append('/');
                    lock2 = true;

                }
            }
            // eg : 08/25
        }
    };

    /**
     * The CVV watcher only clears the field's error; it does no formatting.
     */
    TextWatcher cvvTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s)) {
                ticvv.setErrorEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the listener makes this throw. The stored reference is
        // dropped in onDetach.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views and their click listeners of the view being destroyed. A second
        // unbind would throw, because the binding refuses to clear twice.
        unbinder.unbind();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
