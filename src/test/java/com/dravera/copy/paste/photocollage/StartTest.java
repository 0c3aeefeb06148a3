/*
 * Launches whatever activity the manifest names as launcher and checks that it is the collage
 * screen, with its canvas, StickerView and five wired buttons laid out. It then draws the whole
 * window into an ARGB bitmap and saves it as a PNG.
 */
package com.dravera.copy.paste.photocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.dravera.copy.paste.photocollage.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone's launcher does and writes the screen it shows to target/start.png;
 * the README's start command runs this test alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherOpensTheCollageCanvas() throws Exception {
        // External storage is reported as mounted, so the activity sees it as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is read from the launch intent rather than named, so the test follows the
        // manifest.
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertTrue(activity instanceof MasterActivity);
        View canvas = activity.findViewById(R.id.mLayout);
        // A nonzero width shows the canvas has been laid out.
        assertTrue(canvas.getBackground() != null && canvas.getWidth() > 0);
        assertTrue(activity.findViewById(R.id.sticker_view) instanceof StickerView);
        assertEquals(canvas, activity.findViewById(R.id.sticker_view).getParent());
        for (int id : new int[]{R.id.selectImage, R.id.background, R.id.textBtn, R.id.stickerBtn, R.id.saveBtn}) {
            View button = activity.findViewById(id);
            assertTrue(button instanceof Button && button.isShown() && button.hasOnClickListeners());
        }
        // At launch the gallery strip is GONE and takes no space.
        assertEquals(View.GONE, activity.findViewById(R.id.commonGallery).getVisibility());

        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // FileOutputStream creates no folders, so a target directory must exist under the working
        // directory or this throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
