/*
 * Fetches one car's details from the server by stock id and exposes the result, a loading flag and
 * an error message as LiveData for the UI. getCar creates a GetCarsClass, which sends a form POST
 * with mode getCar through the shared Volley queue. The success callback parses the JSON body into
 * a CarDetails, and the error callback maps the Volley error type to a short message. isLoading is
 * set true when the request is queued and false in either callback.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CarDetailsViewModel extends AndroidViewModel {

	/**
	 * Receives the parsed car, or null when the body could not be parsed into a CarDetails.
	 */
	private MutableLiveData<CarDetails> carDetailsObservable = new MutableLiveData<>();
	private MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
	/**
	 * Set only for the five recognized Volley error kinds; it keeps its last value between
	 * requests.
	 */
	private MutableLiveData<String> errMessage = new MutableLiveData<>();
	private MutableLiveData<String> count = new MutableLiveData<>();

    public CarDetailsViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<CarDetails> getCarDetailsObservable() {
        return carDetailsObservable;
    }

    /**
     * Each call builds a fresh request with the application context. Calls are not deduplicated,
     * so two quick calls send two requests and the response that arrives later wins.
     */
    public void getCar(String car_id) {
        new GetCarsClass(getApplication()).getCars(car_id);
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

    /**
     * An inner class, so its callbacks can post straight to the enclosing view model's LiveData
     * fields.
     */
    public class GetCarsClass {
        Context context;

        public GetCarsClass(Context context) {
            this.context = context;
        }

        private void getCars(final String stock_id) {
        	// postValue hands the value to the main thread, so observers see it after this call
        	// returns, not during it.
        	isLoading.postValue(true);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://cars.example/mobile/listcar.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            isLoading.postValue(false);
                            carDetailsObservable.postValue(processResponse(response));
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                        	// The checks run in order with instanceof, so a subclass takes the
                        	// first match. Any other VolleyError leaves message null and only
                        	// clears the loading flag.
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
                	Map<String,String> params = new HashMap<>();
                    params.put("mode", "getCar");
                    params.put("stock_id", stock_id);
                    return params;
                }
            };
            // Timeout is 20000 ms for the first attempt, with the default retry count and backoff.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            MySingleton.getInstance(context).addToRequestQueue(stringRequest);
        }

        private CarDetails processResponse(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Key order here is the CarDetails constructor order; index 15 is images, and
                // indices 26 to 33 are image_1 to image_8.
                String[] keys ={"car_id", "make", "model", "others", "vin", "amount", "damage", "odometer", "run",
                                "car_keys", "airbags", "body", "fuel", "transmission", "cylinder", "images",
                                "status", "car_status", "year", "country", "erc", "ctv", "ead", "ecc", "name",
                                "featured", "image_1", "image_2", "image_3", "image_4", "image_5", "image_6", "image_7",
                                "image_8", "uploader"};
			       
                // getString throws if any key is missing, which discards the whole record.
                // Non-string values that are present are coerced to text, so a JSON number 5000
                // becomes "5000".
                return new CarDetails(jsonObject.getString(keys[0]), jsonObject.getString(keys[1]), jsonObject.getString(keys[2]), jsonObject.getString(keys[3]), jsonObject.getString(keys[4]), jsonObject.getString(keys[5]), jsonObject.getString(keys[6]), jsonObject.getString(keys[7]), jsonObject.getString(keys[8]), jsonObject.getString(keys[9]), jsonObject.getString(keys[10]), jsonObject.getString(keys[11]), jsonObject.getString(keys[12]), jsonObject.getString(keys[13]), jsonObject.getString(keys[14]), jsonObject.getString(keys[15]), jsonObject.getString(keys[16]), jsonObject.getString(keys[17]), jsonObject.getString(keys[18]), jsonObject.getString(keys[19]), jsonObject.getString(keys[20]), jsonObject.getString(keys[21]), jsonObject.getString(keys[22]), jsonObject.getString(keys[23]), jsonObject.getString(keys[24]), jsonObject.getString(keys[25]), jsonObject.getString(keys[26]), jsonObject.getString(keys[27]), jsonObject.getString(keys[28]), jsonObject.getString(keys[29]), jsonObject.getString(keys[30]), jsonObject.getString(keys[31]), jsonObject.getString(keys[32]), jsonObject.getString(keys[33]), jsonObject.getString(keys[34]));
            } catch(JSONException e) {
                e.printStackTrace();
            }
			// Reached only after a JSONException, so a malformed or incomplete body produces null.
			return null;
        }
    }
}
