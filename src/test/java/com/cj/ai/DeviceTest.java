/*
 * Robolectric tests of the device features that Dart events reach. They cover camera capture
 * followed by crop or drop, editing a photo downloaded from a local HttpServer, serial port I/O
 * through files named by system properties, user info stored in fixed-width places, the web view
 * dialog, and ringtone playback. Each test creates its own Dart; the camera and editor tests hand
 * results back to MainActivity with receiveResult, as the system would.
 */
package com.cj.ai;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.WebView;
import android.view.ViewGroup;

import com.bjw.ComAssistant.SerialService;
import com.sun.net.httpserver.HttpServer;

import cn.hzw.doodle.DoodleActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import static com.cj.ai.Constant.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The camera takes a photo for the open_camera event and the crop screen answers with the button clicked. */
    private static Intent cropsAPhoto(Dart dart, int button) throws Exception {
        dart.send(FLUTTER_EVENT_TABLET_OPEN_CAMERA, null);
        // The open_camera event starts an image capture for result, which is taken off
        // Robolectric's queue here.
        Intent camera = shadowOf(dart.activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        String path = AIApplication.getCapturePath();
        // Writes a one-byte photo at the capture path, as a camera would.
        Files.write(new File(path).toPath(), new byte[]{7});
        // The result data is null, so the app can find the photo only through the capture path.
        shadowOf(dart.activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(dart.activity).getNextStartedActivityForResult().intent;
        assertEquals(path, crop.getStringExtra("imgpath"));
        Activity screen = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // A button id of 0 means the crop screen is left with back.
        if (button != 0) screen.findViewById(button).performClick(); else screen.onBackPressed();
        // Forwards whatever code and intent the crop screen set to MainActivity.
        shadowOf(dart.activity).receiveResult(crop, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return crop;
    }

    @Test
    public void cameraPhotoIsCroppedOrDropped() throws Exception {
        Dart dart = new Dart();
        Intent kept = cropsAPhoto(dart, R.id.iv_yes);
        // Keeping the crop answers with the same path the crop screen was given.
        assertEquals(kept.getStringExtra("imgpath"), dart.last(FLUTTER_EVENT_TABLET_OPEN_CAMERA_RESULT).get("path"));
        Intent dropped = cropsAPhoto(dart, R.id.iv_no);
        // Dropping the crop deletes the photo.
        assertFalse(new File(dropped.getStringExtra("imgpath")).exists());
        cropsAPhoto(dart, 0);
        // Neither the drop nor the back press produced a camera result, so only the first one
        // exists.
        assertEquals(1, dart.received.stream().filter(c -> c.method.equals(FLUTTER_EVENT_TABLET_OPEN_CAMERA_RESULT)).count());
    }

    @Test
    public void editedPhotoComesBackAsANewFile() throws Exception {
        // Port 0 binds any free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/p.jpg", exchange -> {
            // A content length of 3 matches the three bytes written.
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write(new byte[]{1, 2, 3});
            exchange.close();
        });
        server.start();
        try {
            Dart dart = new Dart();
            dart.send(FLUTTER_EVENT_EDIT_PHOTO, null, "url", "http://127.0.0.1:" + server.getAddress().getPort() + "/p.jpg");
            ShadowActivity.IntentForResult editor = null;
            // The download ends off the main thread, so this polls up to 150 times at 20 ms, about
            // 3 s, idling the main looper through last(null) each time until the editor start
            // appears.
            for (int i = 0; i < 150 && editor == null; i++, Thread.sleep(20)) {
                dart.last(null);
                editor = shadowOf(dart.activity).getNextStartedActivityForResult();
            }
            Activity doodle = Robolectric.buildActivity(DoodleActivity.class, editor.intent).setup().get();
            ((ViewGroup) ((ViewGroup) doodle.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
            shadowOf(dart.activity).receiveResult(editor.intent, shadowOf(doodle).getResultCode(), shadowOf(doodle).getResultIntent());
            String path = dart.last(FLUTTER_EVENT_EDIT_PHOTO_RESULT).get("path").toString();
            assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(path).toPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void serialPortBytesGoBothWays() throws Exception {
        File in = folder.newFile("in"), out = folder.newFile("out");
        // The serial service reads from the file named by serial.port and writes to the one named
        // by serial.port.write.
        System.setProperty("serial.port", in.getPath());
        System.setProperty("serial.port.write", out.getPath());
        Dart dart = new Dart();
        Robolectric.buildService(SerialService.class).create();
        Files.write(in.toPath(), new byte[]{(byte) 0xAA, 0x01, (byte) 0xFF});
        // The bytes AA 01 FF arrive as the lowercase hex string "aa01ff", with no separators.
        assertEquals("aa01ff", dart.last(FLUTTER_EVENT_HARDWARE_COMMUNICATION_RECEIVE_RESULT).get("message"));
        dart.send(FLUTTER_EVENT_HARDWARE_COMMUNICATION_SEND, null, "message", "5A 0b");
        // "5A 0b" is parsed as hex in either case, with spaces skipped, giving the bytes 0x5A
        // 0x0B.
        assertArrayEquals(new byte[]{0x5A, 0x0B}, Files.readAllBytes(out.toPath()));
    }

    @Test
    public void userInfoIsSavedAndReadBack() {
        Dart dart = new Dart();
        Map<String, Object> saved = dart.send(FLUTTER_EVENT_SAVE_USERINFO, FLUTTER_EVENT_SAVE_USERINFO_RESULT, "info",
                Arrays.asList("Ann", "安妮", "全称", "简称", "经理", "138", "一", "二", "a@b.c", "wx9"));
        assertEquals(0, saved.get("status"));
        // The read back order swaps the 4th and 5th items: "经理" comes before "简称".
        assertEquals("Ann安妮全称经理简称138一二a@b.cwx9", new UserManagement().ReadUserInfo());
        // a Chinese name and an 11-digit phone come back whole; a full name longer than its place is cut to it
        dart.send(FLUTTER_EVENT_SAVE_USERINFO, FLUTTER_EVENT_SAVE_USERINFO_RESULT, "info",
                Arrays.asList("张三", "安妮", "北京某某科技有限公司", "简称", "经理", "13812345678", "一", "二", "a@b.c", "wx9"));
        // The 10-character "北京某某科技有限公司" comes back as its first 8 characters, "北京某某科技有限".
        assertEquals("张三安妮北京某某科技有限经理简称13812345678一二a@b.cwx9", new UserManagement().ReadUserInfo());
    }

    @Test
    public void webPageOpensTheUrl() {
        Dart dart = new Dart();
        dart.send(FLUTTER_EVENT_OPEN_WEBVIEW, null, "url", "https://example.org/a");
        // The WebView is the only child placed in the latest dialog's content view.
        WebView web = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.org/a", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void ringtonePlaysAndStops() {
        // Robolectric's MediaPlayer shadow plays only sources registered like this; here the
        // default ringtone is given a length of 30 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Settings.System.DEFAULT_RINGTONE_URI),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        Dart dart = new Dart();
        dart.send(FLUTTER_EVENT_PLAYER_SYSTEM_RINGTONE, null);
        // ServiceLoader holds the player in a static field, read here by reflection.
        MediaPlayer player = ReflectionHelpers.getStaticField(com.cj.ai.loader.ServiceLoader.class, "player");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        dart.send(FLUTTER_EVENT_STOP_PLAYER_SYSTEM_RINGTONE, null);
        // END means the player was released, and the field is then cleared to null.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(ReflectionHelpers.getStaticField(com.cj.ai.loader.ServiceLoader.class, "player"));
    }
}
