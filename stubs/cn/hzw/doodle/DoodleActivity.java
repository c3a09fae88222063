package cn.hzw.doodle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the Doodle photo editor (not served): it shows the image with a save button, which
 * writes the image as a new file and returns its path as KEY_IMAGE_PATH with RESULT_OK.
 */
public class DoodleActivity extends Activity {
    public static final String KEY_IMAGE_PATH = "key_image_path";

    public static void startActivityForResult(Activity activity, DoodleParams params, int requestCode) {
        Intent intent = new Intent(activity, DoodleActivity.class).putExtra(KEY_IMAGE_PATH, params.mImagePath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final File image = new File(getIntent().getStringExtra(KEY_IMAGE_PATH));
        ImageView view = new ImageView(this);
        view.setImageBitmap(BitmapFactory.decodeFile(image.getPath()));
        Button save = new Button(this);
        save.setText("保存");
        save.setOnClickListener(v -> {
            // The saved file is an unchanged copy of the source image, so no drawing ever reaches
            // the result, unlike the Doodle editor, which saves the edited picture.
            File saved = new File(image.getParent(), "doodle_" + System.currentTimeMillis() + ".jpg");
            try {
                Files.copy(image.toPath(), saved.toPath());
                setResult(RESULT_OK, new Intent().putExtra(KEY_IMAGE_PATH, saved.getPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(save);
        layout.addView(view);
        setContentView(layout);
    }
}
