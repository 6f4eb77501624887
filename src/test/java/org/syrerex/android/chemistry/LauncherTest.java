/*
 * Finds the app's launcher activity by asking the package manager, exactly as the home screen
 * would, and builds it with Robolectric through the full lifecycle. It then walks the window's
 * view tree depth first and collects the labels of visible buttons. Those labels must match the
 * expected entries in layout order. Native graphics mode makes drawing produce real pixels, so the
 * optional screenshot shows the actual screen.
 */
package org.syrerex.android.chemistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the launcher activity that the manifest names, as a tap on the app's icon does, checks
 * that the home screen shows its entries and writes the screen to the file named by the setting
 * "screenshot" (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

    @Test
    public void launcherFromManifestShowsHomeEntries() throws Exception {
        // setPackage narrows the MAIN/LAUNCHER query to this app's own activities.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // The manifest must declare exactly one launcher activity, or the test fails here.
        assertEquals(1, launchers.size());
        // The class comes from the manifest entry, not from a hard-coded type. asSubclass throws
        // if that class is not an Activity.
        Class<? extends Activity> home = Class.forName(launchers.get(0).activityInfo.name)
                .asSubclass(Activity.class);

        // setup() runs create, start and resume, so the layout is inflated and laid out before the
        // tree is read.
        Activity activity = Robolectric.buildActivity(home, launch).setup().get();
        List<String> entries = new ArrayList<>();
        collectButtons(activity.getWindow().getDecorView(), entries);
        // The order is depth-first tree order, so moving a button in the layout changes this list.
        assertEquals(List.of("Practice", "Quiz", "Doubts", "Batches", "Videos", "Results",
                "About the Teacher", "Contact Us"), entries);

        String screenshot = System.getProperty("screenshot");
        if (screenshot != null) {
            View root = activity.getWindow().getDecorView();
            // The bitmap is sized to the decor view as it was measured during setup().
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(screenshot)) {
                assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
            }
        }
    }

    /**
     * Collects depth first. A shown Button is recorded and its children are not searched. isShown
     * is false if the view or any of its ancestors is hidden.
     */
    private static void collectButtons(View view, List<String> texts) {
        if (view instanceof Button && view.isShown()) {
            texts.add(((Button) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
