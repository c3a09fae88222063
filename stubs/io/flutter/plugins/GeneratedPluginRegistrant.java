package io.flutter.plugins;

import io.flutter.plugin.common.PluginRegistry;

/**
 * Stand-in for the registrant that Flutter's tool generates from the Dart packages' plugins
 * (none of them can run here): it only marks the registry as registered.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(PluginRegistry registry) {
        if (!registry.hasPlugin("io.flutter.plugins.GeneratedPluginRegistrant")) {
            registry.registrarFor("io.flutter.plugins.GeneratedPluginRegistrant");
        }
    }
}
