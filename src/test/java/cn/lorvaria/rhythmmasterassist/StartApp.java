/*
 * Launches one screen outside the regular tests so it can be inspected by hand. System properties
 * choose the activity, its extras and an optional HTTP proxy. The screen is then given about three
 * seconds of looper and real time before its view tree is dumped and drawn.
 */
package cn.lorvaria.rhythmmasterassist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way its host does: `mvn -q test -Dtest=StartApp [-Dactivity=NewsRaidersPage]
 * [-Dextras=typeid=1922,title=游戏攻略] [-Dapi.port=PORT]`. Prints the screen's texts and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The standard http.proxyHost and http.proxyPort properties send the app's HTTP traffic
        // through a local port when one is given.
        String port = System.getProperty("api.port", "");
        if (!port.isEmpty()) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
        }
        // The name is relative to the app package, MainPage by default. An unknown name throws
        // ClassNotFoundException.
        Class<?> screen = Class.forName("cn.lorvaria.rhythmmasterassist." + System.getProperty("activity", "MainPage"));
        Intent intent = new Intent();
        // Each pair is split at its first '='; pairs without one are skipped. Digit-only values
        // become int extras, so typeid=1922 is put as the int 1922 and title stays a String. A
        // value past the int range throws NumberFormatException.
        for (String pair : System.getProperty("extras", "").split(",")) {
            if (!pair.contains("=")) continue;
            String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
            if (value.matches("-?\\d+")) intent.putExtra(key, Integer.parseInt(value));
            else intent.putExtra(key, value);
        }
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
        // let the network and the main looper settle
        for (int i = 0; i < 60; i++) {
            // 60 rounds of 50 ms give 3 s of simulated main-looper time and at least 3 s of real
            // time for background requests to come back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must already exist, or the stream fails to open.
        File out = new File("target", "screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Hidden and gone views skip their whole subtree, and empty texts are not printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
