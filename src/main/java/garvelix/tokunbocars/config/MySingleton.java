package garvelix.tokunbocars.config;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one request queue of the app. When the system property "tokunbocars.backend" names a
 * server (for example http://127.0.0.1:8080), every request goes there with its path kept;
 * unset, the written URLs stand.
 */
public class MySingleton {
    public static final String KEY_BACKEND = "tokunbocars.backend";

    private static MySingleton instance;

    private final RequestQueue requestQueue;

    private MySingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(url -> {
            String backend = System.getProperty(KEY_BACKEND);
            return backend == null ? url : backend + url.replaceFirst("^[a-zA-Z]+://[^/]*", "");
        }));
    }

    public static synchronized MySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new MySingleton(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
