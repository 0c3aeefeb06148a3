/*
 * Drives MasterActivity end to end under Robolectric: the pattern and sticker strips, back
 * handling, picking a photo from the gallery or the camera, and saving and sharing the collage.
 * Each test starts from a fresh activity built in setUp with external storage mounted. Results are
 * read back through the views, shadows, files and preferences the app touches.
 */
package com.dravera.copy.paste.photocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dravera.copy.paste.photocollage.sticker.StickerView;
import com.dravera.copy.paste.photocollage.sticker.Stickers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

/**
 * Native graphics mode renders real pixels, which the save test decodes from the written JPEG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {

    private MasterActivity activity;
    private RecyclerView gallery;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots for the life of the process, but each test has its own storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so reflection makes it accessible and reads it with a
        // null instance before clearing the map.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Storage is mounted by default; single tests switch it off to cover the fallback paths.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        // The same RecyclerView shows both strips, so the tests check which items it holds after
        // each button.
        gallery = activity.findViewById(R.id.commonGallery);
    }

    @Test
    public void tappingAPatternSetsTheCanvasBackground() {
        activity.findViewById(R.id.background).performClick();
        assertEquals(View.VISIBLE, gallery.getVisibility());
        // 18 patterns are listed, and position 2 below is the third one, pattern_cute_3.
        assertEquals(18, gallery.getAdapter().getItemCount());

        Gestures.tapItem(gallery, 2);

        // Constant states are compared because getDrawable returns a new Drawable object on each
        // call.
        assertEquals(activity.getDrawable(R.drawable.pattern_cute_3).getConstantState(),
                activity.findViewById(R.id.mLayout).getBackground().getConstantState());
    }

    @Test
    public void tappingAStickerPutsItOnTheCanvas() {
        StickerView stickerView = activity.findViewById(R.id.sticker_view);
        activity.findViewById(R.id.stickerBtn).performClick();
        assertEquals(11, gallery.getAdapter().getItemCount());

        Gestures.tapItem(gallery, 0);

        assertEquals(1, Stickers.of(stickerView).size());
    }

    @Test
    public void backHidesTheStripBeforeClosing() {
        activity.findViewById(R.id.stickerBtn).performClick();
        // The first back press closes the visible strip instead of finishing the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, gallery.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPickedPhotoOpensTheCutOutScreen() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.selectImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // A gallery pick uses ACTION_GET_CONTENT with request code 1; the camera below uses 2.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(1, pick.requestCode);

        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Registers three bytes as the picked photo's content, so a file of the same length proves
        // the stream was copied.
        shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // The next started activity gets a file path in ImageUri, not the content Uri.
        String path = shadow.getNextStartedActivity().getStringExtra("ImageUri");
        assertEquals(3, Files.readAllBytes(new File(path).toPath()).length);

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Capture";
        // Registers a fake activity that answers ACTION_IMAGE_CAPTURE, so the camera intent
        // resolves under Robolectric.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        activity.findViewById(R.id.selectImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(2, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture target is handed out as a content Uri from the app's own FileProvider.
        assertEquals("com.dravera.copy.paste.photocollage.provider", output.getAuthority());

        // Null data, because the camera writes to the output Uri; the app still opens MainActivity
        // with the same file path as the gallery pick.
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent cutOut = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), cutOut.getComponent().getClassName());
        assertEquals(path, cutOut.getStringExtra("ImageUri"));

        // With storage removed, the camera output still comes from the app's provider.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MasterActivity unmounted = Robolectric.buildActivity(MasterActivity.class).setup().get();
        unmounted.findViewById(R.id.selectImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        output = shadowOf(unmounted).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dravera.copy.paste.photocollage.provider", output.getAuthority());
    }

    @Test
    public void saveWritesNumberedJpegsAndOpensShare() {
        View canvas = activity.findViewById(R.id.mLayout);
        // Saving writes img_N.jpg under the app-name DCIM folder and raises the count preference.
        activity.findViewById(R.id.saveBtn).performClick();
        File dcim = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name) + "/DCIM");
        File first = new File(dcim, "img_1.jpg");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the header, which is enough for the type and the size.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(first.getPath(), bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        // The JPEG has exactly the pixel size of the canvas view.
        assertEquals(canvas.getWidth(), bounds.outWidth);
        assertEquals(canvas.getHeight(), bounds.outHeight);
        // count is 1 after the first save, matching img_1.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("count", 0));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(first.getAbsolutePath(), share.getStringExtra("mImageUri"));

        activity.findViewById(R.id.saveBtn).performClick();
        assertTrue(new File(dcim, "img_2.jpg").isFile());

        // With storage unmounted, the third save goes to the app's internal files directory and is
        // still numbered by count.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        activity.findViewById(R.id.saveBtn).performClick();
        assertTrue(new File(activity.getFilesDir(), "img_3.jpg").length() > 0);

        // The share screen is built from the very intent that the save started.
        ShareActivity shareScreen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        assertTrue(((ImageView) shareScreen.findViewById(R.id.sharedImage)).getDrawable() != null);
        shareScreen.findViewById(R.id.shareBtn).performClick();
        Intent chooser = shadowOf(shareScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The receiving app needs the read grant to open the content Uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dravera.copy.paste.photocollage.provider", stream.getAuthority());
        // The provider path keeps the DCIM/img_1.jpg tail of the saved file.
        assertTrue(stream.getPath().endsWith("/DCIM/img_1.jpg"));
    }
}
