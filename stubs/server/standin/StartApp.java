// The start command (see README): runs the app under Robolectric from its launcher activity with the
// stand-in servers up, follows it to the main screen and prints what the screen shows; in native
// graphics mode (x86) it also writes target/main-screen.png. Not a test: surefire runs it only by name.
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(StandInRunner.class)
public class StartApp {

    @Test
    public void start() throws IOException {
        AppHost host = new AppHost(true);
        host.splash(null);
        ActivityController<Activity> main = host.next(30000);
        if (main == null) {
            throw new AssertionError("The splash screen opened no activity");
        }
        host.idleUntil(3000, () -> false);
        Activity activity = main.get();
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        System.out.println("Title: " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        // Only in native graphics mode does draw put real pixels in the bitmap; Robolectric's
        // legacy mode records canvas calls without rendering them, so no screenshot is written
        // there.
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/main-screen.png");
        }
    }

    /** The texts on screen, and the items of a bottom navigation bar, in layout order. */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof BottomNavigationView) {
            Menu menu = ((BottomNavigationView) view).getMenu();
            StringBuilder tabs = new StringBuilder();
            for (int i = 0; i < menu.size(); i++) {
                tabs.append(i == 0 ? "" : " | ").append(menu.getItem(i).getTitle())
                        .append(menu.getItem(i).isChecked() ? " *" : "");
            }
            System.out.println(indent + "[tabs] " + tabs);
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
