/*
 * Runs the Boot test through JUnit as a command-line program. main hands Boot to JUnitCore, which
 * starts Robolectric on a fixed 411 by 731 dp xhdpi screen in native graphics mode, so drawing
 * produces real pixels. Boot.start installs apps, builds the activity, renders its decor view into
 * a bitmap and then prints the view tree through print. The exit code is 0 only when that one test
 * succeeds.
 */
package projekt.launcher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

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

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host here, Robolectric: boots the application from the manifest, launches
 * the activity named by -Dactivity (default: the HOME activity) with the intent extras of
 * -Dextras (key=value,key=value; true/false as booleans), with the launchable apps named by -Dapps installed, saves a PNG of its window under target/ and prints its path and
 * the view tree. A runner, not a test: see the README for the command.
 */
public class StartApp {
    public static void main(String[] args) {
        // Runs Boot in this process; failures are collected in the result instead of thrown.
        Result result = JUnitCore.runClasses(Boot.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 on success and 1 otherwise, so scripts can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode makes Canvas calls produce real pixels for the PNG, and the qualifiers
     * fix the screen size and density.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h731dp-xhdpi")
    public static class Boot {
        @Test
        public void start() throws Exception {
            String name = System.getProperty("activity", "projekt.launcher.ProjektLauncher");
            // -Dapps=Notes,Camera: launchable apps installed on the host before the start
            android.content.Context app = RuntimeEnvironment.getApplication();
            // An empty property splits into a single empty string, which is skipped, so no apps
            // are added by default.
            for (String label : System.getProperty("apps", "").split(",")) {
                if (label.isEmpty()) continue;
                // The package uses the lower-cased label, so Notes becomes com.example.notes,
                // while nonLocalizedLabel keeps Notes as the label shown.
                android.content.pm.LauncherActivityInfo info = com.android.launcher3.TestApps.app(app, "com.example." + label.toLowerCase());
                info.getActivityInfo().nonLocalizedLabel = label;
                org.robolectric.Shadows.shadowOf(app.getSystemService(android.content.pm.LauncherApps.class))
                        .addActivity(android.os.Process.myUserHandle(), info);
            }
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
            String extras = System.getProperty("extras", "");
            for (String pair : extras.split(",")) {
                int eq = pair.indexOf('=');
                // Pairs with no '=' or an empty key are skipped; the value is everything after the
                // first '=', so a=b=c gives key a and value b=c.
                if (eq <= 0) continue;
                String key = pair.substring(0, eq), value = pair.substring(eq + 1);
                // true/false go in as booleans, as the app's own extras are
                if (value.equals("true") || value.equals("false")) intent.putExtra(key, Boolean.parseBoolean(value));
                else intent.putExtra(key, value);
            }
            // Class.forName throws when the name is unknown, which ends the run as a failure.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // An activity that finishes at once after starting another (Settings opens the launcher
            // first when no launcher holds a device profile) is opened again once that one is up.
            Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
            // Only one such hop is followed: the started activity is set up, then the first
            // activity is built again with the same intent.
            if (activity.isFinishing() && next != null && next.getComponent() != null) {
                Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
                activity = Robolectric.buildActivity(type, intent).setup().get();
            }
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            // Math.max keeps the bitmap at least 1 by 1, since createBitmap throws for a zero
            // width or height.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // a window that shows the wallpaper is drawn over it, as the device's compositor does
            if ((activity.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER) != 0) {
                android.graphics.drawable.Drawable wallpaper = android.app.WallpaperManager.getInstance(activity).getDrawable();
                wallpaper.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                wallpaper.draw(canvas);
            }
            // The view tree is drawn after the wallpaper, so it lies on top.
            root.draw(canvas);
            // The file is named after the activity class, for example start-ProjektLauncher.png,
            // in a target folder under the working directory.
            File out = new File("target", "start-" + type.getSimpleName() + ".png").getAbsoluteFile();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("PNG: " + out);
            print(root, "");
        }

        private static void print(View view, String indent) {
            // Ids with a zero top byte are not resource ids and have no entry name to look up, so
            // they, like NO_ID, print without a #name.
            String id = view.getId() == View.NO_ID || (view.getId() >>> 24) == 0 ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
            CharSequence text = view instanceof android.widget.TextView ? ((android.widget.TextView) view).getText() : null;
            System.out.println(indent + view.getClass().getName() + id + " " + view.getWidth() + "x" + view.getHeight()
                    + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)") + (text == null || text.length() == 0 ? "" : " \"" + text + "\""));
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                // Children print depth first, each level indented two more spaces.
                for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
