package install_apk_plugin;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.FileProvider;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;

/**
 * Stand-in for the install_apk_plugin Flutter plugin (not served): its channel's "installApk"
 * call {path} starts the system installer for that file, shared through the app's FileProvider.
 */
public class InstallApkPlugin {
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final Activity activity = registrar.activity();
        new MethodChannel(registrar.messenger(), "install_apk_plugin").setMethodCallHandler(call -> {
            if (!"installApk".equals(call.method)) return;
            File apk = new File((String) call.argument("path"));
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(FileProvider.getUriForFile(activity,
                            activity.getPackageName() + ".fileprovider", apk),
                            "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        });
    }
}
