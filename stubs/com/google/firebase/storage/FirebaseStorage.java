// Stand-in for Firebase Storage: keeps uploaded bytes as files under
// <java.io.tmpdir>/firebase-storage/<path> and hands out file:// Uris for them as download URLs.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private final File rootFolder;

    private FirebaseStorage(File rootFolder) {
        this.rootFolder = rootFolder;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage(new File(System.getProperty("java.io.tmpdir"), "firebase-storage"));
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    File fileFor(String path) {
        return new File(rootFolder, path);
    }
}
