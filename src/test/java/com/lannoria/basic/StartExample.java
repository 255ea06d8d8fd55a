/*
 * Starts the program through GameStart, logs the game in, prints every call the game recorded, and
 * saves the activity's window as target/start.png. The try/finally stops the server even when a
 * step throws.
 */
package com.lannoria.basic;

import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.lib.GameRecorder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example (README): starts the program as Android does, logs the game in, prints what
 * the game received and saves a screenshot. Run with: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        GameStart start = GameStart.start();
        try {
            start.login();
            // The pause and looper run let work queued after the login answer finish before the
            // calls are printed.
            Thread.sleep(500);
            GameStart.idle();
            for (String call : GameRecorder.sCalls) {
                System.out.println("game received: " + call);
            }
            View screen = start.activity().getWindow().getDecorView();
            // The decor view is measured and laid out at exactly 1280×720, the bitmap's size. A
            // view that has not been laid out has zero size and draws nothing.
            screen.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1280, 720);
            Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
            screen.draw(new android.graphics.Canvas(bitmap));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            start.stop();
        }
    }
}
