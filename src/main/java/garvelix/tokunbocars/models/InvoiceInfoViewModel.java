/*
 * Fetches the details of one invoice over HTTP and exposes the result, a loading flag and an error
 * message as LiveData for a screen to observe. A caller invokes getInvoiceInfo with an id, which
 * builds a one-shot GetInvoiceInfo helper that posts a form request through the Volley queue from
 * MySingleton.getInstance. On reply the loading flag is cleared and the parsed InvoiceInfo is
 * posted, or null if parsing fails. On a recognised failure an error text is posted instead. Every
 * request this model starts writes to the same three LiveData fields.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceInfoViewModel extends AndroidViewModel {
    private MutableLiveData<InvoiceInfo> invoiceInfoObservable = new MutableLiveData<>();
    /**
     * Set true when a request is queued and false on both the success and failure paths.
     */
    private MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    private MutableLiveData<String> errMessage = new MutableLiveData<>();

    public InvoiceInfoViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<InvoiceInfo> getInvoiceInfoObservable() {
        return invoiceInfoObservable;
    }

    public LiveData<String> getErrMessage() {
        return errMessage;
    }

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    /**
     * Each call starts a new request and earlier ones are not cancelled, so the last reply to
     * arrive sets the final posted value.
     */
    public  void  getInvoiceInfo (String invoice_id) {
        new GetInvoiceInfo(getApplication(), invoice_id).getInvoiceInfo();
    }

    public class GetInvoiceInfo {
        Context context;
        String invoice_id;

        public GetInvoiceInfo(Context context, String invoice_id) {
            this.context = context;
            this.invoice_id = invoice_id;
        }

        private void getInvoiceInfo () {
            isLoading.postValue(true);
            // Both callbacks use postValue, which hands the update to the main thread and may be
            // called from any thread.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.carmarket.example/mobile/listcar.php", response -> {
                isLoading.postValue(false);
                invoiceInfoObservable.postValue(processResponse(response));
            }, error -> {
                // Stays null for error types not listed below; then only the loading flag is reset
                // and no message is posted.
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
                    params.put("mode", "getInvoiceInfo");
                    params.put("invoice_id", invoice_id);
                    return params;
                }
            };

            //set timeout
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queueing sends the request; the retry policy set just above allows 20000 ms per
            // attempt with Volley's default retry count and backoff multiplier.
            MySingleton.getInstance(context).addToRequestQueue(stringRequest);
        }

        //process post request response
        private InvoiceInfo processResponse (String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The key order must match the InvoiceInfo constructor parameters, since values
                // are passed by index.
                String[] INFO = {"invoice_id","order_id","stock_id", "car_name","pay_amount","pay_details", "date", "pay_meth","pay_status", "pay_ref", "due_date"};
                return new InvoiceInfo(jsonObject.getString(INFO[0]), jsonObject.getString(INFO[1]), jsonObject.getString(INFO[2]), jsonObject.getString(INFO[3]), jsonObject.getString(INFO[4]), jsonObject.getString(INFO[5]), jsonObject.getString(INFO[6]), jsonObject.getString(INFO[7]), jsonObject.getString(INFO[8]), jsonObject.getString(INFO[9]), jsonObject.getString(INFO[10]));
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing key or non-JSON body yields null, which the response callback still
                // posts to observers.
                return null;
            }
        }

    }
}
