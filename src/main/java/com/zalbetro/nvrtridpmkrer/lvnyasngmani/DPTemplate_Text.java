/*
 * Turns typed text into a sticker bitmap. Done refuses an empty field with a toast. Otherwise it
 * draws the text in black at size 40 on a transparent bitmap that just fits it, adds that bitmap
 * to the static bmps, and finishes with RESULT_FIRST_USER.
 */
package com.zalbetro.nvrtridpmkrer.lvnyasngmani;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Text screen. Done draws the typed text on a transparent bitmap, appends it to bmps and returns
 * result code 1, so the editor adds it as a sticker.
 */
public class DPTemplate_Text extends Activity {

    /**
     * Shared with the editor, which reads what this screen appends; the list outlives any one
     * activity.
     */
    public static ArrayList<Bitmap> bmps = new ArrayList<Bitmap>();
    EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dptemplate__text);

        editText = findViewById(R.id.edit_text);
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                // This also avoids a zero-width bitmap, which Bitmap.createBitmap rejects.
                if (text.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter text", Toast.LENGTH_SHORT).show();
                    return;
                }
                bmps.add(textBitmap(text));
                setResult(RESULT_FIRST_USER);
                finish();
            }
        });
    }

    private Bitmap textBitmap(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(40);
        paint.setColor(Color.BLACK);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        Bitmap textBitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
                (int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
        // Ascent is negative, so drawing the baseline at -ascent puts the font's ascent line at y
        // 0. If ascent were -37 and descent 10, the bitmap would be 47 high with the baseline at
        // 37.
        new Canvas(textBitmap).drawText(text, 0, -metrics.ascent, paint);
        return textBitmap;
    }
}
