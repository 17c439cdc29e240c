/*
 * Stand-in for the Freshchat SDK (not served by the registry): the chat service's side of push.
 * A message is Freshchat's when its data says source "freshchat"; it keeps the push token and the
 * messages handed to it for the current user, and resetUser forgets both.
 */
package com.freshchat.consumer.sdk;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Freshchat {
    private static Freshchat instance;

    private final Context context;
    private String pushToken;
    private final List<Map<String, String>> messages = new ArrayList<>();

    private Freshchat(Context context) {
        this.context = context;
    }

    public static synchronized Freshchat getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new Freshchat(app);
        }
        return instance;
    }

    public static boolean isFreshchatNotification(RemoteMessage message) {
        return "freshchat".equals(message.getData().get("source"));
    }

    public synchronized void handleFcmMessage(RemoteMessage message) {
        messages.add(message.getData());
    }

    public synchronized void setPushRegistrationToken(String token) {
        pushToken = token;
    }

    public static synchronized void resetUser(Context context) {
        Freshchat freshchat = getInstance(context);
        freshchat.pushToken = null;
        freshchat.messages.clear();
    }
}
