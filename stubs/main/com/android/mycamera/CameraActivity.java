// Stand-in for the camera screen of the in-house camera module (com.android.mycamera), which can't
// be had. A plain shutter screen: each press of its button, and each "TAG_SEND_PHOTO_ACTION"
// broadcast that the bracelet's shutter key makes BleService send, saves one picture (a snapshot
// of this screen, as there is no camera preview here) as a JPEG in the app's pictures folder.
package com.android.mycamera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity {

    public static final String PHOTO_ACTION = "TAG_SEND_PHOTO_ACTION";

    private TextView statusView;
    private int photoCount;

    private final BroadcastReceiver shutterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            takePicture();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.BLACK);
        statusView = new TextView(this);
        statusView.setTextColor(Color.WHITE);
        statusView.setText("Camera ready");
        root.addView(statusView);
        Button shutter = new Button(this);
        shutter.setText("Shutter");
        shutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        root.addView(shutter);
        setContentView(root);
        registerReceiver(shutterReceiver, new IntentFilter(PHOTO_ACTION));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(shutterReceiver);
        super.onDestroy();
    }

    /** Saves one picture and shows where it went. Returns the file, or null if it could not be written. */
    public File takePicture() {
        View root = getWindow().getDecorView();
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + (++photoCount) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            statusView.setText("Photo failed: " + e.getMessage());
            return null;
        }
        statusView.setText("Photos taken: " + photoCount + "\n" + file.getName());
        return file;
    }
}
