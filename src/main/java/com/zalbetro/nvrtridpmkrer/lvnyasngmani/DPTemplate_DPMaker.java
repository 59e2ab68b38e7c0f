/*
 * Builds a profile picture from stacked views: a template background picked from ten drawables, a
 * user photo from the camera or the gallery, a semi-transparent overlay and text images that can
 * be moved by touch. It then flattens the frame to a JPEG on external storage. A photo goes from
 * camera or gallery, is scaled to width 512, passes through the cropping screen (request 25) and
 * ends in gallery_image, with bitmaps handed over through public static fields. Text arrives
 * through DPTemplate_Text's static bmps list, and textViews mirrors that list from its end. Saving
 * needs camera_val or gallery_val to be set, and the share screen opens only after a successful
 * write.
 */
package com.zalbetro.nvrtridpmkrer.lvnyasngmani;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalbetro.nvrtridpmkrer.lvnyasngmani.Text.DPTemplate_MultiTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DPTemplate_DPMaker extends Activity {

    /**
     * Static, so these bitmaps outlive this activity and other classes can reach them. bitmap
     * holds the latest full-size photo and later the cropped result, scaled holds the 512-wide
     * copy made before cropping, and bitmap_save holds the last flattened frame.
     */
    public static Bitmap bitmap;
    public static Bitmap bitmap_save;
    public static Bitmap scaled;
    public static Bitmap bitmapImage;
    /**
     * Set to 1 when the camera or gallery option is tapped, before any result arrives, and never
     * reset in this class; the save button checks them. Because they are static, a value of 1
     * lasts for the whole process, across new instances of this activity.
     */
    public static int camera_val = 0;
    public static int gallery_val = 0;
    /**
     * Points first at the camera output file and is then reassigned by myImage to each saved JPEG.
     */
    File file;
    AppCompatButton overlays, cards, text, save;
    HorizontalScrollView hv_dp, hv_overlay;
    int dpposition;
    AppCompatButton text_remove;
    ImageView dp_image, gallery_image, overlay_imageView;
    SharedPreferences pref;
    Dialog cameraGalleryDialog;
    String photoName;
    File imageStore;
    Uri outputFileUri;
    FrameLayout frameLayout;
    /**
     * Request code for the gallery picker; 0 stays apart from 2 (camera and text), 25 (crop) and
     * 101 (settings).
     */
    private int GALLERY = 0;
    /**
     * Empty until the camera option is chosen; onActivityResult rebuilds the captured file from
     * this path.
     */
    private String imagePath = "";
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Text images added to textadd, in the order they arrived; textremove only ever takes off the
     * last one.
     */
    private ArrayList<View> textViews;
    RelativeLayout textadd;
    /**
     * Template backgrounds at indexes 0 to 9. onCreate indexes this array with the selection
     * screen's pager position, so that position must stay within this range.
     */
    static int[] dps = {R.drawable.dp_1, R.drawable.dp_2, R.drawable.dp_3, R.drawable.dp_4, R.drawable.dp_5,
            R.drawable.dp_6, R.drawable.dp_7, R.drawable.dp_8, R.drawable.dp_9, R.drawable.dp_10};
    int[] overlay_list = {R.drawable.overlay_1, R.drawable.overlay_2, R.drawable.overlay_3, R.drawable.overlay_4,
            R.drawable.overlay_5, R.drawable.overlay_6, R.drawable.overlay_7, R.drawable.overlay_8, R.drawable.overlay_9, R.drawable.overlay_10};
    List<ImageView> myview = new ArrayList<ImageView>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dptemplate__dpmaker);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        // Reads "framepos" from MyPref, with 0 when the key is absent.
        dpposition = pref.getInt("framepos",0);

        overlays = findViewById(R.id.overlay);
        hv_overlay = findViewById(R.id.hv_overlay);

        dp_image = findViewById(R.id.dp_image);
        gallery_image = findViewById(R.id.gallery_image);
        overlay_imageView = findViewById(R.id.overlay_image);
        ((SeekBar) findViewById(R.id.opacity)).setOnSeekBarChangeListener(barOpacityOnSeekBarChangeListener);
        cards = findViewById(R.id.cards);
        text = findViewById(R.id.text);
        text_remove = findViewById(R.id.text_remove);
        save = findViewById(R.id.save);
        frameLayout = findViewById(R.id.framelayout);
        hv_dp = findViewById(R.id.hv_dp);
        hv_overlay = findViewById(R.id.hv_overlay);
        textadd = findViewById(R.id.textadd);
        // Starts the text layer empty, so it and the new, empty textViews list begin in step.
        textadd.removeAllViews();
        textViews = new ArrayList<View>();
        // The photo can be dragged and scaled by touch; its placement is only captured when save
        // flattens frameLayout.
        gallery_image.setOnTouchListener(new DPTemplate_MultiTouchListener());

        // The first template comes from the selection screen's static pager, not from dpposition;
        // for example, current item 3 shows dp_4.
        dp_image.setBackgroundResource(dps[DPTemplate_Select_DP.viewPager.getCurrentItem()]);

        findViewById(R.id.dps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the template strip and always hides the overlay strip, so after this tap
                // at most the template strip can be showing.
                if (hv_dp.isShown()){
                    hv_dp.setVisibility(View.INVISIBLE);
                }
                else
                {
                    hv_dp.setVisibility(View.VISIBLE);
                }
                hv_overlay.setVisibility(View.INVISIBLE);
            }
        });


        findViewById(R.id.text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent objIntent = new Intent(getApplicationContext(), DPTemplate_Text.class);
                // Shares request code 2 with the camera capture.
                startActivityForResult(objIntent, 2);
            }
        });

        findViewById(R.id.text_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textremove();
            }
        });


        findViewById(R.id.photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCameraGallery();
            }
        });
        findViewById(R.id.overlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows the overlay strip; unlike the template button it neither toggles nor
                // hides the template strip.
                hv_overlay.setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are still 0 only if no photo source was ever chosen in this process.
                // A source that was chosen but then cancelled still passes this check.
                if (camera_val == 0 && gallery_val == 0){
                    Toast.makeText(getApplicationContext(),"Please select image",Toast.LENGTH_SHORT).show();
                }
                else {
                    // save() runs synchronously and sets bitmap_save. The share screen is started
                    // only when the image was written.
                    if (save()) {
                        startActivity(new Intent(getApplicationContext(), DPTemplate_Share_Image.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }
                }
            }
        });
    }


    /**
     * Shows a centred sheet with two choices. Each choice needs both the camera and the storage
     * permission; without them a tap only asks for them, and the dialog stays open for another
     * tap.
     */
    public void gotoCameraGallery() {

        View view = getLayoutInflater().inflate(R.layout.cameragallery, null);
        ImageView camera = view.findViewById(R.id.camera);
        ImageView gallery = view.findViewById(R.id.gallery);
        cameraGalleryDialog = new Dialog(this, R.style.MaterialDialogSheet);
        cameraGalleryDialog.setContentView(view);
        cameraGalleryDialog.setCancelable(true);
        cameraGalleryDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cameraGalleryDialog.getWindow().setGravity(Gravity.CENTER);
        cameraGalleryDialog.show();
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPermission()) {
                    camera_val = 1;
                    // Every capture goes to the same fixed file in the public Pictures folder and
                    // overwrites the last one. imagePath is read back when the result arrives.
                    photoName = "Image.jpg";
                    imageStore = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    imagePath = imageStore.getAbsolutePath() + "/" + photoName;
                    file = new File(imagePath);
                    outputFileUri = Uri.fromFile(file);
                    Intent pickIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    pickIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    startActivityForResult(pickIntent, 2);
                    // The dialog closes only after the capture has been launched.
                    cameraGalleryDialog.dismiss();
                } else {
                    requestPermission();
                }

            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPermission()) {
                    gallery_val = 1;
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // The result comes back under request code GALLERY, with the picked image's
                    // content Uri in the intent data.
                    startActivityForResult(pickPhoto, GALLERY);
                    cameraGalleryDialog.dismiss();
                } else {
                    requestPermission();
                }
            }
        });
    }

    /**
     * True only when both permissions are granted. The gallery option also needs the camera
     * permission, because both options share this check.
     */
    private boolean checkPermission() {
        int cameraResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int storageResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return cameraResult == PackageManager.PERMISSION_GRANTED && storageResult == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {

        // The order of this array sets the order of grantResults in onRequestPermissionsResult:
        // index 0 is camera, index 1 is storage.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial of either permission on API 23 or higher opens the settings dialog. The action
        // that was tapped is not run again, so the user must tap it again after granting.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean storagePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            if (!cameraPermission || !storagePermission) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    showSettingsDialog();
                }
            }
        }
    }

    private void showSettingsDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("You need to allow the permissions.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    // navigating user to app settings
    private void openSettings() {
        // Opens this app's details page. Request code 101 matches no branch in onActivityResult,
        // so coming back from settings does nothing further here.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    public void dpclick(View view) {
        // Each of the ten thumbnail ids sets the template drawable with the same number; any other
        // id leaves the background as it is.
        switch (view.getId()) {
            case R.id.dp_1:
                dp_image.setBackgroundResource(R.drawable.dp_1);
                break;
            case R.id.dp_2:
                dp_image.setBackgroundResource(R.drawable.dp_2);
                break;
            case R.id.dp_3:
                dp_image.setBackgroundResource(R.drawable.dp_3);
                break;
            case R.id.dp_4:
                dp_image.setBackgroundResource(R.drawable.dp_4);
                break;
            case R.id.dp_5:
                dp_image.setBackgroundResource(R.drawable.dp_5);
                break;
            case R.id.dp_6:
                dp_image.setBackgroundResource(R.drawable.dp_6);
                break;
            case R.id.dp_7:
                dp_image.setBackgroundResource(R.drawable.dp_7);
                break;
            case R.id.dp_8:
                dp_image.setBackgroundResource(R.drawable.dp_8);
                break;
            case R.id.dp_9:
                dp_image.setBackgroundResource(R.drawable.dp_9);
                break;
            case R.id.dp_10:
                dp_image.setBackgroundResource(R.drawable.dp_10);
                break;
        }
    }

    public void overlay(View view) {
        // Same mapping for overlays; a new overlay keeps the alpha last set by the opacity bar.
        switch (view.getId()) {
            case R.id.overlay_1:
                overlay_imageView.setBackgroundResource(R.drawable.overlay_1);
                break;
            case R.id.overlay_2:
                overlay_imageView.setBackgroundResource(R.drawable.overlay_2);
                break;
            case R.id.overlay_3:
                overlay_imageView.setBackgroundResource(R.drawable.overlay_3);
                break;
            case R.id.overlay_4:
                overlay_imageView.setBackgroundResource(R.drawable.overlay_4);
                break;
            case R.id.overlay_5:
                overlay_imageView.setBackgroundResource(R.drawable.overlay_5);
                break;
            case R.id.overlay_6:
                overlay_imageView.setBackgroundResource(R.drawable.overlay_6);
                break;
            case R.id.overlay_7:
                overlay_imageView.setBackgroundResource(R.drawable.overlay_7);
                break;
            case R.id.overlay_8:
                overlay_imageView.setBackgroundResource(R.drawable.overlay_8);
                break;
            case R.id.overlay_9:
                overlay_imageView.setBackgroundResource(R.drawable.overlay_9);
                break;
            case R.id.overlay_10:
                overlay_imageView.setBackgroundResource(R.drawable.overlay_10);
                break;
        }
    }

    SeekBar.OnSeekBarChangeListener barOpacityOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Divides progress by 250 to get alpha: progress 125 gives 0.5 and progress 250 gives
            // full opacity.
            float alpha=progress/250.0f;
            overlay_imageView.setAlpha(alpha);

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    public void textremove(){
        // Does nothing when no text was added. The view is hidden, not detached: it stays a child
        // of textadd, but a GONE view is not drawn, so it is left out of the saved frame.
        if (textViews.size() > 0) {
            textViews.get(textViews.size() - 1).setVisibility(View.GONE);
            textViews.remove(textViews.size() - 1);
            // Dropping the last bitmap as well keeps bmps and textViews matched from the end, so
            // the next text result still shows the newest entry.
            DPTemplate_Text.bmps.remove(DPTemplate_Text.bmps.size() - 1);
        }
    }


    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A text result turns the newest entry of bmps into a centred ImageView that can be moved
        // by touch. Recording it in textViews lets textremove undo it.
        if (resultCode == RESULT_FIRST_USER) {
            if (DPTemplate_Text.bmps.size() > 0) {
                int position = DPTemplate_Text.bmps.size() - 1;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                ImageView textView = new ImageView(this);
                textView.setLayoutParams(layoutParams);
                textView.setMaxHeight(50);
                textView.setMaxWidth(50);
                textView.setImageBitmap(DPTemplate_Text.bmps.get(position));
                textadd.addView(textView);
                textViews.add(textView);
                textView.setOnTouchListener(new DPTemplate_MultiTouchListener());
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            if (resultCode != 0) {

                // A gallery pick is decoded at full size, then scaled to width 512 with the aspect
                // ratio kept. For example, 1000 wide by 750 high gives 750 × 0.512 = 384, so the
                // result is 512 × 384; any fraction is cut off by the int cast.
                if (requestCode == GALLERY) {
                    if (data != null) {
                        Uri contentURI = data.getData();
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), contentURI);
                            int bit_height = bitmap.getHeight();
                            int bit_width = bitmap.getWidth();

                            int resized_height = (int) (bit_height * (512.0 / bit_width));
                            scaled = Bitmap.createScaledBitmap(bitmap, 512, resized_height, true);
                            Intent intent = new Intent(getApplicationContext(), DPTemplate_Cropping.class);
                            // The cropping screen answers under request 25, which is handled
                            // below.
                            startActivityForResult(intent, 25);

                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failed decode shows a toast and does not open the cropping screen.
                            Toast.makeText(this, "Failed!", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
                // Request 2 with RESULT_OK is the camera capture, read from the file written at
                // imagePath. Text results use resultCode 1 and never reach this block.
                if (requestCode == 2) {
                    File imgFile = new File(imagePath);
                    // When the camera wrote no file, nothing more happens. Otherwise the same
                    // width-512 scaling runs in doubles: for example, 4000 × 3000 gives 3000 ×
                    // 0.128 = 384.
                    if (imgFile.exists()) {
                        bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        double bit_h = bitmap.getHeight();
                        double bit_w = bitmap.getWidth();
                        double resized_height = bit_h * (512.0 / bit_w);
                        scaled = Bitmap.createScaledBitmap(bitmap, 512, (int) (resized_height), true);
                        Intent intent = new Intent(getApplicationContext(), DPTemplate_Cropping.class);
                        startActivityForResult(intent, 25);
                    }
                }

            }
        }

        // Runs for any resultCode, so a cancelled crop still reads DPTemplate_Cropping.cropped. A
        // non-null value replaces the shown photo; null only shows a toast.
        if (requestCode == 25) {
            bitmap = DPTemplate_Cropping.cropped;
            if (bitmap != null) {
                gallery_image.setImageBitmap(bitmap);
            } else {
                Toast.makeText(DPTemplate_DPMaker.this, "Bitmap Is Null", Toast.LENGTH_SHORT).show();
            }
        }

    }

    public boolean save() {

        // Renders frameLayout, as it is currently shown, into its drawing cache. The copy is taken
        // before the cache is disabled, because disabling it discards the cached bitmap.
        frameLayout.setDrawingCacheEnabled(true);
        frameLayout.buildDrawingCache(true);
        bitmap_save = Bitmap.createBitmap(frameLayout.getDrawingCache());
        frameLayout.setDrawingCacheEnabled(false);
        // Returns whether the write succeeded; bitmap_save is set even when the write fails.
        return myImage(bitmap_save);
    }

    private boolean myImage(Bitmap myBitmap) {

        // Saves into a folder named by DPTemplate_Ads.folder_name at the root of external storage;
        // mkdir creates only that one level.
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/" + DPTemplate_Ads.folder_name);
        if (!myDir.exists()) {
            myDir.mkdir();
        }
        // The millisecond timestamp gives each save its own name, so earlier saves are kept
        // instead of overwritten.
        String fname = "Image" + System.currentTimeMillis() + ".jpg";
        file = new File(myDir, fname);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // Writes a JPEG at quality 90, then registers the file with MediaStore by its path so
            // gallery apps can list it.
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.flush();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
            getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            getApplication().getContentResolver().notifyChange(Uri.parse("file://" + file.getPath()), null);
        } catch (IOException e) {
            // Only an IOException, including a failure to open the file, returns false. Any other
            // exception is caught silently, and the method still returns true.
            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
            return false;
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen, then brings the category screen forward, clearing any activities
        // above it if it is already in the task.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), DPTemplate_Category.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
