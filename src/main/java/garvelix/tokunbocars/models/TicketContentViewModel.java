/*
 * Fetches the messages of a single ticket and publishes them as LiveData, alongside loading and
 * error state. getContent(ticket_id) creates a GetContent helper, which queues a Volley POST
 * carrying mode=getTickContent and the ticket id. The response listener clears the loading flag
 * and posts the parsed list. The error listener clears the flag and posts a short label. Only the
 * inner helper writes the three MutableLiveData fields, using postValue from the callbacks.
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

public class TicketContentViewModel extends AndroidViewModel {

    /**
     * Holds the last parsed message list, or null when the server status was not "success" or
     * parsing failed.
     */
    private MutableLiveData<List<TicketContent>> ticketContentObservable = new MutableLiveData<>();
    private MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    private MutableLiveData<String> errMessage = new MutableLiveData<>();

    public TicketContentViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<List<TicketContent>> getTicketContentObservable() {
        return ticketContentObservable;
    }

    /**
     * Creates a new helper and request per call; if two ticket ids are requested close together,
     * whichever response arrives last is what observers end up seeing.
     */
    public void getContent(String ticket_id){
        GetContent getContent = new GetContent(getApplication());
        getContent.getContent(ticket_id);
    }

    public LiveData<String> getErrMessage() {
        return errMessage;
    }

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    public class GetContent {

        Context context;


        public GetContent(Context context) {
            this.context = context;

        }

        private void getContent(String ticket_id){
            // Raised before the request is queued; both listeners lower it again.
            isLoading.postValue(true);


            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://cars.example/mobile/reglog.php", response -> {

                isLoading.postValue(false);

                ticketContentObservable.postValue(processResponse(response));

            }, error -> {
                //This code is executed if there is an error.
                String message = null;
                // Only these five Volley error types get a label; any other error leaves message
                // null and nothing reaches errMessage.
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

            }){
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> MyData = new HashMap<String, String>();
                    MyData.put("mode", "getTickContent"); //Add the data you'd like to send to the server.
                    // The anonymous request subclass captures the method parameter ticket_id, so
                    // each request sends the id it was created with.
                    MyData.put("ticket_id", ticket_id);

                    return MyData;
                }
            };
            // Each attempt waits up to 20000 ms; the retry count and backoff come from Volley's
            // defaults.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MySingleton.getInstance(context).addToRequestQueue(stringRequest);

        }


        /**
         * Produces a list only for status "success". Any other status returns null without posting
         * a message, unlike the recent-cars model, which posts "empty". Every entry needs "name",
         * "date" and "message"; one missing key throws and the whole result becomes null. Example:
         * data [{"name":"A","date":"d","message":"m"}] yields one TicketContent("A","d","m").
         */
        private List<TicketContent> processResponse(String response){
            List<TicketContent> ticketContentList = new ArrayList<>();

            JSONObject jObj = null;
            try {
                jObj = new JSONObject(response);

                if(jObj.get("status").toString().equals("success")){
                    //create json array
                    JSONArray jsonArray = jObj.getJSONArray("data");

                    // The "name" value becomes the first constructor argument, stored in by.
                    String[] data = new String[]{"name","date","message"};


                    for(int i=0;i<jsonArray.length();i++){
                        String by, date, message;
                        by = jsonArray.getJSONObject(i).get(data[0]).toString();
                        date = jsonArray.getJSONObject(i).get(data[1]).toString();
                        message = jsonArray.getJSONObject(i).get(data[2]).toString();

                        ticketContentList.add(new TicketContent(by, date, message));
                    }

                    return ticketContentList;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

    }

}
