/*
 * Receives push messages and new tokens. Chat-SDK messages go to that SDK, and other data messages
 * are sent by their "type" value to one of three builders that post a system notification.
 * Transaction messages open an order screen, "other" messages show plain text, and every remaining
 * type shows a car update with a downloaded picture that opens the car screen. Sound and vibration
 * come from shared preferences for each category, read again for each message. A new token goes to
 * the chat SDK and, for a logged-in user, is posted to the server through the app's shared Volley
 * queue.
 */
package garvelix.tokunbocars.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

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
import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import garvelix.tokunbocars.R;
import garvelix.tokunbocars.activities.CarDetailsUI;
import garvelix.tokunbocars.activities.OrderInfoUI;
import garvelix.tokunbocars.config.MySingleton;
import garvelix.tokunbocars.storage.Storage;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {



        /**
         * A message whose data map is empty posts nothing unless the chat SDK claims it.
         */
        @Override
        public void onMessageReceived(RemoteMessage remoteMessage) {

            // Check if the message is a Freshchat notification
            if (Freshchat.isFreshchatNotification(remoteMessage)) {
                // Let the SDK handle the notification
                Freshchat.getInstance(this).handleFcmMessage(remoteMessage);

            }else{
                // Check if message contains a data payload.
                if (remoteMessage.getData().size() > 0) {

                    // A payload with no "type" key switches on "null".
                    switch (String.valueOf(remoteMessage.getData().get("type"))) {
                        case "trans":
                            sendTransNotification(remoteMessage.getData());
                            break;
                        case "other":
                            sendOtherNotification(remoteMessage.getData());
                            break;
                        // Any value other than "trans" or "other", including "null", takes the
                        // car-update path, which sorts the type further.
                        default:
                            sendTopicNotification(remoteMessage.getData());
                            break;
                    }

                }
            }
        }

        /**
         * Runs when the messaging token is issued or changes. The chat SDK is told first, then the
         * server, and the server step is skipped while nobody is logged in.
         */
        @Override
        public void onNewToken(String token) {
            Log.d("FB_TOKEN", token);
            Freshchat.getInstance(getApplicationContext()).setPushRegistrationToken(token);

            sendTokenToServer(token);
        }

        @Override
        public void onDeletedMessages() {
            super.onDeletedMessages();
        }


    /**
     * Builds a text-only notification from "title" and "message" with no tap action. It uses
     * notification id 2, so each new one replaces the previous "other" notification but not
     * transaction or car notifications, which use id 1.
     */
    private void sendOtherNotification(Map<String, String> data) {
        String message = data.get("message");
        String title = data.get("title");

            String channelId = getString(R.string.default_notification_channel_id);

            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this,channelId)
                            .setSmallIcon(R.drawable.ic_stat_name)
                            .setContentTitle(title)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(message))
                            .setAutoCancel(true);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android O (API 26). Creating a channel with an id that
            // already exists does not change its importance, so the importance from the first
            // creation holds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        "Notification",
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true);
                notificationManager.createNotificationChannel(channel);
            }
            notificationManager.notify(2, notificationBuilder.build());


    }

    /**
     * Builds a high-priority notification whose tap opens OrderInfoUI with the payload's
     * "order_id"; a missing key puts a null extra.
     */
    private void sendTransNotification(Map<String, String> data) {
        String message = data.get("message");
        String title = data.get("title");
        String order_id = data.get("order_id");

        // Both preferences default to false, so a user who never set them gets neither sound nor
        // vibration.
        boolean sound_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("trans_sound_pref", false);
        boolean vibrate_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("trans_vibrate_pref", false);

        Intent intent = new Intent(this, OrderInfoUI.class);
        intent.putExtra("order_id", order_id);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, a new transaction notification rewrites the
        // order_id in the pending intent an older one still holds. FLAG_ONE_SHOT lets that intent
        // be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);



            String channelId = getString(R.string.transaction_notification_channel_id);

            // A vibration pattern is a delay followed by alternating on and off times in ms. {0}
            // waits zero and never vibrates. {1000, 1000, 1000, 1000} waits 1 s, buzzes 1 s,
            // pauses 1 s and buzzes 1 s.
            long[] vibrate = new long[]{0};
            // Stays null, and so silent, unless the sound preference is on.
            Uri sound = null;

            if (sound_pref){
                 sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }

            if (vibrate_pref){
                vibrate = new long[]{1000, 1000, 1000, 1000};
            }


            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this,channelId)
                            .setSmallIcon(R.drawable.ic_stat_name)
                            .setContentTitle(title)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(message))
                            .setAutoCancel(true)
                            .setSound(sound)
                            .setVibrate(vibrate)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        "Transaction Notification",
                        NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                notificationManager.createNotificationChannel(channel);
            }
            // Car updates also use id 1, so a transaction notification and a car update replace
            // each other.
            notificationManager.notify(1, notificationBuilder.build());

    }

    /**
     * Builds a car-update notification. "type" picks the title and the preference pair for sound
     * and vibration, "car_id" goes to CarDetailsUI as "stock_id", and "image" is downloaded for
     * the picture.
     */
    private void sendTopicNotification(Map<String, String> data) {

        String message = data.get("message");
        String image = data.get("image");
        String car_id = data.get("car_id");
        String price = data.get("price");
        String type = data.get("type");
        // Stays empty for an unrecognised type, which leaves the title blank.
        String topic = "";

        boolean sound_pref, vibrate_pref;

        // A missing "type" key takes the unknown-type branch.
        switch (String.valueOf(type)) {
            case "onbuy":
                topic = "On Buy Car";
                sound_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("buy_now_sound_pref", false);
                vibrate_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("buy_now_vibrate_pref", false);
                break;
            case "onsail":
                topic = "On Sail Car";
                sound_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("on_sail_sound_pref", false);
                vibrate_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("on_sail_vibrate_pref", false);
                break;
            case "onground":
                topic = "On Ground Car";
                sound_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("on_ground_sound_pref", false);
                vibrate_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("on_ground_vibrate_pref", false);
                break;
            // Unrecognised types always get sound and vibration, with no preference read.
            default:
                sound_pref = true;
                vibrate_pref = true;
                break;

        }

        Intent intent = new Intent(this, CarDetailsUI.class);
        intent.putExtra("stock_id", car_id);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The same request code and flags as the transaction path, so a newer car update rewrites
        // the stock_id held by an older pending intent for CarDetailsUI.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);



            String channelId = getString(R.string.update_notification_channel_id);

            long vibrate[] = new long[] {0};
            Uri sound = null;

            if (sound_pref){
                sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }

            if (vibrate_pref){
                vibrate = new long[]{1000, 1000, 1000, 1000};
            }

            // The text is the message, a line break, a currency sign and the price. With message
            // "Corolla" and price "4500000", the second line reads the sign followed by 4500000; a
            // missing price or message shows as "null". The image download inside this chain
            // blocks until it finishes or fails, and only then is anything posted.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this,channelId)
                            .setSmallIcon(R.drawable.ic_stat_name)
                            .setContentTitle(topic)
                            .setContentText(message+ "\r\n" + "\u20a6" + price)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(message+ "\r\n" + "\u20a6" + price))
                            .setStyle(new NotificationCompat.BigPictureStyle()
                                    .bigPicture(getBitmapfromUrl(image)))
                            .setAutoCancel(true)
                            .setSound(sound)
                            .setAutoCancel(true)
                            .setVibrate(vibrate)
                            .setContentIntent(pendingIntent)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .addAction(0, "VIEW CAR", pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        "New Cars Update Channel",
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true);
                notificationManager.createNotificationChannel(channel);
                notificationManager.notify(1, notificationBuilder.build());
            }
            notificationManager.notify(1, notificationBuilder.build());


    }

    /**
     * Opens a connection to the given URL and decodes the response body. Any exception, such as a
     * null or malformed URL or an unreachable host, prints the stack trace and returns null. A
     * body that BitmapFactory cannot decode also yields null.
     */
    private Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
            connection.disconnect();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }


    /**
     * Sends the token only when Storage reports a login, posting mode "updateToken" with the token
     * and the stored user id. The listeners below only log the reply or the error.
     */
    private void sendTokenToServer(final String token) {
        Storage storage = new Storage(getApplicationContext());
        if (storage.isLoggedIn()) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://dealer.example/mobile/reglog.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("FB_MESSAGE_SERVICE", response);
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            String message = null;
                            // Checks run in this order; the first matching error type sets the
                            // label.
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
                            // An unlisted error type logs "null".
                            Log.d("FB_MESSAGE_SERVICE", String.valueOf(message));

                        }
                    }


            ) {

                // Volley calls this while encoding the POST body, so the user id is read from
                // storage when the request is sent, not when it is built.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("mode", "updateToken");
                    params.put("token", token);
                    params.put("user_id", storage.getID());
                    return params;
                }


            };
            // 20 s timeout for the first attempt, default retry count and backoff.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Hands the request to the queue held by MySingleton; the outcome reaches only the
            // listeners above.
            MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
        }
    }


}
