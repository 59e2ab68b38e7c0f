package com.zalbetro.nvrtridpmkrer.lvnyasngmani;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the saved image at index POS of the save folder, listed as My Images lists it.
 */
public class DPTemplate_MyImages_Display extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dptemplate__my_images__display);

        File[] listFile = new File(Environment.getExternalStorageDirectory(), DPTemplate_Ads.folder_name).listFiles();
        File shown = listFile[getIntent().getIntExtra("POS", 0)];
        ((ImageView) findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeFile(shown.getAbsolutePath()));
    }
}
