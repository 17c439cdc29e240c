/*
 * Shows the amount due for a bank payment: it reads a first-payment amount and a JSON info string
 * from the fragment arguments, and shows the amount as a large, accent-coloured naira figure
 * followed by " (First Payment)". newInstance stores both values in the argument Bundle, and
 * onCreateView reads them back once ButterKnife has bound the price view. The invoice, order and
 * stock ids are parsed from the JSON into fields. onAttach requires the host to implement
 * OnFragmentInteractionListener, and the reference is dropped again in onDetach.
 */
package garvelix.tokunbocars.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import garvelix.tokunbocars.R;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class BankPayment extends Fragment {
    /**
     * The key for ARG_PARAM2 reads "invoice_id", but it stores the whole info JSON string, not a
     * single id.
     */
    private static final String ARG_PARAM1 = "first_pay";
    private static final String ARG_PARAM2 = "invoice_id";

    /**
     * All of these are filled from the arguments in onCreateView, not in onCreate.
     */
    private double first_pay;
    private String invoice_id, info;
    private String order_id;
    private String stock_id;
    private Unbinder unbinder;

    @BindView(R.id.price)
    TextView price;

    private OnFragmentInteractionListener mListener;

    public BankPayment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment BankPayment.
     */
    public static BankPayment newInstance(String info, double first_pay) {
        // The values go into the arguments Bundle because the framework may recreate the fragment
        // through the empty constructor, and the arguments are restored with it.
        BankPayment fragment = new BankPayment();
        Bundle args = new Bundle();
        args.putDouble(ARG_PARAM1, first_pay);
        args.putString(ARG_PARAM2, info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bank_payment, container, false);

        // Binding has to come before the arguments block, because that block writes to price.
        unbinder = ButterKnife.bind(this, view);
        if (getArguments() != null) {
            first_pay = getArguments().getDouble(ARG_PARAM1);
            info = getArguments().getString(ARG_PARAM2);

            // If parsing or a key lookup fails, the stack trace is printed and the ids not yet
            // read keep their old values (null on a first view). The price is still shown.
            try {
                JSONObject jsonObject = new JSONObject(info);

                invoice_id = jsonObject.get("invoice_id").toString();
                order_id = jsonObject.get("order_id").toString();
                stock_id = jsonObject.get("stock_id").toString();
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }

            // The pattern has no fraction digits, so 250000.0 gives "₦250,000" and 1234.5 gives
            // "₦1,234", using DecimalFormat's default half-even rounding.
            String curr = "₦" + (new DecimalFormat("#,###,###").format(first_pay));
            SpannableString priceSpanny = new SpannableString(curr);
            // Both spans cover only the currency string, from 0 to its length, so the suffix added
            // below keeps the plain style.
            priceSpanny.setSpan(new RelativeSizeSpan(1.5f), 0, curr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceSpanny.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 0, curr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            price.setText(TextUtils.concat(priceSpanny, " (First Payment)"));
        }

        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing here makes the app fail as soon as the fragment attaches to a host that does
        // not implement the listener.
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
        // Clears the ButterKnife view references of the view being destroyed.
        unbinder.unbind();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
