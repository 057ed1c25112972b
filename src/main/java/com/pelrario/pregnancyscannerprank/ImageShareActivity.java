/*
 * Shows one ultrasound image and lets the user share it. onCreate picks the image from the scanner
 * selection's style array, using the index passed in the intent. onClickShare saves that same
 * image as a PNG in the public Pictures folder. It then offers the file through a chooser to any
 * app that accepts ACTION_SEND of image/png.
 */
package com.pelrario.pregnancyscannerprank;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageShareActivity extends AppCompatActivity {

    /*
    * Index of the chosen ultrasound style
    */
    public static final String EXTRA_STYLE_INDEX = "styleIndex";

    private ImageView sonogramImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_share);

        sonogramImage = (ImageView) findViewById(R.id.imageViewSonogram);
        // A missing extra gives index 0, the first style; an index outside the array throws
        // ArrayIndexOutOfBoundsException.
        sonogramImage.setImageResource(ScannerSelectionActivity.ultrasoundStyles[getIntent().getIntExtra(EXTRA_STYLE_INDEX, 0)]);
    }

    public void onClickShare(View view) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The fixed name means each share overwrites the file from the previous one.
        File file = new File(dir, "sonogram.png");
        try {
            // The folder must exist before the stream is opened, or FileOutputStream fails.
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            ((BitmapDrawable) sonogramImage.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // If the write fails, no chooser is shown.
            return;
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(Intent.createChooser(share, getString(R.string.share)));
    }
}
