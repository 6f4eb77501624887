package org.syrerex.android.chemistry.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.syrerex.android.chemistry.TestData.idle;
import static org.syrerex.android.chemistry.TestData.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.TestData;
import org.syrerex.android.chemistry.practice.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AboutTeacherActivityTest {

    /** Taps the home screen's entry and starts the screen that the tap asks for. */
    static <T extends Activity> T fromHome(int entry, Class<T> screen) {
        // A fresh home screen is built on each call, so no started intent is left over from an
        // earlier test.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(entry).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // This fails if the tap started a different screen. If the tap started nothing,
        // getComponent is called on null.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling delivers the queued database callbacks, so the screen is filled before it is
        // returned.
        idle();
        return activity;
    }

    static DatabaseReference db(String path) {
        // child accepts a slash path such as "about/achievement", which reaches a nested value in
        // one call.
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    @Test
    public void showsAboutAndFollowsItsChanges() {
        TestData.use("""
            {"database": {"about": {"info": "Teaches since 2001", "achievement": "Best teacher"}}}""");
        View screen = fromHome(R.id.main_about_teacher, AboutTeacherActivity.class).getWindow().getDecorView();
        assertEquals("Teaches since 2001", text(screen, R.id.about_teacher_info));
        assertEquals("Best teacher", text(screen, R.id.about_teacher_achievements));

        db("about/achievement").setValue("Gold medal");
        idle();
        assertEquals("Gold medal", text(screen, R.id.about_teacher_achievements));
    }
}
