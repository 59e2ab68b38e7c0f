/*
 * Home screen navigation: each of its two buttons starts one screen with a plain intent that
 * carries no extras. One opens frame selection and the other the saved-images list, and this
 * activity stays on the back stack beneath it.
 */
package com.zalbetro.nvrtridpmkrer.lvnyasngmani;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Home screen. One button leads to frame selection, the other to the saved images.
 */
public class DPTemplate_Category extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dptemplate__category);

        // The frames button opens the pager, and the editor is reached from there.
        findViewById(R.id.frames).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), DPTemplate_Select_DP.class));
            }
        });
        findViewById(R.id.my_images).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), DPTemplate_MyImages.class));
            }
        });
    }
}
