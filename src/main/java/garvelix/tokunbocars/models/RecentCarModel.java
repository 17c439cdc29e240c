/*
 * Loads a list of recent cars from a remote endpoint and publishes it through LiveData, together
 * with loading and error state. getRecentCar builds a GetRecentCarsClass helper, which queues a
 * Volley POST with mode=recent. The response listener clears the loading flag and posts whatever
 * processResponse parses. The error listener clears the flag and posts a short message. Only the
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

public class RecentCarModel extends AndroidViewModel {
    /**
     * Receives either a parsed list or null; null is posted when the status is not "success" or
     * the JSON cannot be read.
     */
    private MutableLiveData<List<CarList>> recentCarListObservable = new MutableLiveData<>();
    private MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    private MutableLiveData<String> errMessage = new MutableLiveData<>();

    public RecentCarModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<List<CarList>> getRecentCarListObservable() {
        return recentCarListObservable;
    }

    /**
     * Each call builds a fresh helper and sends a new request, so overlapping calls are not merged
     * and each response posts its own result in arrival order.
     */
    public void getRecentCar(){
        GetRecentCarsClass getRecentCarsClass = new GetRecentCarsClass(getApplication());
        getRecentCarsClass.getCars();
    }

    public LiveData<String> getErrMessage() {
        return errMessage;
    }

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    /**
     * Inner rather than static so its callbacks can write the enclosing model's LiveData fields;
     * the context is used only to reach the request queue.
     */
    public class GetRecentCarsClass{

        Context context;

        public GetRecentCarsClass(Context context) {
            this.context = context;
        }

        private void getCars(){

            // Set before queuing so observers see loading as soon as the request is sent; both
            // listeners reset it to false.
            isLoading.postValue(true);


            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://cars.example/mobile/listcar.php", response -> {

                // Cleared before parsing, so the flag is false even when processResponse yields
                // null.
                isLoading.postValue(false);

                recentCarListObservable.postValue(processResponse(response));

            }, error -> {
                //This code is executed if there is an error.
                String message = null;
                // Maps the Volley error subtype to a short label; a failure that is none of these
                // five types leaves message null.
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

                // A null message is skipped here, so an unrecognised error only clears the loading
                // flag and posts nothing to errMessage.
                if (!TextUtils.isEmpty(message)) {
                    errMessage.postValue(message);
                }

            }){
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> MyData = new HashMap<String, String>();
                    MyData.put("mode", "recent"); //Add the data you'd like to send to the server.
                    return MyData;
                }
            };
            // Allows 20000 ms per attempt, with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MySingleton.getInstance(context).addToRequestQueue(stringRequest);
        }

        /**
         * Returns a list only when "status" is "success". Every entry must hold all seven keys,
         * because get throws JSONException on a missing key, which abandons the whole list and
         * returns null. Example: data of two complete objects yields two CarList items in array
         * order; data of [] yields an empty list, not null.
         */
        private List<CarList> processResponse(String response){
            List<CarList> carList = new ArrayList<>();

            JSONObject jObj = null;
            try {
                jObj = new JSONObject(response);

                if(jObj.get("status").toString().equals("success")){
                    //create json array
                    JSONArray jsonArray = jObj.getJSONArray("data");

                    // Key order matters: indexes 0 to 6 feed the CarList constructor arguments in
                    // the same order.
                    String[] data = new String[]{"car_id","status","ead","name","amount","image_1","uploader"};


                    for(int i=0;i<jsonArray.length();i++){
                        String car_id, name, image, amount, uploader, status, ead;
                        car_id = jsonArray.getJSONObject(i).get(data[0]).toString();
                        status = jsonArray.getJSONObject(i).get(data[1]).toString();
                        ead = jsonArray.getJSONObject(i).get(data[2]).toString();
                        name = jsonArray.getJSONObject(i).get(data[3]).toString();
                        amount = jsonArray.getJSONObject(i).get(data[4]).toString();
                        image = jsonArray.getJSONObject(i).get(data[5]).toString();
                        uploader = jsonArray.getJSONObject(i).get(data[6]).toString();

                        carList.add(new CarList(car_id, status, ead, name, amount, image, uploader));
                    }

                    return carList;
                }
                else{
                    // An "empty" status is reported through errMessage as "empty", and null is
                    // still returned and posted to the list; any other status returns null with no
                    // message.
                    if(jObj.get("status").toString().equals("empty")){

                        errMessage.postValue("empty");
                    }

                }

            } catch (JSONException e) {
                // A missing "status" key, malformed JSON or a missing field all land here and end
                // with null.
                e.printStackTrace();
            }
            return null;
        }



    }
}
