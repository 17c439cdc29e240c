package garvelix.tokunbocars.config;

import android.content.Context;
import android.support.annotation.NonNull;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the backend whether any special-offer car exists. The answer's status ("available" or
 * "empty") is the output under special_cars; a failed request gives no output.
 */
public class SpecialOffer extends Worker {

    public SpecialOffer(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The worker runs on a background thread, so it waits for the answer here.
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(Request.Method.POST, "https://cars.example/mobile/listcar.php", future, future) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mode", "special");
                return params;
            }
        };
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
        try {
            JSONObject object = new JSONObject(future.get(20, TimeUnit.SECONDS));
            return Result.success(new Data.Builder().putString("special_cars", object.get("status").toString()).build());
        } catch (InterruptedException | ExecutionException | TimeoutException | JSONException e) {
            e.printStackTrace();
            return Result.failure();
        }
    }
}
