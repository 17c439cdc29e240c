/*
 * Runs a car search against the server and exposes the resulting list, a result count, a loading
 * flag and an error message as LiveData. getCarList posts the caller's parameter map as the form
 * body through the shared Volley queue. A success status yields a list of CarList items and the
 * server's count, and an empty status yields the count and an "empty" error marker. Network
 * failures map to short messages. isLoading is set true when the request is queued and false in
 * either callback.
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
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import garvelix.tokunbocars.config.MySingleton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarListViewModel extends AndroidViewModel {

	/**
	 * Receives the parsed list on a success status; otherwise it receives null, including for the
	 * empty status.
	 */
	private MutableLiveData<List<CarList>> carListObservable = new MutableLiveData<>();
	private MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
	private MutableLiveData<String> errMessage = new MutableLiveData<>();
	/**
	 * Set from the response's count field before any item is parsed, so it can be updated even
	 * when the list later fails to parse.
	 */
	private MutableLiveData<String> count = new MutableLiveData<>();

    public CarListViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<List<CarList>> getCarListObservable() {
        return carListObservable;
    }

    /**
     * The map is returned as is from getParams, so its contents at the time Volley builds the body
     * are what is sent.
     */
    public void getCarList(Map<String,String> params) {
        new GetCarsClass(getApplication()).getCars(params);
    }

    public LiveData<String> getErrMessage() {
        return errMessage;
    }

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    public LiveData<String> getCount() {
        return count;
    }

    public class GetCarsClass {
        Context context;

        public GetCarsClass(Context context) {
            this.context = context;
        }

        private void getCars(final Map<String,String> params) {
        	isLoading.postValue(true);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://cars.example/mobile/listcar.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            isLoading.postValue(false);
                            carListObservable.postValue(processResponse(response));
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                        	String message = null;
			                if (e instanceof NetworkError) {
			                    message = "Network error";
			                } else if (e instanceof ServerError) {
			                    message = "Server error";
							} else if (e instanceof AuthFailureError) {
			                    message = "Auth error";
			                } else if (e instanceof ParseError) {
			                    message = "Parse error";
			                } else if (e instanceof TimeoutError) {
			                    message = "Timeout error";
			                }
                            isLoading.postValue(false);
			                if (!TextUtils.isEmpty(message)){
			                    errMessage.postValue(message);
			                }
			            }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };
            // 20000 ms for the first attempt, with the default retry count and backoff.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            MySingleton.getInstance(context).addToRequestQueue(stringRequest);
        }

        private List<CarList> processResponse(String response) {
        	final List<CarList> carList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);

                // Check the status of the response
                if(jsonObject.get("status").toString().equals("success")) {
                    count.postValue(jsonObject.get("count").toString());

                    JSONArray arr = jsonObject.getJSONArray("data");
                         // Follows the CarList constructor order; image_1 supplies the single list
                         // image.
                         String[] key={"car_id", "status", "ead", "name", "amount", "image_1", "uploader"};
                    // A missing key in any item throws, so one bad item discards the whole list
                    // and null is posted, although count was already set.
                    for (int i=0; i<arr.length(); i++){
                        carList.add(new CarList(
                            arr.getJSONObject(i).get(key[0]).toString(),
                            arr.getJSONObject(i).get(key[1]).toString(),
                            arr.getJSONObject(i).get(key[2]).toString(),
                            arr.getJSONObject(i).get(key[3]).toString(),
                            arr.getJSONObject(i).get(key[4]).toString(),
                            arr.getJSONObject(i).get(key[5]).toString(),
                            arr.getJSONObject(i).get(key[6]).toString()));
                    }
                    return carList;
                }else if(jsonObject.get("status").toString().equals("empty")){
                    // A JSON null count prints as the text null, so it is mapped to "0"; any other
                    // value is posted as its text, for example 12 as "12".
                    if(jsonObject.get("count").toString().equals("null")){
                        count.postValue("0");
                    }else{
                        count.postValue(jsonObject.get("count").toString());
                    }

                    // empty travels through the same errMessage channel as network errors, so
                    // observers must tell it apart from messages such as Network error.
                    errMessage.postValue("empty");
                }
            } catch(JSONException e) {
                e.printStackTrace();
            }
            // Reached for the empty status, for any unrecognized status and for any parse failure;
            // only success returns early.
            return null;
        }
    }
}
