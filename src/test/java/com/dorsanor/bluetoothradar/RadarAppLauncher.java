/*
 * Builds and sets up the main activity from the package's launch intent, then idles the main
 * looper so that posted work, such as a first-run dialog, has shown. It then draws the screen's
 * decor view to a PNG file, and when a dialog is still showing it draws that dialog's window to a
 * second file.
 */
package com.dorsanor.bluetoothradar;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app in its host: Robolectric runs the manifest's launcher activity on a device that
 * reports Bluetooth LE, and the screen is written to target/radar-screen.png (and the first-run
 * dialog to target/radar-dialog.png), drawn with native graphics. Not part of the test suite:
 * run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadarAppLauncher
{
    @Test
    public void start() throws IOException
    {
        AppTestSupport.newProcess(true);
        // The activity receives the launch intent that the package manager returns for this
        // package.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        BtRadarMain activity = Robolectric.buildActivity(BtRadarMain.class, launch).setup().get();
        ShadowLooper.idleMainLooper();

        save(activity.getWindow().getDecorView(), "target/radar-screen.png");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no dialog, or with one already dismissed, only the screen image is written.
        if (dialog != null && dialog.isShowing())
        {
            save(dialog.getWindow().getDecorView(), "target/radar-dialog.png");
        }
    }

    private static void save(View view, String path) throws IOException
    {
        // The bitmap takes the view's laid-out size, and createBitmap rejects a zero width or
        // height, so the view must already have been measured and laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and try-with-resources closes the stream
        // even if compress fails. The quality argument has no effect on PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream(path))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + path);
    }
}
