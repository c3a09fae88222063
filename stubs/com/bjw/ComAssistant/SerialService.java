package com.bjw.ComAssistant;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the serial port service (a device): the port is a file or FIFO on this machine.
 * What it reads from the path in the setting "serial.port" is broadcast as REVEIVE_SERIAL_CMD
 * with upper-case hex bytes ("AA 01 FF") in REVEIVE_SERIAL_CMD_EXT; each hex command sent to it
 * as SEND_SERIAL_CMD is written as bytes to the path in "serial.port.write".
 */
public class SerialService extends Service {
    public static final String SEND_SERIAL_CMD = "SEND_SERIAL_CMD";
    public static final String SEND_SERIAL_CMD_EXT = "SEND_SERIAL_CMD_EXT";
    private volatile boolean running = true;

    private final BroadcastReceiver sender = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String hex = intent.getStringExtra(SEND_SERIAL_CMD_EXT).replaceAll("\\s", "");
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            String port = System.getProperty("serial.port.write");
            if (port == null) return;
            try (FileOutputStream out = new FileOutputStream(port, true)) {
                out.write(bytes);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        ContextCompat.registerReceiver(this, sender, new IntentFilter(SEND_SERIAL_CMD), ContextCompat.RECEIVER_NOT_EXPORTED);
        final String port = System.getProperty("serial.port");
        if (port != null) new Thread(() -> read(port), "serial").start();
    }

    private void read(String port) {
        byte[] buffer = new byte[256];
        try (InputStream in = new FileInputStream(port)) {
            while (running) {
                int n = in.read(buffer);
                if (n <= 0) {
                    Thread.sleep(50);
                    continue;
                }
                StringBuilder hex = new StringBuilder();
                for (int i = 0; i < n; i++) {
                    hex.append(i == 0 ? "" : " ").append(String.format("%02X", buffer[i]));
                }
                sendBroadcast(new Intent("REVEIVE_SERIAL_CMD").setPackage(getPackageName())
                        .putExtra("REVEIVE_SERIAL_CMD_EXT", hex.toString()));
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        running = false;
        unregisterReceiver(sender);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
