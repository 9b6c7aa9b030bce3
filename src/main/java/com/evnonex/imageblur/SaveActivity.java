/*
 * Takes one path from the list handed over by ViewActivity, at the position handed over with it,
 * and shows that picture sampled against the screen width. Delete removes the file, asks the media
 * scanner to drop it and closes the screen.
 */
package com.evnonex.imageblur;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.daltalin.blurphotobackgroundeditor.R;
import com.evnonex.imageblur.utils.AppUtils;
import com.evnonex.imageblur.utils.ScanFile;

import java.io.File;

/**
 * Shows one saved picture, the one at R.string.pos of the R.string.filearray list; Delete removes
 * it from disk and the gallery and returns to ViewActivity.
 */
public class SaveActivity extends AppCompatActivity {
    private String path;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_activity);
        // A missing position falls back to 0, and a position past the end of the list makes get
        // throw.
        this.path = getIntent().getStringArrayListExtra(getString(R.string.filearray)).get(getIntent().getIntExtra(getString(R.string.pos), 0));
        ((ImageView) findViewById(R.id.imgSave)).setImageBitmap(AppUtils.decodeSampled(this.path, getResources().getDisplayMetrics().widthPixels));
        findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The file is deleted before the scan is requested, so the scanner finds it gone.
                new File(SaveActivity.this.path).delete();
                new ScanFile().refreshGallery(SaveActivity.this, SaveActivity.this.path, Build.VERSION.SDK_INT);
                SaveActivity.this.finish();
            }
        });
    }
}
