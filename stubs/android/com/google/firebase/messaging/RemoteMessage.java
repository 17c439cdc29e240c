/*
 * Stand-in for Firebase Messaging's RemoteMessage (not served for the support library): a pushed
 * message with its data payload. Only what the app calls.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(data);
    }

    public Map<String, String> getData() {
        return data;
    }
}
