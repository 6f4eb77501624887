package org.syrerex.android.chemistry.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.TestData;
import org.syrerex.android.chemistry.practice.MainActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AboutTeacherActivityTest {

    /** Taps the home screen's entry and starts the screen that the tap asks for. */
    static <T extends Activity> T fromHome(int entry, Class<T> screen) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(entry).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of view {@code id} in each row the list shows. */
    static List<String> rows(RecyclerView rv, int id) {
        int exactly = View.MeasureSpec.EXACTLY;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(4000, exactly));
        rv.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            texts.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    @Test
    public void showsAboutAndFollowsItsChanges() {
        TestData.use("""
            {"database": {"about": {"info": "Teaches since 2001", "achievement": "Best teacher"}}}""");
        AboutTeacherActivity activity = fromHome(R.id.main_about_teacher, AboutTeacherActivity.class);
        assertEquals("Teaches since 2001", text(activity, R.id.about_teacher_info));
        assertEquals("Best teacher", text(activity, R.id.about_teacher_achievements));

        db("about/achievement").setValue("Gold medal");
        idle();
        assertEquals("Gold medal", text(activity, R.id.about_teacher_achievements));
    }
}
