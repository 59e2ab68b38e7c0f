/*
 * Shows DPTemplate_DPMaker.bitmap_save. On share, it picks the save-folder file with the latest
 * modification time and offers it as a file Uri, inside a chooser around ACTION_SEND with type
 * image/jpeg.
 */
package com.zalbetro.nvrtridpmkrer.lvnyasngmani;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Share screen. It shows the image the editor just saved and shares that JPEG, the newest file in
 * the save folder.
 */
public class DPTemplate_Share_Image extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dptemplate__share__image);

        ((ImageView) findViewById(R.id.image)).setImageBitmap(DPTemplate_DPMaker.bitmap_save);
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File newest = null;
                for (File saved : new File(Environment.getExternalStorageDirectory(), DPTemplate_Ads.folder_name).listFiles()) {
                    // Strict greater-than keeps the first file found when two have the same time;
                    // the order of listFiles is not defined.
                    if (newest == null || saved.lastModified() > newest.lastModified()) {
                        newest = saved;
                    }
                }
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(newest));
                // createChooser wraps the send intent in EXTRA_INTENT, so the user picks the
                // receiving app.
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
    }
}
