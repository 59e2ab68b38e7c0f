/*
 * Exercises the app end to end under Robolectric. Each test starts from the launcher screen or
 * from one activity, clicks real views, and follows each started intent with next. Results go back
 * to the editor through receiveResult, as the system would deliver them for
 * startActivityForResult. Photos are made as solid-colour JPEGs or as size hints, and saved files
 * are checked in the NavaratriDp folder under external storage. Static fields of the screens carry
 * data between them, so setUp resets the ones the tests depend on.
 */
package com.zalbetro.nvrtridpmkrer.lvnyasngmani;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs, from its launcher screen through the screens it opens itself. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {

    Application app = RuntimeEnvironment.getApplication();
    /**
     * The save folder the app uses; setUp rebuilds it after storage is marked mounted.
     */
    File folder;

    @Before
    public void setUp() {
        // Mounted storage is the default for every test; the placeholder test unmounts it itself.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(Environment.getExternalStorageDirectory(), "NavaratriDp");
        // Statics survive between tests. Resetting them and emptying bmps keeps counts such as the
        // two stickers exact.
        DPTemplate_DPMaker.camera_val = 0;
        DPTemplate_DPMaker.gallery_val = 0;
        DPTemplate_Text.bmps.clear();
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Each call consumes one started intent, so a test must read them in the order the screens
        // started them.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The screen is built from the very intent that was started, so its extras, such as POS,
        // reach it.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    Activity home() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Uses the manifest's launch intent, as a launcher would.
        return Robolectric.buildActivity(DPTemplate_Category.class, launch).setup().get();
    }

    DPTemplate_DPMaker editor(int page) {
        Activity home = home();
        home.findViewById(R.id.frames).performClick();
        DPTemplate_Select_DP select = next(home, DPTemplate_Select_DP.class);
        // The editor reads this static pager's current page, so the page must be set before next
        // is clicked.
        DPTemplate_Select_DP.viewPager.setCurrentItem(page);
        select.findViewById(R.id.next).performClick();
        return next(select, DPTemplate_DPMaker.class);
    }

    static int background(View view) {
        // The resource id the background drawable was created from, which identifies the chosen
        // frame or overlay.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    static Bitmap shown(View view) {
        // Fails with ClassCastException unless the ImageView holds a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    /**
     * Writes a solid-colour JPEG at quality 100; used for camera shots and for My Images files.
     */
    static void jpeg(File file, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Creates the folder if needed, so tests can write saved images before the app ever has.
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        }
    }

    static void near(int expected, int actual) {
        // Checks the low three bytes (blue, green and red in turn), each within 12, and ignores
        // alpha, since JPEG compression shifts colours slightly. An expected byte 0xC6 accepts
        // 0xBA to 0xD2.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xFF, actual >> shift & 0xFF, 12);
        }
    }

    View chooser(DPTemplate_DPMaker editor) {
        editor.findViewById(R.id.photo).performClick();
        // The chooser is the latest dialog; its decor view lets the test find the camera and
        // gallery buttons.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** A 1024x768 picture from the camera (blue) or the gallery, scaled, then cropped on its own screen. */
    void photo(DPTemplate_DPMaker editor, boolean camera) throws Exception {
        // With both permissions granted, the choice goes straight to a picker rather than to the
        // permission request tested below.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chooser(editor).findViewById(camera ? R.id.camera : R.id.gallery).performClick();
        IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        Intent data = null;
        if (camera) {
            Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The editor asks the camera to write Pictures/Image.jpg, and the test writes that
            // file itself, as the camera would.
            File written = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Image.jpg");
            assertEquals(written.getPath(), output.getPath());
            jpeg(written, 1024, 768, Color.BLUE);
        } else {
            assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
            data = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
            // A gallery pick has no file; the hints give the content Uri a decoded size of
            // 1024x768.
            ShadowBitmapFactory.provideWidthAndHeightHints(data.getData(), 1024, 768);
        }
        shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK, data);
        // The 1024x768 picture arrives halved, at 512x384.
        assertEquals(512, DPTemplate_DPMaker.scaled.getWidth());
        assertEquals(384, DPTemplate_DPMaker.scaled.getHeight());

        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        // The editor then opens the crop screen with request code 25.
        assertEquals(25, crop.requestCode);
        DPTemplate_Cropping cropping = Robolectric.buildActivity(DPTemplate_Cropping.class, crop.intent).setup().get();
        cropping.findViewById(R.id.crop).performClick();
        assertTrue(cropping.isFinishing());
        // The crop screen's result goes back to the editor, which must show the very bitmap left
        // in cropped.
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertSame(DPTemplate_Cropping.cropped, shown(editor.findViewById(R.id.gallery_image)));
    }

    /**
     * Types a text on its own screen and hands the result to the editor, the way
     * startActivityForResult would.
     */
    void addText(DPTemplate_DPMaker editor, String typed) {
        editor.findViewById(R.id.text).performClick();
        IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        DPTemplate_Text text = Robolectric.buildActivity(DPTemplate_Text.class, asked.intent).setup().get();
        ((EditText) text.findViewById(R.id.edit_text)).setText(typed);
        text.findViewById(R.id.done).performClick();
        assertTrue(text.isFinishing());
        // Forwards whatever result code the text screen set, so the editor reacts as it would in
        // the app.
        shadowOf(editor).receiveResult(asked.intent, shadowOf(text).getResultCode(), null);
    }

    @Test
    public void homeLeadsToFramesAndMyImagesAndBackReturnsHome() {
        // Back from the editor must start the home screen.
        Activity home = home();
        home.findViewById(R.id.my_images).performClick();
        next(home, DPTemplate_MyImages.class);
        DPTemplate_DPMaker editor = editor(0);
        editor.onBackPressed();
        next(editor, DPTemplate_Category.class);
    }

    @Test
    public void editorStartsWithTheFrameOfTheCurrentPage() {
        // Pages count from 0 and frames from 1, so page 3 opens dp_4.
        assertEquals(R.drawable.dp_4, background(editor(3).findViewById(R.id.dp_image)));
    }

    @Test
    public void frameStripTogglesAndAThumbnailSetsTheFrame() {
        DPTemplate_DPMaker editor = editor(0);
        View frames = editor.findViewById(R.id.hv_dp), overlays = editor.findViewById(R.id.hv_overlay);
        // Opening the overlay strip first shows that the frames button hides it while showing the
        // frames.
        editor.findViewById(R.id.overlay).performClick();
        editor.findViewById(R.id.dps).performClick();
        assertEquals(View.VISIBLE, frames.getVisibility());
        assertEquals(View.INVISIBLE, overlays.getVisibility());
        editor.findViewById(R.id.dps).performClick();
        assertEquals(View.INVISIBLE, frames.getVisibility());
        editor.findViewById(R.id.dp_7).performClick();
        assertEquals(R.drawable.dp_7, background(editor.findViewById(R.id.dp_image)));
    }

    @Test
    public void overlayIsChosenAndItsOpacitySetBySeekBar() {
        DPTemplate_DPMaker editor = editor(0);
        editor.findViewById(R.id.overlay).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.hv_overlay).getVisibility());
        editor.findViewById(R.id.overlay_3).performClick();
        View overlay = editor.findViewById(R.id.overlay_image);
        assertEquals(R.drawable.overlay_3, background(overlay));
        ((SeekBar) editor.findViewById(R.id.opacity)).setProgress(50);
        assertEquals(0.2f, overlay.getAlpha(), 0.001f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // only this mode sizes a gallery pick by its hints
    public void galleryPhotoIsScaledCroppedShownAndDraggable() throws Exception {
        DPTemplate_DPMaker editor = editor(0);
        photo(editor, false);
        // The crop is a square as tall as the 384-pixel height.
        assertEquals(384, DPTemplate_Cropping.cropped.getWidth());
        assertEquals(384, DPTemplate_Cropping.cropped.getHeight());
        View photo = editor.findViewById(R.id.gallery_image);
        // A drag from (10,10) to (40,30) must move the photo by 30 and 20.
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 30, 0));
        assertEquals(30f, photo.getTranslationX(), 0.01f);
        assertEquals(20f, photo.getTranslationY(), 0.01f);
    }

    @Test
    public void cropBoxIsDraggedAndStaysInsideTheImage() {
        // The box of side 384 starts at left 64. The long drag clamps left to 512-384 = 128, so
        // column 511 becomes column 383 of the crop.
        DPTemplate_DPMaker.scaled = Bitmap.createBitmap(512, 384, Bitmap.Config.ARGB_8888);
        DPTemplate_DPMaker.scaled.setPixel(511, 0, Color.RED);
        DPTemplate_Cropping cropping = Robolectric.buildActivity(DPTemplate_Cropping.class).setup().get();
        cropping.cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        cropping.cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1000, 10, 0));
        cropping.findViewById(R.id.crop).performClick();
        assertEquals(Color.RED, DPTemplate_Cropping.cropped.getPixel(383, 0));
    }

    @Test
    public void cameraPhotoTakesTheSamePath() throws Exception {
        photo(editor(0), true);
    }

    @Test
    public void withoutPermissionsBothAreRequestedAndRefusalOffersSettings() {
        DPTemplate_DPMaker editor = editor(0);
        // Without grants, picking asks for both permissions with code 200 and leaves the chooser
        // showing.
        chooser(editor).findViewById(R.id.gallery).performClick();
        PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Cleared so that the settings intent is the next one read.
        shadowOf(editor).clearNextStartedActivities();

        // One denial is enough to bring up the prompt offering settings.
        editor.onRequestPermissionsResult(200, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Need Permissions", ((TextView) prompt.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper tasks before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(editor).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void typedTextsBecomeStickersAndEmptyTextIsRefused() {
        // Built without the editor, so nothing receives its result.
        DPTemplate_Text empty = Robolectric.buildActivity(DPTemplate_Text.class).setup().get();
        empty.findViewById(R.id.done).performClick();
        assertEquals("Please enter text", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
        assertTrue(DPTemplate_Text.bmps.isEmpty());

        DPTemplate_DPMaker editor = editor(0);
        addText(editor, "Happy");
        addText(editor, "Navratri");
        RelativeLayout stickers = editor.findViewById(R.id.textadd);
        assertEquals(2, stickers.getChildCount());
        // Stickers appear in the order they were typed, each showing its own bitmap from bmps.
        assertSame(DPTemplate_Text.bmps.get(0), shown(stickers.getChildAt(0)));
        assertSame(DPTemplate_Text.bmps.get(1), shown(stickers.getChildAt(1)));
    }

    @Test
    public void removeDropsTheNewestSticker() {
        DPTemplate_DPMaker editor = editor(0);
        addText(editor, "Happy");
        addText(editor, "Navratri");
        Bitmap first = DPTemplate_Text.bmps.get(0);
        RelativeLayout stickers = editor.findViewById(R.id.textadd);
        editor.findViewById(R.id.text_remove).performClick();
        // The newest sticker view is hidden with GONE rather than removed, while its bitmap leaves
        // bmps.
        assertEquals(View.GONE, stickers.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, stickers.getChildAt(0).getVisibility());
        assertEquals(1, DPTemplate_Text.bmps.size());
        assertSame(first, DPTemplate_Text.bmps.get(0));
    }

    DPTemplate_Share_Image save(DPTemplate_DPMaker editor) throws Exception {
        // A camera photo is needed first, since save without one is refused.
        photo(editor, true);
        editor.findViewById(R.id.save).performClick();
        return next(editor, DPTemplate_Share_Image.class);
    }

    @Test
    public void saveRefusesWithoutPhotoOrFolderElseWritesTheLayersIntoNavaratriDp() throws Exception {
        DPTemplate_DPMaker editor = editor(0);
        editor.findViewById(R.id.save).performClick();
        assertEquals("Please select image", ShadowToast.getTextOfLatestToast());
        // A refused save writes nothing and does not create the folder.
        assertNull(folder.list());
        assertNull(shadowOf(editor).getNextStartedActivity());

        photo(editor, true);
        // A plain file at the folder's path makes the save fail.
        new FileOutputStream(folder).close(); // a file where the folder should be
        shadowOf(editor).clearNextStartedActivities();
        editor.findViewById(R.id.save).performClick();
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        // Removed again so the next save can create the folder.
        folder.delete();

        DPTemplate_Share_Image share = save(editor);
        // Exactly one JPEG results from the one successful save.
        assertEquals(1, folder.list().length);
        Bitmap saved = BitmapFactory.decodeFile(folder.listFiles()[0].getPath());
        near(0xC62828, saved.getPixel(5, 5)); // dp_1
        // The centre shows the blue photo through the frame.
        near(Color.BLUE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        assertSame(DPTemplate_DPMaker.bitmap_save, shown(share.findViewById(R.id.image)));
    }

    @Test
    public void shareSendsTheSavedJpeg() throws Exception {
        DPTemplate_Share_Image share = save(editor(0));
        share.findViewById(R.id.share).performClick();
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream is the file Uri of the only saved file.
        assertEquals(Uri.fromFile(folder.listFiles()[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void myImagesWithoutStorageShowsThePlaceholder() {
        // Overrides setUp's mounted state for this test alone.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        DPTemplate_MyImages images = Robolectric.buildActivity(DPTemplate_MyImages.class).setup().get();
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, images.findViewById(R.id.l1).getVisibility());
    }

    void threeSavedImages() throws Exception {
        // 64x64 solid red, green and blue, placed in the folder the app lists.
        jpeg(new File(folder, "Image1.jpg"), 64, 64, Color.RED);
        jpeg(new File(folder, "Image2.jpg"), 64, 64, Color.GREEN);
        jpeg(new File(folder, "Image3.jpg"), 64, 64, Color.BLUE);
    }

    @Test
    public void myImagesShowsPlaceholderThenReloadedGridAndGoesHome() throws Exception {
        Activity home = home();
        home.findViewById(R.id.my_images).performClick();
        ActivityController<DPTemplate_MyImages> images = Robolectric.buildActivity(DPTemplate_MyImages.class,
                shadowOf(home).getNextStartedActivity()).setup();
        GridView grid = images.get().findViewById(R.id.gridview);
        // With no saved images, the grid is hidden and the placeholder l1 is shown.
        assertEquals(View.INVISIBLE, grid.getVisibility());
        assertEquals(View.VISIBLE, images.get().findViewById(R.id.l1).getVisibility());

        threeSavedImages();
        // Coming back to the screen reloads the folder, so the new files show without rebuilding
        // the activity.
        images.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, grid.getAdapter().getCount());
        // Cell 1 shows a saved image at its own 64-pixel width.
        assertEquals(64, shown(grid.getAdapter().getView(1, null, grid).findViewById(R.id.imageView)).getWidth());
        // The cards button leads home.
        images.get().findViewById(R.id.cards).performClick();
        next(images.get(), DPTemplate_Category.class);
    }

    @Test
    public void tappedCellOpensThatImage() throws Exception {
        threeSavedImages();
        Activity home = home();
        home.findViewById(R.id.my_images).performClick();
        DPTemplate_MyImages images = next(home, DPTemplate_MyImages.class);
        // Taps cell 1; the display screen must show the image the grid lists at index 1.
        images.gridView.performItemClick(null, 1, 1);
        DPTemplate_MyImages_Display display = next(images, DPTemplate_MyImages_Display.class);
        // Compared through FilePathStrings, the grid's own list, because listFiles does not define
        // an order.
        assertEquals(BitmapFactory.decodeFile(images.FilePathStrings[1]).getPixel(0, 0),
                shown(display.findViewById(R.id.image)).getPixel(0, 0));
    }
}
