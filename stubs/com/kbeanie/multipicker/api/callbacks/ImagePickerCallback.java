// Replacement for the image picker library (com.kbeanie.multipicker), which no registry here serves.
package com.kbeanie.multipicker.api.callbacks;

import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.util.List;

/** Receives the outcome of a pick: the chosen images, or an error message. */
public interface ImagePickerCallback {
    void onImagesChosen(List<ChosenImage> list);

    void onError(String s);
}
