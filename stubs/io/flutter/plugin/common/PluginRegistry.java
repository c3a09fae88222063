package io.flutter.plugin.common;

import android.app.Activity;

/** Stand-in for Flutter's PluginRegistry: plugins get a Registrar by their key. */
public interface PluginRegistry {
    Registrar registrarFor(String pluginKey);

    boolean hasPlugin(String pluginKey);

    interface Registrar {
        Activity activity();

        BinaryMessenger messenger();
    }
}
