// Stand-in for Firebase Analytics, an analytics service that needs FirebaseApp and Google Play
// services: it logs each event's name and parameters instead of sending them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeMap;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        TreeMap<String, Object> sorted = new TreeMap<>();
        for (String key : params.keySet()) {
            sorted.put(key, params.get(key));
        }
        Log.i("FirebaseAnalytics", name + " " + sorted);
    }
}
