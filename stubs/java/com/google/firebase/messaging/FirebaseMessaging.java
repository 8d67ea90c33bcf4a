// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: there is no push server, it only
// remembers the subscribed topics.
package com.google.firebase.messaging;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    public static FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    private final Set<String> topics = new HashSet<>();

    private FirebaseMessaging() {
    }

    /**
     * Returns no Task, unlike Firebase.
     */
    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
