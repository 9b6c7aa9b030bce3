// Replacement for the image picker library (com.kbeanie.multipicker), which no registry here serves.
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.util.Collections;

/**
 * Takes a photo with the camera app (request code 4222) into a new file of the app's, and hands
 * that file to the callback once the camera has written it.
 */
public class CameraImagePicker {
    private final Activity activity;
    private ImagePickerCallback callback;
    private String path;

    public CameraImagePicker(Activity activity) {
        this.activity = activity;
    }

    // The replacement has no use for the debug, request id, metadata and thumbnail settings.
    public void setDebugglable(boolean debuggable) {
    }

    public void setRequestId(int requestId) {
    }

    public void setImagePickerCallback(ImagePickerCallback callback) {
        this.callback = callback;
    }

    public void shouldGenerateMetadata(boolean generateMetadata) {
    }

    public void shouldGenerateThumbnails(boolean generateThumbnails) {
    }

    /** Starts the camera on a new file and returns its path, to keep across recreation. */
    public String pickImage() {
        File file = new File(this.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera_" + System.currentTimeMillis() + ".jpg");
        this.path = file.getAbsolutePath();
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        this.activity.startActivityForResult(i, 4222);
        return this.path;
    }

    /** Sets the path of the photo again, as returned by an earlier pickImage. */
    public void reinitialize(String path) {
        this.path = path;
    }

    public void submit(Intent data) {
        if (this.path == null || new File(this.path).length() == 0) {
            this.callback.onError("The camera saved no photo");
            return;
        }
        this.callback.onImagesChosen(Collections.singletonList(new ChosenImage(this.path)));
    }
}
