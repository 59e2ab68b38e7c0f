/*
 * Shows every file in the app's save folder on external storage as a grid of thumbnails, or an
 * empty-state layout when there are none. myImages lists the folder into parallel path and name
 * arrays, chooses whether the grid or the empty layout is visible, and binds GridViewAdapter to
 * the paths. It runs on create and again on every restart, so newly saved images appear. Tapping a
 * thumbnail opens the display screen with the tapped position.
 */
package com.zalbetro.nvrtridpmkrer.lvnyasngmani;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

public class DPTemplate_MyImages extends Activity {

    AppCompatButton cards;
    public GridView gridView;
    /**
     * Parallel arrays: index i of each describes listFile[i]. They stay null when the folder
     * cannot be reached.
     */
    public String[] FilePathStrings;
    public String[] FileNameStrings;
    File file;
    public File[] listFile;
    public GridViewAdapter adapter;
    TextView textView;

    LinearLayout linearLayout;

    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dptemplate__my_images);
        myImages();

        MobileAds.initialize(DPTemplate_MyImages.this, getResources().getString(R.string.appId));
        NativeBannerIntegrations nativeBannerIntegrations = new NativeBannerIntegrations();
        nativeBannerIntegrations.nativeAdMobCalled(DPTemplate_MyImages.this, NativeBannerIntegrations.ad_Banner_unit_2, R.id.adView, R.layout.native_small_banner, false);


    }

    public void myImages(){
        gridView = findViewById(R.id.gridview);
        textView = findViewById(R.id.text);
        cards = findViewById(R.id.cards);
        linearLayout = findViewById(R.id.l1);

        // Without mounted storage, file is never set on a first run, so the null checks below lead
        // to the empty layout and an adapter with zero items.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        } else {
            File mainfolder = Environment.getExternalStorageDirectory();
            file = new File(mainfolder.getAbsolutePath() + "/" + DPTemplate_Ads.folder_name);
            // Creates the folder if it is missing, so a first visit shows the empty layout.
            file.mkdir();
        }

        if (file != null && file.isDirectory()) {
            listFile = file.listFiles();
            if (listFile == null) {
                // The folder could not be listed; it shows as empty.
                listFile = new File[0];
            }
            FilePathStrings = new String[listFile.length];
            FileNameStrings = new String[listFile.length];
            for (int i = 0; i < listFile.length; i++) {
                FilePathStrings[i] = listFile[i].getAbsolutePath();
                FileNameStrings[i] = listFile[i].getName();
            }
        }

        // A null listing and a listing with zero entries both count as no images.
        if (listFile == null || listFile.length == 0){
            gridView.setVisibility(View.INVISIBLE);
            linearLayout.setVisibility(View.VISIBLE);

        }else {
            gridView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.INVISIBLE);

        }

        cards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), DPTemplate_Category.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

            }
        });

        // A new adapter is built on each call, so a restart binds the grid to the fresh listing.
        adapter = new GridViewAdapter(this, FilePathStrings, FileNameStrings);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getApplicationContext(), DPTemplate_MyImages_Display.class);
                // POS is the index in listFile order, the same order the grid uses.
                intent.putExtra("POS", i);
                startActivity(intent);
            }
        });

    }

    public class GridViewAdapter extends BaseAdapter {
        Activity activity;
        Context context;
        private String[] filepath;
        String[] filename;

        public GridViewAdapter(Context context, String[] filepath, String[] filename) {
            this.context = context;
            this.filepath = filepath;
            this.filename = filename;
        }

        @Override
        public int getCount() {
            // A null path array counts as zero items.
            return filepath == null ? 0 : filepath.length;
        }

        @Override
        public Object getItem(int i) {
            // Items are identified by position only.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View gridview;

            // Reuses a recycled cell when one is given and inflates a new one only otherwise.
            if (view == null) {
                gridview = layoutInflater.inflate(R.layout.gridview_image, null);
            }
            else{
                gridview = view;
            }

            try {
                ImageView imageView = gridview.findViewById(R.id.imageView);
                // Decodes the full-size file each time the cell is bound. Any exception shows a
                // toast, and the cell keeps whatever image it already held.
                imageView.setImageBitmap(BitmapFactory.decodeFile(filepath[i]));
            }
             catch (Exception e){
                 Toast.makeText(getApplicationContext(),"SomeThing Went Wrong Please Go back",Toast.LENGTH_LONG).show();
             }


            return gridview;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs the listing again so images saved while this screen was stopped are shown.
        myImages();
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen, then brings the category screen to the front.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), DPTemplate_Category.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
