package com.evnonex.imageblur.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Tells the media scanner that a file was added or removed, so the gallery shows the change.
 */
public class ScanFile {
    /** From API 19 the scanner is asked directly; before it, through the scan-file broadcast. */
    public void refreshGallery(Context context, String path, int apiVersion) {
        if (apiVersion >= 19) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        } else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
    }
}
