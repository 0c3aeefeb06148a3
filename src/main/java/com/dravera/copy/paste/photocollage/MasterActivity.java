/*
 * Runs the collage editor: a canvas layout with a pattern background and a StickerView, plus a
 * horizontal gallery that lists either patterns or stickers to apply. Pictures from the camera or
 * a picker are written into one shared temp file and handed by path to MainActivity for cropping.
 * Text built in TextActivity comes back as the private file "myImage" and is added as a sticker.
 * Saving draws the canvas into the same temp file as JPEG, copies it to a numbered file, asks the
 * media scanner to index it, then opens ShareActivity. prepareTempFile runs first in onCreate
 * because capture, import and saving all use tempFile.
 */
package com.dravera.copy.paste.photocollage;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dravera.copy.paste.photocollage.sticker.DrawableSticker;
import com.dravera.copy.paste.photocollage.sticker.Sticker;
import com.dravera.copy.paste.photocollage.sticker.StickerView;
import com.dravera.copy.paste.photocollage.text.TextActivity;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MasterActivity extends Activity implements View.OnClickListener {

    /**
     * Latest created editor, set in onCreate and returned by getInstance.
     */
    static MasterActivity instance;
    /**
     * Set to "img_" on each save and used as the start of the saved file names.
     */
    private static String imagePrefix;
    /**
     * Gallery positions index this array in pattern mode; index 1 is the starting background set
     * in onCreate.
     */
    private int[] patternIds = {
            R.drawable.pattern_cute_1, R.drawable.pattern_cute_2, R.drawable.pattern_cute_3,
            R.drawable.pattern_cute_4, R.drawable.pattern_cute_5, R.drawable.pattern_cute_6,
            R.drawable.pattern_cute_7, R.drawable.pattern_cute_8, R.drawable.pattern_cute_9,
            R.drawable.pattern_cute_10, R.drawable.pattern_cute_11, R.drawable.pattern_cute_12,
            R.drawable.pattern_cute_13, R.drawable.pattern_cute_14, R.drawable.pattern_cute_15,
            R.drawable.pattern_cute_16, R.drawable.pattern_cute_17, R.drawable.pattern_cute_18};
    /**
     * Gallery positions index this array in sticker mode.
     */
    private int[] stickerIds = {
            R.mipmap.sticker1, R.mipmap.sticker2, R.mipmap.sticker3, R.mipmap.sticker4,
            R.mipmap.sticker5, R.mipmap.sticker6, R.mipmap.sticker7, R.mipmap.sticker8,
            R.mipmap.sticker9, R.mipmap.sticker10, R.mipmap.sticker11};

    Dialog selectionDialog;
    private RecyclerView galleryList;
    private RelativeLayout canvasLayout;
    /**
     * Which list the gallery shows: 3 for stickers and 4 for patterns. It starts at 0, which
     * matches no case, so item clicks do nothing until a button picks a list.
     */
    private int galleryMode;
    private StickerView stickerView;
    private StartAppAd ad;
    /**
     * Only the save button sets this, and nothing resets it; saveImage opens the share screen when
     * it is true.
     */
    private boolean saved;
    /**
     * Shared scratch file: the camera writes to it, gallery picks are copied into it, and
     * saveImage renders into it before copying.
     */
    private File tempFile;
    private int screenWidth;
    private int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master);
        instance = this;
        prepareTempFile();
        readScreenSize();
        ad = new StartAppAd(this);
        findViewById(R.id.selectImage).setOnClickListener(this);
        findViewById(R.id.background).setOnClickListener(this);
        findViewById(R.id.textBtn).setOnClickListener(this);
        findViewById(R.id.stickerBtn).setOnClickListener(this);
        findViewById(R.id.saveBtn).setOnClickListener(this);

        canvasLayout = findViewById(R.id.mLayout);
        // The canvas starts on the second pattern.
        canvasLayout.setBackgroundResource(patternIds[1]);
        galleryList = findViewById(R.id.commonGallery);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        galleryList.setLayoutManager(lm);
        // onClick sets the adapter and galleryMode together, so position indexes the same array
        // the gallery is showing.
        galleryList.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (galleryMode) {
                    case 3:
                        // The drawable is loaded from resources on each click, so the same sticker
                        // can be added many times.
                        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), stickerIds[position]);
                        stickerView.addSticker(new DrawableSticker(drawable));
                        break;

                    case 4:
                        canvasLayout.setBackgroundResource(patternIds[position]);
                        break;
                }
            }
        }));

        stickerView = findViewById(R.id.sticker_view);
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerClicked(Sticker sticker) {
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }
        });
    }


    public static MasterActivity getInstance() {
        return instance;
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

    private void prepareTempFile() {
        // The folder is made under the external storage root even when storage is not mounted; in
        // that case only the file itself moves to the app's internal files directory.
        String root = Environment.getExternalStorageDirectory().toString();
        new File(root + "/" + getString(R.string.app_name) + "/temp").mkdirs();

        if ((Environment.MEDIA_MOUNTED).equals(Environment.getExternalStorageState())) {
            tempFile = new File(root + "/" + getString(R.string.app_name) + "/temp/", "img_temp.jpg");
        } else {
            tempFile = new File(getFilesDir(), "img_temp.jpg");
        }

        // An existing file is kept, and each writer overwrites its contents later.
        if (!tempFile.exists()) {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    protected void saveImage() {
        imagePrefix = "img_";
        // The drawing cache renders the canvas with its background and child views, stickers
        // included, into one bitmap.
        canvasLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = canvasLayout.getDrawingCache(true);

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
            // Writes JPEG at quality 90 into the temp file, replacing any camera or picker image
            // it held.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The counter is raised before the copy, so a failed copy still uses up a number. Example:
        // a stored count of 4 gives img_5.jpg and stores 5.
        int imageCount = PreferenceManager.getDefaultSharedPreferences(this).getInt("count", 0);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("count", imageCount + 1);
        editor.apply();

        String root = Environment.getExternalStorageDirectory().toString();
        new File(root + "/" + getString(R.string.app_name) + "/DCIM").mkdirs();

        File file;
        if ((Environment.MEDIA_MOUNTED).equals(Environment.getExternalStorageState())) {
            file = new File(root + "/" + getString(R.string.app_name) + "/DCIM/" + imagePrefix + (imageCount + 1) + ".jpg");
        } else {
            // Without mounted storage the file goes to the app's files directory, numbered alike.
            file = new File(getFilesDir(), imagePrefix + (imageCount + 1) + ".jpg");
        }

        try {
            copyFile(tempFile, file);
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing is said to be saved and no share screen opens for a missing or partial file.
            canvasLayout.setDrawingCacheEnabled(false);
            Toast.makeText(this, "Could not save the image", Toast.LENGTH_SHORT).show();
            return;
        }
        canvasLayout.setDrawingCacheEnabled(false);
        // The message shows the storage root, not the final file path.
        Toast.makeText(this, "Save to : " + root, Toast.LENGTH_SHORT).show();

        try {
            // From KitKat on, only the new file is scanned so galleries list it; older versions
            // get a MEDIA_MOUNTED broadcast for the whole storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
            } else {
                sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // The saveBtn case sets saved to true before calling this, so from there ShareActivity is
        // opened once the copy succeeds.
        if (saved) {
            // ShareActivity receives the absolute path of the numbered copy, not of the temp file.
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("mImageUri", file.getAbsolutePath());
            startActivity(intent);
        } else {
            Toast.makeText(MasterActivity.this, "Please Save Your Work First!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies in 1 KB chunks until read returns no bytes, overwriting any existing dst.
     */
    public void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.selectImage:
                showSelectionDialog();
                break;

            case R.id.background:
                galleryMode = 4;
                galleryList.setVisibility(View.VISIBLE);
                galleryList.setAdapter(new ImageAdapter(this, patternIds));
                break;

            case R.id.textBtn:
                // The text image returns under request code 7, which onActivityResult reads from a
                // private file.
                startActivityForResult(new Intent(this, TextActivity.class), 7);
                break;

            case R.id.stickerBtn:
                galleryMode = 3;
                galleryList.setVisibility(View.VISIBLE);
                galleryList.setAdapter(new ImageAdapter(this, stickerIds));
                break;

            case R.id.saveBtn:
                // saved is set first so saveImage opens the share screen; the ad is requested
                // after that.
                saved = true;
                saveImage();
                StartAppAd.showAd(this);
                break;

            // These two ids belong to views in selectionDialog, which showSelectionDialog
            // registers, so the dialog exists when they are clicked.
            case R.id.btn_camera:
                launchCamera();
                selectionDialog.cancel();
                break;

            case R.id.btn_gallery:
                Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
                gallery.setType("image/*");
                startActivityForResult(gallery, 1);
                selectionDialog.cancel();
                break;
        }
    }

    /**
     * The dialog's two buttons use this activity as their listener, so their clicks arrive in
     * onClick.
     */
    private void showSelectionDialog() {
        selectionDialog = new Dialog(MasterActivity.this, R.style.alert_dialog);
        selectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectionDialog.setContentView(R.layout.dialog_image_selection);
        selectionDialog.findViewById(R.id.btn_camera).setOnClickListener(this);
        selectionDialog.findViewById(R.id.btn_gallery).setOnClickListener(this);
        selectionDialog.show();
    }

    /**
     * Wrapping the bitmap with the app's resources gives the drawable the screen density before it
     * becomes a movable sticker.
     */
    public void addStickerFromBitmap(Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        stickerView.addSticker(new DrawableSticker(drawable));
    }

    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri photo;
            // Mounted storage gives a file URI; otherwise a FileProvider URI with the fixed
            // authority is used.
            if ((Environment.MEDIA_MOUNTED).equals(Environment.getExternalStorageState())) {
                photo = Uri.fromFile(tempFile);
            } else {
                photo = FileProvider.getUriForFile(this, "com.dravera.copy.paste.photocollage.provider", tempFile);
            }

            // From Android N on, file URIs may not be passed to other apps, so the URI is replaced
            // by a FileProvider one under the package name plus ".provider".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photo);
            } else {
                photo = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", tempFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photo);
            }
            // The flag lets the camera app use the provider URI; under request code 2 the photo is
            // then read back from tempFile.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // If no camera app resolves, nothing starts, and the caller still closes the dialog.
            if (intent.resolveActivity(getApplicationContext().getPackageManager()) != null)
                startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies until end of stream; the caller closes both streams.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored and the canvas stays as it was.
        if (resultCode == RESULT_OK) {
            Intent intent;
            switch (requestCode) {
                // The camera has already written into tempFile, so only its path is passed on.
                case 2:
                    intent = new Intent(this, MainActivity.class);
                    intent.putExtra("ImageUri", tempFile.getPath());
                    startActivity(intent);
                    break;

                case 1:
                    try {
                        // MainActivity decodes by file path, so the picked content URI is copied
                        // into tempFile first. If the resolver gives no stream, tempFile is left
                        // empty, decoding it yields null and MainActivity finishes.
                        InputStream input = getContentResolver().openInputStream(data.getData());
                        OutputStream out = new FileOutputStream(tempFile);
                        if (input != null) {
                            copyStream(input, out);
                        }
                        out.close();
                        if (input != null) {
                            input.close();
                        }
                        intent = new Intent(this, MainActivity.class);
                        intent.putExtra("ImageUri", tempFile.getPath());
                        startActivity(intent);
                    } catch (Exception e) {
                        // Any failure is only logged, and MainActivity is not started.
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    Bitmap myBitmap = null;
                    try {
                        // TextActivity's result image is read from the app's private file
                        // "myImage".
                        FileInputStream fis = openFileInput("myImage");
                        myBitmap = BitmapFactory.decodeStream(fis);
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    addStickerFromBitmap(myBitmap);
                    break;
            }
        }
    }


    @Override
    public void onBackPressed() {
        // A first back press hides the gallery; only a second one leaves the activity.
        if (galleryList.getVisibility() == View.VISIBLE)
            galleryList.setVisibility(View.GONE);
        else super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad object follows the activity lifecycle.
        ad.onResume();
    }

    @Override
    protected void onPause() {
        // The ad is paused before the activity itself.
        ad.onPause();
        super.onPause();
    }
}
