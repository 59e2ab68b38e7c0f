/*
 * Lets the user pick a square part of the editor's scaled photo. onCreate wraps
 * DPTemplate_DPMaker.scaled in a CropView, and touches drag its box in image pixels. The crop
 * button copies the boxed pixels into the static cropped and finishes with RESULT_OK, so the
 * caller reads that field. scaled must be set before this screen starts.
 */
package com.zalbetro.nvrtridpmkrer.lvnyasngmani;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Cropping screen. It shows DPTemplate_DPMaker.scaled with a square box as large as the image's
 * shorter side; the box is dragged over the image, and crop keeps the part under it in cropped.
 */
public class DPTemplate_Cropping extends Activity {

    public static Bitmap cropped;
    CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dptemplate__cropping);

        cropView = new CropView(this, DPTemplate_DPMaker.scaled);
        ((FrameLayout) findViewById(R.id.crop_area)).addView(cropView);
        findViewById(R.id.crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropped = cropView.crop();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /** Draws the image fitted to the view and the box over it. The box is kept in image pixels. */
    static class CropView extends View {
        final Bitmap image;
        final int side;
        float left, top, lastX, lastY;
        final Paint boxPaint = new Paint();

        CropView(Context context, Bitmap image) {
            super(context);
            this.image = image;
            // For a 512x384 image, side is 384, left is (512-384)/2 = 64 and top is 0, so the box
            // starts centred.
            side = Math.min(image.getWidth(), image.getHeight());
            left = (image.getWidth() - side) / 2f;
            top = (image.getHeight() - side) / 2f;
            boxPaint.setStyle(Paint.Style.STROKE);
            boxPaint.setStrokeWidth(4);
            boxPaint.setColor(Color.YELLOW);
        }

        /**
         * This factor fits the whole image inside the view without distortion. onDraw scales the
         * canvas by it, so the bitmap and the box are both drawn in image pixels.
         */
        float scale() {
            return Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.scale(scale(), scale());
            canvas.drawBitmap(image, 0, 0, null);
            canvas.drawRect(left, top, left + side, top + side, boxPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // A screen drag is divided by scale to turn it into image pixels, then clamped so
                // the whole box stays inside the image. For 512x384, left stays within 0..128.
                left = Math.max(0, Math.min(image.getWidth() - side, left + (event.getX() - lastX) / scale()));
                top = Math.max(0, Math.min(image.getHeight() - side, top + (event.getY() - lastY) / scale()));
                invalidate();
            }
            // Saved on every event, so the first move after ACTION_DOWN is measured from the touch
            // point.
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }

        Bitmap crop() {
            return Bitmap.createBitmap(image, Math.round(left), Math.round(top), side, side);
        }
    }
}
