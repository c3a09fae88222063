/*
 * Drives the app from standard input under Robolectric. run builds MainActivity, creates the
 * services it started, then reads one command per line, passes it to step and calls settle after
 * each one. Lines without @ become MethodCalls delivered on CrossPlatformManager.CHANNEL, and the
 * callback stored in FlutterView.dart prints every call the app makes back. settle pumps the main
 * looper, turns started intents into screens or @intent lines, closes finished screens and prints
 * changes through show. screens, startIntents, outside, shown, toasts and busy are the state these
 * steps share.
 */
package com.cj.ai.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cj.ai.CrossPlatformManager;
import com.cj.ai.MainActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import io.flutter.plugin.common.MethodCall;
import io.flutter.view.FlutterView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start outside a device: MainActivity under Robolectric (the Android host), with this
 * console playing the Dart side. Each input line `event_name {json}` is sent over the channel as
 * Dart would; every event the app emits is printed as `event_name {json}`. Lines starting with @
 * are the host's: what it shows (screens with their texts, toasts, dialogs, intents for other
 * apps) and what a user or another app does:
 * `@click <view id or text>`, `@back`, `@result <resultCode> {extras}` (another app's answer to the
 * last intent for it; "photo" names a file the camera writes), `@wx <auth|pay> <errCode> [code]`,
 * `@video <path>` (the device's decoder reads that file as a video).
 */
@RunWith(RobolectricTestRunner.class)
public class Console {
    /**
     * Back stack of live screens with main first; the last entry is the one commands act on and
     * show describes.
     */
    private final List<Activity> screens = new ArrayList<>();
    /**
     * Intent each in-app screen was started with, kept so its result can be handed back to main
     * when it finishes.
     */
    private final Map<Activity, Intent> startIntents = new HashMap<>();
    private Application app;
    private MainActivity main;
    private Intent outside;
    /**
     * Last printed screen and dialog description; show prints again only when the new description
     * differs.
     */
    private String shown = "";
    /**
     * Toast count already reported; whenever ShadowToast's running count differs, the latest toast
     * text is printed once.
     */
    private int toasts;
    /**
     * Set whenever something happens during a settle pass: a call to Dart, a started or closed
     * screen, or a changed display. settle counts a pass as quiet only while this stays false.
     */
    private boolean busy;

    /**
     * Runs the run test through JUnit so the console works as a plain program; the exit code is 0
     * only when the test succeeded.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Console.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // Robolectric leaves a non-daemon main thread running
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        // Every call the app makes toward Dart is printed as the method name plus its arguments as
        // JSON, and it marks the current settle pass busy.
        FlutterView.dart = (channel, call) -> {
            busy = true;
            System.out.println(call.method + " " + JSON.toJSONString(call.arguments));
        };
        app = RuntimeEnvironment.getApplication();
        // the device's default ringtone
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI), new ShadowMediaPlayer.MediaInfo(30000, 0));
        // setup drives MainActivity through create, start and resume, after which it sits at the
        // bottom of the screen stack.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        screens.add(main);
        // Robolectric only records started services, so each one is created here by class name
        // with its own intent, which makes its onCreate run.
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService((Class<? extends Service>) Class.forName(s.getComponent().getClassName()), s).create();
        }
        // Prints the first screen and any events emitted during startup before any input is read.
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // settle runs after every line, including skipped and failing ones, so all output for one
        // command is printed before the next is read.
        for (String line; (line = in.readLine()) != null; settle()) {
            // Splits into the command word and the rest; for example `name {"row":1}` gives
            // command name and rest `{"row":1}`. Blank lines and lines starting with # are
            // skipped.
            String[] words = line.trim().split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            if (words[0].isEmpty() || words[0].startsWith("#")) continue;
            try {
                step(words[0], rest);
            } catch (Exception e) {
                System.out.println("@crash " + e);
            }
        }
    }

    private void step(String command, String rest) throws Exception {
        Activity top = screens.get(screens.size() - 1);
        if (command.equals("@click")) {
                // The argument is tried as an id name in the app's resources and as the exact text
                // of a TextView; getIdentifier returns 0 for an unknown name, and find then
                // ignores the id.
                View view = find(top.getWindow().getDecorView(), app.getResources().getIdentifier(rest, "id", "com.cj.ai"), rest);
                if (view != null) view.performClick(); else System.out.println("@nothing to click: " + rest);
        } else if (command.equals("@back")) {
            top.onBackPressed();
        } else if (command.equals("@result")) {
            String[] parts = rest.split("\\s+", 2);
            // For example `@result -1 {"photo":"a.jpg"}` gives code -1 with those extras; without
            // the JSON part the extras are empty.
            result(Integer.parseInt(parts[0]), parts.length > 1 ? JSON.parseObject(parts[1]) : new JSONObject());
        } else if (command.equals("@wx")) {
            String[] parts = rest.split("\\s+");
            // For example `@wx auth 0 abc` sends an auth reply with errCode 0 and code abc, and
            // `@wx pay -2` sends a pay reply without a code. Any first word other than auth means
            // pay.
            weChatReplies(parts[0].equals("auth"), Integer.parseInt(parts[1]), parts.length > 2 ? parts[2] : null);
        } else if (command.equals("@video")) {
            decodesAsVideo(rest);
        } else {
            // Any other word is an event for the app: rest is parsed as a JSON object, or an empty
            // map when absent, and delivered on the channel as if Dart had called it.
            main.getFlutterView().receive(CrossPlatformManager.CHANNEL,
                    new MethodCall(command, rest.isEmpty() ? new HashMap<>() : JSON.parseObject(rest)));
        }
    }

    /** The device's decoder (which Robolectric lacks) reads the file as a 16x16, 4 s video. */
    public static void decodesAsVideo(String path) {
        // Metadata is keyed by this exact path string, so only lookups that use the same string
        // see it.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "16");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "16");
        // A blank 16x16 frame is registered at 2,000,000 µs, which is half of the 4000 ms duration
        // set above.
        ShadowMediaMetadataRetriever.addFrame(path, 2000000, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
    }

    /** The intent that WeChat sends to the app's wxapi screen, made by WeChat's SDK itself. */
    public static void weChatReplies(boolean auth, int errCode, String code) {
        // The SDK's own response classes are filled and written with toBundle, so the extras have
        // the layout the app's handler parses.
        BaseResp resp = auth ? new SendAuth.Resp() : new PayResp();
        resp.errCode = errCode;
        if (auth) ((SendAuth.Resp) resp).code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.cj.ai";
        args.targetClassName = auth ? "com.cj.ai.wxapi.WXEntryActivity" : "com.cj.ai.wxapi.WXPayEntryActivity";
        args.bundle = bundle;
        Application app = RuntimeEnvironment.getApplication();
        // send takes the package name from this context, so a wrapper that reports the WeChat
        // package makes the intent appear to come from WeChat; startActivity still goes to the
        // application, whose shadow records it.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // The recorded intent is taken back, given the token extra and started again, so the next
        // settle builds the target screen from it.
        app.startActivity(shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token"));
    }

    /** Another app answers the last intent sent to it; the camera writes "photo" to its output. */
    private void result(int resultCode, JSONObject extras) throws Exception {
        // Only an intent that carries EXTRA_OUTPUT, such as a camera capture, gets the named file
        // copied into that output URI.
        Uri output = outside.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null && extras.containsKey("photo")) {
            try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                out.write(Files.readAllBytes(Paths.get(extras.getString("photo"))));
            }
        }
        Intent data = new Intent();
        // Integer JSON values stay ints and every other value becomes its string form; for example
        // {"n":2,"ok":true} gives int n=2 and string ok="true".
        extras.forEach((k, v) -> {
            if (v instanceof Integer) data.putExtra(k, (Integer) v); else data.putExtra(k, String.valueOf(v));
        });
        // Delivered to main as the result of the intent stored in outside.
        shadowOf(main).receiveResult(outside, resultCode, data);
    }

    /** Runs the main looper until nothing has happened for half a second. */
    private void settle() throws Exception {
        // A pass is quiet when busy stays false. The loop ends after 10 quiet passes in a row,
        // which is 10 × 50 ms sleep or half a second, or after 200 passes in all.
        for (int quiet = 0, i = 0; quiet < 10 && i < 200; i++) {
            busy = false;
            // Runs everything already posted to the main looper, including emitEvent posts and UI
            // work.
            shadowOf(Looper.getMainLooper()).idle();
            // The loop update marks the pass busy once for each started activity.
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; busy = true) {
                // Intents naming a component in the app's package become new screens built through
                // setup. Implicit intents and intents for other packages are printed and kept in
                // outside for @result.
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals("com.cj.ai")) {
                    Activity screen = Robolectric.buildActivity(
                            Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                    startIntents.put(screen, intent);
                    screens.add(screen);
                } else {
                    outside = intent;
                    System.out.println("@intent " + intent.getAction() + " " + intent.getData() + " " + intent.getExtras());
                }
            }
            // Iterates over a copy because finished screens are removed from the list inside the
            // loop.
            for (Activity screen : new ArrayList<>(screens)) {
                if (!screen.isFinishing()) continue;
                screens.remove(screen);
                System.out.println("@closed " + screen.getClass().getSimpleName());
                try {
                    // Hands the finished screen's result code and data to main for its start
                    // intent. receiveResult throws when main has no matching start for a result,
                    // and that case is ignored.
                    shadowOf(main).receiveResult(startIntents.get(screen), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
                } catch (RuntimeException notForResult) {
                }
                busy = true;
            }
            show();
            // Any activity resets the quiet count; for example the passes busy, quiet, quiet give
            // counts 0, 1, 2.
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(50);
        }
    }

    /**
     * Prints a toast line whenever the toast count changed. It prints the top screen's class and
     * texts, plus the latest dialog's texts while that dialog is showing, only when this
     * description differs from the last one printed.
     */
    private void show() {
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("@toast " + ShadowToast.getTextOfLatestToast());
        }
        Activity top = screens.get(screens.size() - 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder now = new StringBuilder("@screen " + top.getClass().getSimpleName() + " " + texts(top.getWindow().getDecorView()));
        if (dialog != null && dialog.isShowing()) now.append("\n@dialog ").append(texts(dialog.getWindow().getDecorView()));
        if (!now.toString().equals(shown)) {
            shown = now.toString();
            System.out.println(shown);
            // A changed display counts as activity, so settle keeps running until the screen stops
            // changing.
            busy = true;
        }
    }

    /**
     * Collects depth-first, in child order, the text of each shown TextView and the last loaded
     * URL of each WebView.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown leaves out views that are hidden themselves or through an ancestor.
        if (view instanceof TextView && view.isShown()) texts.add(((TextView) view).getText().toString());
        if (view instanceof WebView) texts.add("web " + shadowOf((WebView) view).getLastLoadedUrl());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * Depth-first search that returns the first view whose id matches (when id is nonzero) or that
     * is a TextView with exactly this text; a parent that matches is returned before its children
     * are searched.
     */
    private static View find(View view, int id, String text) {
        if (id != 0 && view.getId() == id || view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id, text);
            if (found != null) return found;
        }
        return null;
    }
}
