/*
 * Decodes the photo whose path arrives in the start intent, scaled down against the screen width,
 * blurs it once and shows it. Save writes that same bitmap as a JPEG, has the media scanner pick
 * it up and closes the screen. A photo that does not decode ends the screen with a toast before
 * any blur runs. The blur runs a row pass and then a column pass of blurLines over a flat ARGB
 * array, and each pass keeps running sums per channel through add.
 */
package com.evnonex.imageblur;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.daltalin.blurphotobackgroundeditor.R;
import com.evnonex.imageblur.utils.AppUtils;
import com.evnonex.imageblur.utils.ScanFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Shows the photo passed under R.string.image blurred, and saves it as a JPEG into
 * AppUtils.FOLDER_NAME.
 */
public class BlurActivity extends AppCompatActivity {
    /**
     * An interior pixel averages 2 × 8 + 1 = 17 pixels of its line, and a pixel at either end of
     * the line averages only 9.
     */
    private static final int RADIUS = 8;
    private Bitmap blurred;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blur_activity);
        Bitmap photo = AppUtils.decodeSampled(getIntent().getStringExtra(getString(R.string.image)), getResources().getDisplayMetrics().widthPixels);
        if (photo == null) {
            Toast.makeText(this, R.string.cannot_open_photo, Toast.LENGTH_LONG).show();
            finish();
            // Without this return, blur would run on null, because finish only schedules the
            // close.
            return;
        }
        this.blurred = blur(photo);
        ((ImageView) findViewById(R.id.imgBlur)).setImageBitmap(this.blurred);
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BlurActivity.this.save();
            }
        });
    }

    /**
     * Box blur: each pixel becomes the mean of its neighbours within RADIUS, first along the rows,
     * then along the columns.
     */
    private static Bitmap blur(Bitmap photo) {
        int w = photo.getWidth();
        int h = photo.getHeight();
        int[] pixels = new int[w * h];
        photo.getPixels(pixels, 0, w, 0, 0, w, h);
        blurLines(pixels, w, h, 1, w);
        blurLines(pixels, h, w, w, 1);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Blurs count lines of length pixels each, step apart within a line and stride between. */
    private static void blurLines(int[] pixels, int length, int count, int step, int stride) {
        // The line is copied before any mean is written back, because line[i - RADIUS - 1] must
        // still be subtracted after that pixel has been overwritten.
        int[] line = new int[length];
        int[] sum = new int[4];
        for (int l = 0; l < count; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[l * stride + i * step];
            }
            Arrays.fill(sum, 0);
            for (int k = 0; k < Math.min(length, RADIUS); k++) {
                add(sum, line[k], 1);
            }
            for (int i = 0; i < length; i++) {
                // The window from i - RADIUS to i + RADIUS moves on by one pixel at each end.
                if (i + RADIUS < length) {
                    add(sum, line[i + RADIUS], 1);
                }
                // Subtraction starts at i = 9. At i = 8 the window 0..16 still starts at index 0.
                if (i - RADIUS > 0) {
                    add(sum, line[i - RADIUS - 1], -1);
                }
                // For example, take a 64-pixel row that is black on 0..31 and white on 32..63: at
                // i = 31 the window is 23..39, so n = 17, it holds eight white pixels, and red = 8
                // × 255 / 17 = 120.
                int n = Math.min(length - 1, i + RADIUS) - Math.max(0, i - RADIUS) + 1;
                int mean = 0;
                for (int c = 0; c < 4; c++) {
                    mean |= (sum[c] / n) << (c * 8);
                }
                pixels[l * stride + i * step] = mean;
            }
        }
    }

    /** Adds sign times each 8-bit channel of pixel to sum. */
    private static void add(int[] sum, int pixel, int sign) {
        for (int c = 0; c < 4; c++) {
            sum[c] += sign * ((pixel >>> (c * 8)) & 255);
        }
    }

    private void save() {
        File dir = new File(AppUtils.FOLDER_NAME);
        dir.mkdirs();
        File file = new File(dir, "blur_" + System.currentTimeMillis() + getString(R.string._jpg));
        // The stream is closed before the scan is requested, so the scanner sees the whole file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            this.blurred.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        new ScanFile().refreshGallery(this, file.getAbsolutePath(), Build.VERSION.SDK_INT);
        Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
        finish();
    }
}
