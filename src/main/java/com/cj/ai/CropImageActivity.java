/*
 * Shows the image whose path arrives in the imgpath extra and lets the user accept or reject it
 * with two image buttons. Either choice finishes the activity and returns the same path under
 * fullFilePath. MainActivity's success or error result code tells the caller which choice was
 * made.
 */
package com.cj.ai;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class CropImageActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imageView, imgYes, imgNo;

    private String imagePath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        imageView = findViewById(R.id.iv_img);
        imgYes = findViewById(R.id.iv_yes);
        imgNo = findViewById(R.id.iv_no);
        Intent intent = this.getIntent();
        imagePath = intent.getStringExtra("imgpath");
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, which leaves the
        // view empty while both buttons still work.
        Bitmap bmp = BitmapFactory.decodeFile(imagePath);

        imageView.setImageBitmap(bmp);

        initListener();
    }

    private void initListener() {
        imgYes.setOnClickListener(this);
        imgNo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The path is attached before the switch, so a rejection still hands it back to the
        // caller.
        intent.putExtra("fullFilePath", imagePath);
        switch (v.getId()) {
            case R.id.iv_yes:
                setResult(MainActivity.RESULT_CODE_SUCCESS, intent);
                finish();
                break;
            case R.id.iv_no:
                setResult(MainActivity.RESULT_CODE_ERROR, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
