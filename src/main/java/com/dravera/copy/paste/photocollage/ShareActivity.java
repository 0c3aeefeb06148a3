/*
 * onCreate reads the file path once and shows the decoded image; onClick turns the same path into
 * a content Uri and sends it.
 */
package com.dravera.copy.paste.photocollage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the collage that MasterActivity saved, whose path comes in the extra "mImageUri", and
 * shares it through a chooser.
 */
public class ShareActivity extends Activity implements View.OnClickListener {

    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // The value is null if the extra is missing, and the same path is reused on every share
        // tap.
        imagePath = getIntent().getStringExtra("mImageUri");
        ImageView imageView = findViewById(R.id.sharedImage);
        // decodeFile returns null for a file it cannot read, which leaves the view empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        findViewById(R.id.shareBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The authority is the package name plus .provider, which must match the app's declared
        // FileProvider.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(imagePath));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content Uri without a storage permission of its own.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share image"));
    }
}
