/*
 * Hosts the Flutter UI and bridges it to native features: it registers plugins and the login and
 * cross-platform managers, asks for camera, storage and audio permissions, and starts
 * SerialService. A broadcast receiver registered in onCreate forwards serial commands to Flutter
 * as events and turns edit-image broadcasts into a download. The download runs on an OkHttp worker
 * thread, saves to test.jpg and posts to the main-thread handler, which opens the doodle editor on
 * that file. Camera capture goes from camera to crop screen to a Flutter event, and the doodle
 * result also comes back through onActivityResult as a Flutter event.
 */
package com.cj.ai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.hzw.doodle.DoodleActivity;
import cn.hzw.doodle.DoodleParams;

import com.bjw.ComAssistant.SerialService;
import com.cj.ai.loader.ServiceLoader;

import install_apk_plugin.InstallApkPlugin;

import io.flutter.app.FlutterActivity;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MainActivity extends FlutterActivity {
    /**
     * Request code for the doodle editor, whose result onActivityResult reads under this case.
     */
    public static final int REQ_CODE_DOODLE = 101;
    /**
     * The crop screen reports with these codes instead of RESULT_OK; only 1 counts as success, and
     * any other code deletes the cropped file.
     */
    public static final int RESULT_CODE_ERROR = 2;
    public static final int RESULT_CODE_SUCCESS = 1;
    /**
     * Broadcast action and extra key carrying an image URL; receiving this action starts
     * downloadImage.
     */
    public static final String SEND_EDIT_IMAGE = "send_edit_image";
    public static final String SEND_EDIT_IMAGE_EXT = "send_edit_image_ext";

    /**
     * Message codes for the handler, posted by the download callbacks.
     */
    private static final int SUCCESS = 1005;
    private static final int FAIL = 1006;
    /**
     * Request codes for the camera and crop screens, handled in onActivityResult.
     */
    private static final int SYSTEM_CAMERA = 1002;
    private static final int TO_CROP = 1003;
    /**
     * Built on the main thread with the activity, so messages sent from OkHttp's worker thread are
     * handled on the UI thread, where dialogs and activities may be touched.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            // Dismisses the dialog shown by downloadImage, whatever the outcome.
            LoadingDialog.getInstance(MainActivity.this).dismiss();
            switch (msg.what) {
                case SUCCESS:
                    // 启动涂鸦
                    DoodleParams params = new DoodleParams();
                    params.mIsFullScreen = true;
                    // Same file downloadImage writes to, so the editor opens the image just
                    // downloaded.
                    params.mImagePath = getExternalFilesDir(null) + "/test.jpg";
                    params.mPaintUnitSize = 6;
                    params.mPaintColor = 0xFFFF0000;
                    params.mSupportScaleItem = true;
                    DoodleActivity.startActivityForResult(MainActivity.this, params, REQ_CODE_DOODLE);
                    break;
                case FAIL:
                    Toast.makeText(MainActivity.this, "网络出现了问题", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    private final int mRequestCode = 100;//权限请求码

    private myreceiver receiver;
    private IntentFilter intentFilter;
    String[] permissions = new String[]{
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.RECORD_AUDIO
    };

    /**
     * Filled by initPermission with the permissions not yet granted and cleared at the start of
     * each call.
     */
    List<String> mPermissionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flutter plugins are registered before the managers below are handed this activity.
        GeneratedPluginRegistrant.registerWith(this);

        AlipayManager.getInstance().setActivity(this);
        QQManager.getInstance().setActivity(this);
        ServiceLoader.load();
        System.out.println("走了=============================================");
        CrossPlatformManager.getInstance().setActivity(this);

        InstallApkPlugin.registerWith(this.registrarFor("com.cj.ai.installPlugin"));

        initPermission();

        //操作串口的服务
        Intent intent = new Intent(this, SerialService.class);
        startService(intent);

        receiver = new myreceiver();

        intentFilter = new IntentFilter();

        // The action string as spelled here must match the one tested in myreceiver.onReceive.
        intentFilter.addAction("REVEIVE_SERIAL_CMD");//通过串口接收来的命令

        intentFilter.addAction(SEND_EDIT_IMAGE);

        // RECEIVER_NOT_EXPORTED limits this receiver to broadcasts from this app; onDestroy undoes
        // the registration.
        ContextCompat.registerReceiver(MainActivity.this, receiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * 收集权限信息
     */
    private void initPermission() {
        mPermissionList.clear();
        //逐个判断是否还有未通过的权限
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) !=
                    PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        //申请权限
        if (mPermissionList.size() > 0) {
            // Once any permission is missing, the whole permissions array is requested, not only
            // the entries in mPermissionList.
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the QQ SDK first, whatever the request code, so its login result
        // reaches the QQ listener.
        QQManager.getInstance().onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SYSTEM_CAMERA:
                // Cleared for any result code, so a cancelled capture also ends the camera-open
                // state.
                AIApplication.setSystemCameraOpening(false);
                if (resultCode == RESULT_OK) {
                    String destination = AIApplication.getCapturePath();
                    // Clears the stored path so a later capture cannot reuse it.
                    AIApplication.setCapturePath("");
                    Log.e("获取到的路径", destination);

                    //跳转到切割图片的界面，成功后会返回保存图片的路径
                    Intent intent = new Intent(MainActivity.this, CropImageActivity.class);
                    intent.putExtra("imgpath", destination);
                    startActivityForResult(intent, TO_CROP);//跳转到图片切割界面
                }
                break;

            case TO_CROP:
                // A crop screen that returns no intent is ignored: no event is sent and nothing is
                // deleted.
                if(data == null) return;
                String fullFilePath = data.getStringExtra("fullFilePath");//保存完整路径的图片路径
                // Only code 1 sends the path to Flutter with status 0; code 2, for example, takes
                // the else branch and deletes the file.
                if (resultCode == RESULT_CODE_SUCCESS) {
                    Log.e("最终选择的图片路径", fullFilePath);
                    Map<String, Object> cameraMap = new HashMap<>();
                    cameraMap.put("status", 0);
                    cameraMap.put("path", fullFilePath);
                    CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_TABLET_OPEN_CAMERA_RESULT, cameraMap);
                } else {
                    //删除上一层选中的图片
                    try {
                        // A null path makes the File constructor throw NullPointerException, which
                        // the catch below absorbs.
                        File mFile = new File(fullFilePath);
                        if (mFile.isFile() && mFile.exists()) {
                            mFile.delete();
                        }
                    } catch (Exception e) {e.printStackTrace();}
                }
                break;
            case REQ_CODE_DOODLE:
                if(data == null) return;
                if (resultCode == RESULT_OK) {
                    String path = data.getStringExtra("key_image_path");
                    // An empty or missing path sends no event.
                    if (!TextUtils.isEmpty(path)) {
                        Map<String, Object> cameraMap = new HashMap<>();
                        cameraMap.put("status", 0);
                        cameraMap.put("path", path);
                        CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_EDIT_PHOTO_RESULT, cameraMap);
                    }
                }
                break;
        }
    }


    /**
     * 打开系统相机，照片存入新文件，结果在onActivityResult的SYSTEM_CAMERA中处理
     */
    public void openSystemCamera() {
        // The name comes from System.currentTimeMillis(), so each capture gets a new file in the
        // app's external Pictures directory.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
        // The path is kept in AIApplication so onActivityResult can read it back once the camera
        // returns.
        AIApplication.setCapturePath(file.getAbsolutePath());
        AIApplication.setSystemCameraOpening(true);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes through a FileProvider content URI; the authority packageName +
        // ".fileprovider" must match the provider declared for this app, and the grant flag lets
        // the camera write to it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, SYSTEM_CAMERA);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration made in onCreate.
        unregisterReceiver(receiver);//注销广播

        System.out.println("执行了===========================================");
        // With false, moveTaskToBack only moves the task when this activity is its root.
        moveTaskToBack(false);

        super.onDestroy();
    }

    /**
     * Shows the loading dialog, then fetches url without blocking; the handler dismisses the
     * dialog later. It touches a dialog, so callers must be on the main thread, as
     * myreceiver.onReceive is.
     */
    public void downloadImage(String url) {
        LoadingDialog.getInstance(this).show();
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        // Both callbacks run on an OkHttp worker thread, so they only post a message to handler.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                android.os.Message msg = handler.obtainMessage();
                msg.what = FAIL;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 下载完成
                InputStream is = response.body().byteStream();
                // The file is written only for a 2xx status, and each download overwrites the same
                // test.jpg.
                boolean saved = response.isSuccessful() && readAsFile(is, new File(MainActivity.this.getExternalFilesDir(null) + "/test.jpg"));
                // Closing the response releases its body and connection in both outcomes.
                response.close();

                android.os.Message msg = handler.obtainMessage();
                msg.what = saved ? SUCCESS : FAIL;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Copies input to output 1 KB at a time until read returns -1 and returns true only if the
     * whole copy finished; any exception returns false and may leave a partial file.
     */
    private boolean readAsFile(InputStream input, File output) {
        try (OutputStream out = new FileOutputStream(output)) {
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = input.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
            // The output stream is closed by try-with-resources, while input is closed here only
            // when the copy succeeds.
            input.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Receives only the two actions added to intentFilter, on the main thread, and picks its
     * branch by action.
     */
    public class myreceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("REVEIVE_SERIAL_CMD")) {
                //接收串口数据并发送从flutter的invoke通道
                String cmdInfo = intent.getStringExtra("REVEIVE_SERIAL_CMD_EXT");
                Log.e("收到的命令111", cmdInfo);
                Map<String, Object> map = new HashMap<>();
                //接收的数据必需要除去空格并转换成小写
                map.put("message", cmdInfo.replaceAll(" ", "").toLowerCase());
                CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_HARDWARE_COMMUNICATION_RECEIVE_RESULT, map);

            } else if (intent.getAction().equals(SEND_EDIT_IMAGE)) {
                String url = intent.getStringExtra(SEND_EDIT_IMAGE_EXT);
                // The downloaded image is opened in the doodle editor by the handler on success.
                MainActivity.this.downloadImage(url);
            }
        }

    }
}
