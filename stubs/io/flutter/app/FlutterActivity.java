package io.flutter.app;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterView;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Flutter's FlutterActivity (the engine cannot run here): an Activity with a
 * FlutterView as its messenger and a registry of plugin keys.
 */
public class FlutterActivity extends Activity implements PluginRegistry {
    private final Set<String> plugins = new HashSet<>();
    private FlutterView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = new FlutterView();
    }

    public FlutterView getFlutterView() {
        return view;
    }

    @Override
    public boolean hasPlugin(String pluginKey) {
        return plugins.contains(pluginKey);
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        plugins.add(pluginKey);
        return new Registrar() {
            public Activity activity() {
                return FlutterActivity.this;
            }

            public BinaryMessenger messenger() {
                return view;
            }
        };
    }
}
