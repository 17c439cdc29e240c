/*
 * Retrieves the tickets belonging to a user and exposes them as LiveData, together with loading
 * and error state. getTickets(user_id) builds a GetTickets helper holding the user id, which
 * queues a Volley POST with mode=getTickets. The response listener clears the loading flag and
 * posts the list from processResponse. The error listener clears the flag and posts a short label.
 * Only the helper's callbacks write the three MutableLiveData fields, using postValue.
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

public class TicketListViewModel extends AndroidViewModel {
    /**
     * Null is posted here whenever the response is not a readable "success" payload.
     */
    private MutableLiveData<List<Ticket>> ticketObservable = new MutableLiveData<>();
    private MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    private MutableLiveData<String> errMessage = new MutableLiveData<>();


    public TicketListViewModel(@NonNull Application application) {
        super(application);

    }

    public LiveData<List<Ticket>> getTicketObservable() {
        return ticketObservable;
    }

    public LiveData<String> getErrMessage() {
        return errMessage;
    }

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    /**
     * Builds a new helper per call, so repeated calls send separate requests and each posts its
     * own result.
     */
    public void getTickets(String user_id){
        GetTickets getTicket = new GetTickets(getApplication(), user_id);
        getTicket.getTickets();
    }


    public class GetTickets {


        Context context;
        String user_id;
        String order_id;


        public GetTickets(Context context, String user_id) {
            this.context = context;
            // Stored on the helper and read later by getParams when Volley builds the POST body.
            this.user_id = user_id;
        }

        private void getTickets() {

            // Set before the request is queued; cleared by whichever listener runs.
            isLoading.postValue(true);


            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://cars.example/mobile/reglog.php", response -> {

                isLoading.postValue(false);

                ticketObservable.postValue(processResponse(response));

            }, error -> {
                //This code is executed if there is an error.
                String message = null;
                // An error outside these five types leaves message null, so only the loading flag
                // changes.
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
                    Map<String, String> MyData = new HashMap<String, String>();
                    MyData.put("mode", "getTickets"); //Add the data you'd like to send to the server.
                    MyData.put("user_id", user_id);
                    return MyData;
                }
            };
            // Allows a 20000 ms timeout per attempt, with Volley's default retries and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MySingleton.getInstance(context).addToRequestQueue(stringRequest);
        }

        /**
         * Returns a Ticket list only when "status" is "success"; any other status or a
         * JSONException yields null, and neither case posts an error message. Every entry must
         * have all four keys, or get throws and the whole list is dropped. Example: data
         * [{"id":"7","sub":"Brakes","dept":"Sales","date":"d"}] gives one Ticket with tid "7".
         */
        private List<Ticket> processResponse(String response) {
            List<Ticket> ticketList = new ArrayList<>();

            JSONObject jObj = null;
            try {
                jObj = new JSONObject(response);

                if (jObj.get("status").toString().equals("success")) {
                    //create json array
                    JSONArray jsonArray = jObj.getJSONArray("data");

                    // Index order must match the Ticket constructor: "id" becomes tid, followed by
                    // subject, department and date.
                    String[] data = new String[]{"id", "sub", "dept", "date"};


                    for (int i = 0; i < jsonArray.length(); i++) {
                        String tid, subject, dept, date;
                        tid = jsonArray.getJSONObject(i).get(data[0]).toString();
                        subject = jsonArray.getJSONObject(i).get(data[1]).toString();
                        dept = jsonArray.getJSONObject(i).get(data[2]).toString();
                        date = jsonArray.getJSONObject(i).get(data[3]).toString();

                        ticketList.add(new Ticket(tid, subject, dept, date));
                    }

                    return ticketList;
                }

            } catch (JSONException e) {
                // Covers malformed JSON, a missing "status" or "data" key, and any entry missing a
                // field.
                e.printStackTrace();
            }
            return null;
        }



    }
}
