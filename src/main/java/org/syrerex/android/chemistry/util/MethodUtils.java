/*
 * Static helpers for media: reduceImageSize turns the bitmap an ImageView is showing into a
 * smaller JPEG byte array, and getFileSize measures the bytes behind a content or file Uri,
 * returning 0 when it cannot.
 */
package org.syrerex.android.chemistry.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class MethodUtils {
    // Scales the image to a width of 1024 px, keeping the aspect ratio, and returns it as JPEG bytes
    public static byte[] reduceImageSize(ImageView imageToUpload) {
        // The cast needs the view's drawable to be a BitmapDrawable; its raw bitmap is what gets
        // scaled.
        Bitmap bmp = ((BitmapDrawable) imageToUpload.getDrawable()).getBitmap();

        // Example: a 2048 by 1536 bitmap gives ratio 0.5 and height 768; the int cast drops any
        // fraction, and bitmaps narrower than 1024 are enlarged.
        double ratio = 1024.0/bmp.getWidth();
        int height = (int) (ratio * bmp.getHeight());

        Bitmap out = Bitmap.createScaledBitmap(bmp,1024,height,true);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 60 on the 0 to 100 scale gives a smaller array at the cost of some detail.
        out.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        return baos.toByteArray();

    }

    public static long getFileSize(Uri uri, Context context) {
        String scheme = uri.getScheme();
        System.out.println("Scheme type " + scheme);

        if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
            try (InputStream fileInputStream = context.getContentResolver().openInputStream(uri)) {

                // Counts every byte: available() tells only what can be read without blocking.
                long size = 0;
                byte[] buffer = new byte[8192];
                int read;
                while ((read = fileInputStream.read(buffer)) != -1) {
                    size += read;
                }
                return size;

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
            String path = uri.getPath();
            try {
                File file = new File(path);
                return file.length();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached for any other scheme and after a caught exception, so 0 can mean an unknown size
        // as well as an empty file.
        return 0;
    }
}
