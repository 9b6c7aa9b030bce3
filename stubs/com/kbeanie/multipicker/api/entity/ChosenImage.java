// Replacement for the image picker library (com.kbeanie.multipicker), which no registry here serves.
package com.kbeanie.multipicker.api.entity;

/** A picked image, held as a file of the app's. */
public class ChosenImage {
    private final String originalPath;

    public ChosenImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return this.originalPath;
    }
}
