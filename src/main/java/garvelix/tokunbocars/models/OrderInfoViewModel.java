/*
 * Fetches the details of a single order over HTTP and exposes the parsed OrderInfo, a loading flag
 * and an error message as LiveData. getOrderInfo creates a one-shot GetOrderInfo helper that posts
 * mode getOrderInfo and the order id through the Volley queue from MySingleton.getInstance. The
 * reply is read as one flat JSON object with no status check, and any missing key makes the parser
 * return null, which is still posted. Recognised request failures post a short error text.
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

public class OrderInfoViewModel extends AndroidViewModel {
    private MutableLiveData<OrderInfo> orderInfoObservable = new MutableLiveData<>();
    private MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    private MutableLiveData<String> errMessage = new MutableLiveData<>();

    public OrderInfoViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<OrderInfo> getOrderInfoObservable() {
        return orderInfoObservable;
    }

    public LiveData<String> getErrMessage() {
        return errMessage;
    }

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    /**
     * Overlapping calls each post to the same LiveData, so the last reply to arrive decides what
     * observers see.
     */
    public  void  getOrderInfo (String order_id) {
        new GetOrderInfo(getApplication(), order_id).getOrderInfo();
    }

    public class GetOrderInfo {
        Context context;
        String order_id;

        public GetOrderInfo(Context context, String order_id) {
            this.context = context;
            this.order_id = order_id;
        }

        private void getOrderInfo () {
            isLoading.postValue(true);
            // postValue queues updates to the main thread; loading goes false before parsing, so
            // it is cleared even when the result is null.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.carmarket.example/mobile/listcar.php", response -> {
                isLoading.postValue(false);
                orderInfoObservable.postValue(processResponse(response));
            }, error -> {
                // Stays null for unmatched error types, in which case observers see loading end
                // with no message.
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
                    params.put("mode", "getOrderInfo");
                    params.put("order_id", order_id);
                    return params;
                }
            };

            //set timeout
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // This call sends the request, using the 20000 ms per-attempt timeout set just above
            // and Volley's default retries and backoff.
            MySingleton.getInstance(context).addToRequestQueue(stringRequest);
        }

        //process post request response
        private OrderInfo processResponse (String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Keys are indexed in OrderInfo constructor order, so adding a field means
                // changing both together.
                String[] INFO = {"order_id","stock_id","price", "order_date", "status", "car_status", "pay_plan", "month","car_name"};
                // getString throws JSONException when a key is absent, which lands in the catch
                // below.
                return new OrderInfo(jsonObject.getString(INFO[0]), jsonObject.getString(INFO[1]), jsonObject.getString(INFO[2]), jsonObject.getString(INFO[3]), jsonObject.getString(INFO[4]), jsonObject.getString(INFO[5]), jsonObject.getString(INFO[6]), jsonObject.getString(INFO[7]), jsonObject.getString(INFO[8]));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

    }
}
