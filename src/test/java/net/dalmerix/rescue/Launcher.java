/*
 * Follows the app's own chain of start requests. It starts the activity of the launch intent, then
 * keeps starting whichever activity the current screen asked for until none is pending, idling the
 * main looper after each step. The last screen reached is the one printed and drawn. The view walk
 * prints shown texts, prints the hint in brackets for empty fields, and prints image content
 * descriptions. Hidden views and everything under them are skipped.
 */
package net.dalmerix.rescue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app as Android's launcher does, against the stand-in API server, prints
 * the visible texts of the screen it lands on and draws that screen into target/screen.png. Its
 * name keeps it out of the normal test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends Host {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity screen = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // A condition that is always true idles the main looper exactly once.
        idleUntil(() -> true);
        for (Activity next = next(); next != null; next = next()) {
            screen = next;
            idleUntil(() -> true);
        }
        View decor = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        print(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the test run's working directory, and the target directory must
        // already exist or opening the file throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screen.png");
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so a whole hidden branch
        // stops here.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            System.out.println("[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
