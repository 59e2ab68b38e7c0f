/*
 * Lets the user flip through every frame in DPTemplate_DPMaker.dps and then open the editor. The
 * pager is kept in a static field because the editor reads its current page, not an intent extra.
 * So this screen must exist, with its pager on the wanted page, when the next button starts the
 * editor.
 */
package com.zalbetro.nvrtridpmkrer.lvnyasngmani;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Frame selection. The pager shows the editor's frames (DPTemplate_DPMaker.dps) in order, and the
 * editor starts with the frame of the current page, which it reads from the static viewPager.
 */
public class DPTemplate_Select_DP extends Activity {

    public static ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dptemplate__select__dp);

        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // One page per frame, in array order, so page 3 shows dps[3].
                return DPTemplate_DPMaker.dps.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the page's key, so identity
                // decides which view belongs to which page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(DPTemplate_Select_DP.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(DPTemplate_DPMaker.dps[position]);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages the pager drops are taken out of the container, so old views don't pile
                // up.
                container.removeView((View) object);
            }
        });

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), DPTemplate_DPMaker.class));
            }
        });
    }
}
