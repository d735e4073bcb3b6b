// Host stand-in (the device, not rebuilt here): starts the stub API server, then the app as a
// device would, with its real MyApplication, on its launcher screen LoginActivity, under
// Robolectric. It prints the screen's views and writes a screenshot to target/login.png.
package com.CMS.sshs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.CMS.sshs.LoginActivity;
import com.CMS.sshs.R;
import com.CMS.sshs.server.StubServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.net.URI;

public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Launch {

        @Test
        public void launch() throws Exception {
            StubServer.start(URI.create(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort());
            Robolectric.setupContentProvider(PicassoProvider.class);
            Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // Unlike a device, whose main looper runs on its own, Robolectric's main looper here
            // runs posted work only when idled by hand, so the screen has settled only after this
            // call.
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            print(root, "");
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/login.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/login.png");
        }

        private static void print(View view, String indent) {
            String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            if (view.getVisibility() == View.VISIBLE) {
                System.out.println(indent + view.getClass().getSimpleName() + id + text);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
