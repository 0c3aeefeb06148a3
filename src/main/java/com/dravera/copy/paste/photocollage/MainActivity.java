/*
 * Shows the picture at the path in the "ImageUri" extra inside a CropView for cropping, after
 * decoding it downsampled and scaled to fit the screen. onCreate reads the screen size first, then
 * loads the image, then shows a help dialog unless loading failed and the activity is finishing.
 * The static instance field exposes the most recently created activity through getInstance.
 */
package com.dravera.copy.paste.photocollage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class MainActivity extends Activity {
    /**
     * Latest created activity, set in onCreate and returned by getInstance.
     */
    static MainActivity instance;
    RelativeLayout container;
    Bitmap bitmap = null;
    DisplayMetrics displayMetrics;
    private int screenWidth;
    private int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        container = findViewById(R.id.cropLyt);
        // Must run before loadImage, because decodeSampledBitmap scales against screenWidth and
        // screenHeight.
        readScreenSize();
        displayMetrics = new DisplayMetrics();
        try {
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        loadImage(intent.getStringExtra("ImageUri"));
        // loadImage calls finish() when decoding fails, and in that case no dialog is shown over a
        // closing activity.
        if (!isFinishing()) showHelpDialog();
    }

    private void readScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        try {
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void showHelpDialog() {
        final Dialog dialog = new Dialog(MainActivity.this, R.style.TemplateDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.help1_dialog);
        // Back presses and outside taps don't close the dialog; only the close button does.
        dialog.setCancelable(false);
        ImageButton btnClose = dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();

    }

    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * The first pass with inJustDecodeBounds reads only the image size. The sample size then
     * doubles until both halved sides fit within 2000 px. Example: 5000x3000 needs two halvings,
     * to 2500x1500 and then 1250x750, so inSampleSize is 4 and the decoder returns about a quarter
     * of each side.
     */
    private Bitmap decodeSampledBitmap(String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;


        int length = 2000;
        int inSampleSize = 1;

        while (imageWidth > length || imageHeight > length) {
            imageWidth /= 2;
            imageHeight /= 2;
            inSampleSize *= 2;
        }

        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = inSampleSize;
        Bitmap decoded = BitmapFactory.decodeFile(pathName, options2);
        // The decoded bitmap is passed to BitmapScaler.scale in FIT mode, with bounds 80 px
        // smaller than the screen on each axis.
        return decoded == null ? null : BitmapScaler.scale(decoded, screenWidth - 80, screenHeight - 80, BitmapScaler.ScaleMode.FIT);
    }

    private void loadImage(String path) {
        bitmap = decodeSampledBitmap(path);
        // A missing, unreadable or non-image file decodes to null: nothing can be cut, so close.
        if (bitmap == null) {
            finish();
            return;
        }
        // The container takes the scaled bitmap's exact size and is centred.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        // Centring keeps the bitmap-sized container in the middle of its parent when the bitmap is
        // smaller than the screen.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        container.setLayoutParams(params);
        container.addView(new CropView(this, bitmap));

    }
}
