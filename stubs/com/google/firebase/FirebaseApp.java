// Stand-in for FirebaseApp: only keeps the application Context handed to initializeApp (for
// instance from Application.onCreate), which the Storage stand-in needs to read content:// Uris
// through the ContentResolver.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.applicationContext != app) {
            instance = new FirebaseApp(app);
        }
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FirebaseApp is not initialized: call FirebaseApp.initializeApp(context)");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
