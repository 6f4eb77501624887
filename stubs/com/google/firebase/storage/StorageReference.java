// Stand-in for Firebase Storage's StorageReference: a path in the FirebaseStorage stand-in's
// folder. putBytes/putFile write the bytes there and answer an UploadTask (holding a real Task)
// that completes on the main looper, or fails when the bytes can't be read or written. putFile
// reads file:// Uris directly and other Uris (content://) through the ContentResolver of the
// Context kept by the FirebaseApp stand-in.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /** The location {@code pathString} below this one. */
    public StorageReference child(String pathString) {
        return new StorageReference(storage, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public UploadTask putBytes(byte[] bytes) {
        UploadTask task = new UploadTask();
        try {
            task.succeed(new UploadTask.TaskSnapshot(store(bytes)));
        } catch (IOException | RuntimeException e) {
            task.fail(e);
        }
        return task;
    }

    public UploadTask putFile(Uri uri) {
        try {
            return putBytes(read(uri));
        } catch (IOException e) {
            UploadTask task = new UploadTask();
            task.fail(e);
            return task;
        }
    }

    private Uri store(byte[] bytes) throws IOException {
        File file = storage.fileFor(path);
        File folder = file.getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot make " + folder);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return Uri.fromFile(file);
    }

    private static byte[] read(Uri uri) throws IOException {
        InputStream in;
        if ("file".equals(uri.getScheme())) {
            in = new FileInputStream(uri.getPath());
        } else {
            Context context = FirebaseApp.getInstance().getApplicationContext();
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
