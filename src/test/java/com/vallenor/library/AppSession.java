package com.vallenor.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (run by StartApp, not a test): the app from its launcher intent, with the extras of the
 * system property start.args ("name=value ..."), against the stub server, and the campus start.campus (if given) chosen
 * in the campus dialog of a first start; writes the screen as a PNG and its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = PlayServicesDevice.class)
public class AppSession {
    @Test
    public void start() throws Exception {
        StubServer.ensureRunning();
        Activity screen = AppRunner.start(AppRunner.launcherIntent(System.getProperty("start.args", "").trim().split("\\s+")));
        String campus = System.getProperty("start.campus", "");
        if (!campus.isEmpty()) screen = AppRunner.chooseCampus(campus);
        List<View> windows = AppRunner.windows(screen);
        View decor = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (View dialog : windows.subList(1, windows.size())) {
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((decor.getWidth() - dialog.getWidth()) / 2f, (decor.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, "screen.png"), txt = new File(dir, "screen.txt");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.write(txt.toPath(), AppRunner.texts(screen));
        System.out.println(screen.getClass().getSimpleName() + " on screen: " + png.getAbsolutePath() + " (texts " + txt.getAbsolutePath() + ")");
    }
}
