// Replacement for the image picker library (com.kbeanie.multipicker), which no registry here serves.
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

/**
 * Picks an image from the gallery (request code 3111) and copies it into a file of the app's,
 * which the callback receives.
 */
public class ImagePicker {
    private final Activity activity;
    private ImagePickerCallback callback;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public void setImagePickerCallback(ImagePickerCallback callback) {
        this.callback = callback;
    }

    public void pickImage() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        this.activity.startActivityForResult(i, 3111);
    }

    /** Copies what the result's Uri points at; no Uri, or one that can't be read, is an error. */
    public void submit(Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            this.callback.onError("No image was picked");
            return;
        }
        File file = new File(this.activity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = this.activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            file.delete();
            this.callback.onError("The picked image cannot be read");
            return;
        }
        this.callback.onImagesChosen(Collections.singletonList(new ChosenImage(file.getAbsolutePath())));
    }
}
