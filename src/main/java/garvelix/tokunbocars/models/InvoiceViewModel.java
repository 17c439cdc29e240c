/*
 * Loads the invoice list for a user and order over HTTP and publishes it, with a loading flag and
 * an error message, through LiveData. getInvoices creates a GetInvoiceHistory helper that posts
 * mode, user_id and order_id through the Volley queue from MySingleton.getInstance. The reply
 * becomes a list of Invoice objects only when its status field reads success; otherwise, or on
 * malformed JSON, null is posted. Recognised request failures map to short error texts instead.
 */
package garvelix.tokunbocars.models;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;

import garvelix.tokunbocars.config.MySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceViewModel extends AndroidViewModel {
    private MutableLiveData<List<Invoice>> invoiceObservable = new MutableLiveData<>();
    private MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    private MutableLiveData<String> errMessage = new MutableLiveData<>();

    public InvoiceViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<List<Invoice>> getInvoiceObservable() {
        return invoiceObservable;
    }

    public LiveData<String> getErrMessage() {
        return errMessage;
    }

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    /**
     * Each call starts an independent request that shares this model's LiveData, so with
     * overlapping calls the last reply to arrive sets the final list.
     */
    public  void  getInvoices (String user_id, String order_id) {
        new GetInvoiceHistory(getApplication(), user_id, order_id).getInvoices();
    }

    public class GetInvoiceHistory {
        Context context;
        String user_id, order_id;

        public GetInvoiceHistory(Context context, String user_id, String order_id) {
            this.context = context;
            this.user_id = user_id;
            this.order_id = order_id;
        }

        private void getInvoices () {
            isLoading.postValue(true);
            // The loading flag is cleared before parsing, so observers see it turn false even when
            // the posted list is null.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.carmarket.example/mobile/listcar.php", response -> {
                isLoading.postValue(false);
                invoiceObservable.postValue(processResponse(response));
            }, error -> {
                // Left null for unlisted error types, which then reset the loading flag without
                // posting any message.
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
                isLoading.postValue(false);
                if (!TextUtils.isEmpty(message)) {
                    errMessage.postValue(message);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("mode", "getInvoices");
                    params.put("user_id", user_id);
                    params.put("order_id", order_id);
                    return params;
                }
            };

            //set timeout
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding to the queue sends the request; the policy set just before gives each attempt
            // 20000 ms, with Volley's default retry count and backoff multiplier.
            MySingleton.getInstance(context).addToRequestQueue(stringRequest);
        }

        //process post request response
        private  List<Invoice> processResponse (String response) {
            List<Invoice> invoiceList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Any status other than the exact text success skips parsing and falls through to
                // return null; get throws if the status key is absent.
                if (jsonObject.get("status").toString().equals("success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // The order must follow the Invoice constructor parameters because entries are
                    // read by index.
                    String[] INFO = {"invoice_id", "order_id", "stock_id", "car_name", "pay_amount", "date", "pay_status", "due_date"};
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // get(...).toString() turns numbers into text, so a pay_amount of 1500
                        // becomes the string 1500; a missing key throws and aborts the whole list.
                        Invoice invoice = new Invoice(
                                jsonArray.getJSONObject(i).get(INFO[0]).toString(),
                                jsonArray.getJSONObject(i).get(INFO[1]).toString(),
                                jsonArray.getJSONObject(i).get(INFO[2]).toString(),
                                jsonArray.getJSONObject(i).get(INFO[3]).toString(),
                                jsonArray.getJSONObject(i).get(INFO[4]).toString(),
                                jsonArray.getJSONObject(i).get(INFO[5]).toString(),
                                jsonArray.getJSONObject(i).get(INFO[6]).toString(),
                                jsonArray.getJSONObject(i).get(INFO[7]).toString()
                        );

                        invoiceList.add(invoice);
                    }
                    // An empty data array returns an empty list rather than null, letting
                    // observers tell no invoices from a failed load.
                    return invoiceList;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached for a non-success status or after a JSONException, including one thrown
            // partway through the array, which discards the entries parsed so far.
            return null;
        }

    }
}
