package com.evnonex.imageblur;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.daltalin.blurphotobackgroundeditor.R;

/**
 * Shown on leaving the entry screen: leads to the publisher's other apps in the store. Back
 * leaves the app.
 */
public class GetMoreActivity extends AppCompatActivity implements View.OnClickListener {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_more);
        findViewById(R.id.imgGetMore).setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgGetMore:
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:" + Utils.DEV_ACC_NAME)));
                return;
            default:
                return;
        }
    }
}
