/*
 * Renders the app's first screen to a PNG and checks nothing beyond finishing without an
 * exception. It resolves the launcher activity that the manifest declares for this package, starts
 * it under Robolectric with native graphics on a 360 by 640 dp xhdpi screen, and draws the window
 * into a bitmap, with a showing dialog dimmed and centred over it. The picture goes to
 * target/start under the activity's simple name.
 */
package com.jalvetro.myWarehouse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (not part of the test suite): boots the app's launcher activity from the
 * manifest with Robolectric as the host and writes a picture of the screen to
 * target/start/LoginPage.png.
 * mvn -q -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // The first launcher match is used; with none, get(0) throws.
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(context, launcher.activityInfo.name);
        // The class is loaded by the name from the manifest, so the cast is unchecked.
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(launcherClass, main).setup().get();
        // Idling the main looper runs work the activity posted, such as showing a dialog, before
        // anything is drawn.
        ShadowLooper.idleMainLooper();

        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size; at xhdpi the 360 dp width comes to
        // 720 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // A dialog the screen shows (the server details on a first start) is drawn over it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog returns null when no dialog was ever created, and a dismissed dialog is
        // skipped.
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            // A translucent black layer dims the screen under the dialog.
            canvas.drawColor(0x99000000);
            // The dialog is centred: a 720-pixel-wide bitmap and a 600-pixel-wide dialog give a
            // left offset of (720 - 600) / 2 = 60.
            canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f, (bitmap.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        File png = new File("target/start/" + launcherClass.getSimpleName() + ".png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + launcherClass.getName() + " written to " + png);
    }
}
