/*
 * Loads a user's order history over HTTP and publishes it as a list of Orders, along with a
 * loading flag and an error message, through LiveData. getOrders creates a GetOrderHistory helper
 * that posts the user id with mode getOrders through the Volley queue from
 * MySingleton.getInstance. A reply whose status is success becomes a list built from its data
 * array; any other status or a malformed body posts null. Recognised request failures post a short
 * error text.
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

public class OrderHistoryModel extends AndroidViewModel {
    private MutableLiveData<List<Orders>> orderObservable = new MutableLiveData<>();
    private MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    private MutableLiveData<String> errMessage = new MutableLiveData<>();

    public OrderHistoryModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<List<Orders>> getOrderObservable() {
        return orderObservable;
    }

    public LiveData<String> getErrMessage() {
        return errMessage;
    }

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    /**
     * Each call queues a fresh request that feeds the same LiveData, so the last reply to arrive
     * sets the observed list.
     */
    public  void  getOrders (String user_id) {
        new GetOrderHistory(getApplication(), user_id).getOrders();
    }

    public class GetOrderHistory {
        Context context;
        String user_id;

        public GetOrderHistory(Context context, String user_id) {
            this.context = context;
            this.user_id = user_id;
        }

        private void getOrders () {
            isLoading.postValue(true);
            // Callbacks use postValue, which defers the update to the main thread; loading is
            // cleared before parsing, so it goes false even when null is posted.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.carmarket.example/mobile/listcar.php", response -> {
                isLoading.postValue(false);
                orderObservable.postValue(processResponse(response));
            }, error -> {
                // Remains null for error types not matched below; the loading flag is still reset
                // but no message is posted.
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
                    params.put("mode", "getOrders");
                    params.put("user_id", user_id);
                    return params;
                }
            };

            //set timeout
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queueing sends the request under the policy set just above: 20000 ms per attempt
            // plus Volley's default retry count and backoff multiplier.
            MySingleton.getInstance(context).addToRequestQueue(stringRequest);
        }

        //process post request response
        private  List<Orders> processResponse (String response) {
            List<Orders> ordersList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Only an exact success status is parsed; anything else falls through to return
                // null.
                if (jsonObject.get("status").toString().equals("success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Indexes match the Orders constructor order: order_id, price, order_date,
                    // status, car_name.
                    String[] INFO = {"order_id", "price", "order_date", "status", "car_name"};
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each field is read with get and toString, so a numeric price such as
                        // 25000 arrives as the text 25000; a missing key throws and abandons the
                        // list.
                        Orders order = new Orders(
                                jsonArray.getJSONObject(i).get(INFO[0]).toString(),
                                jsonArray.getJSONObject(i).get(INFO[1]).toString(),
                                jsonArray.getJSONObject(i).get(INFO[2]).toString(),
                                jsonArray.getJSONObject(i).get(INFO[3]).toString(),
                                jsonArray.getJSONObject(i).get(INFO[4]).toString()
                        );

                        ordersList.add(order);
                    }
                    // An empty data array gives an empty list, distinct from the null of a failed
                    // parse.
                    return ordersList;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

    }
}
