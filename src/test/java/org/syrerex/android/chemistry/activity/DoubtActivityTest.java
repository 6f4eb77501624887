/*
 * Tests the doubt list reached from the home screen: only the signed-in user's doubts are listed,
 * newest first, an intro shows until a doubt exists or one was asked, search filters on text and
 * chapter, and live database changes reach the rows even while a search is active. The static
 * helpers are shared with the detail and month tests: open seeds preferences and data and walks in
 * from the home screen, start builds whichever screen was just launched, and doubt builds seed
 * JSON.
 */
package org.syrerex.android.chemistry.activity;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.syrerex.android.chemistry.R.id.*;
import static org.syrerex.android.chemistry.TestData.*;

import android.app.Activity;
import android.support.v7.widget.*;
import android.view.View;

import com.google.firebase.database.*;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.syrerex.android.chemistry.TestData;
import org.syrerex.android.chemistry.practice.MainActivity;
import org.syrerex.android.chemistry.util.PrefUtil;

@RunWith(RobolectricTestRunner.class)
public class DoubtActivityTest {

    /**
     * The signed-in email; doubt() stamps it on every seeded doubt so they count as the user's
     * own.
     */
    static final String ME = "me@x.example";

    /**
     * Sets the email, user key and first-login flag before the home screen is built, then taps its
     * doubts entry and starts the screen that tap launched.
     */
    static DoubtActivity open(String database) {
        var app = RuntimeEnvironment.getApplication();
        PrefUtil.setUserEmailId(app, ME);
        PrefUtil.setUserFbKey(app, "u1");
        PrefUtil.setFirstLogin(app);
        TestData.use("{\"database\": {" + database + "}}");
        var home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(main_doubts).performClick();
        return start(home, DoubtActivity.class);
    }

    /**
     * Asserts the started intent targets the expected screen and builds that screen from the same
     * intent, so its extras pass through unchanged.
     */
    static <T extends Activity> T start(Activity from, Class<T> screen) {
        var intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return a;
    }

    /**
     * Reads a value once; the one-element array carries it out of the listener and idle() runs the
     * callback before returning, giving null when the path holds nothing.
     */
    public static Object value(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) { value[0] = s.getValue(Object.class); }
            public void onCancelled(DatabaseError e) { }
        });
        idle();
        return value[0];
    }

    /**
     * askedDateTime is fixed, so all seeded doubts share one date unless more overrides it.
     */
    static String doubt(String key, String text, String more) {
        return "\"" + key + "\": {\"userEmailId\": \"" + ME + "\", \"doubtText\": \"" + text
                + "\", \"askedDateTime\": \"2026-03-21\"" + more + "}";
    }

    static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    static SearchView search(Activity a) {
        return (SearchView) ((Toolbar) a.findViewById(toolbar)).getMenu().findItem(action_search).getActionView();
    }

    @Test
    public void myDoubtsLiveWithIntroSearchLoadMoreAndAsk() {
        // The only seeded doubt belongs to another email, so the user has none and the intro stays
        // visible.
        var a = open("\"doubts\": {\"d0\": {\"userEmailId\": \"x@x\"}}");
        RecyclerView rv = a.findViewById(activity_doubt_rv);
        View intro = a.findViewById(doubt_init_message_container);
        assertEquals(VISIBLE, intro.getVisibility());

        var doubts = FirebaseDatabase.getInstance().getReference().child("doubts");
        doubts.child("d1").setValue(Map.of("userEmailId", ME, "doubtText", "Benzene", "chapter", "Hydrocarbons",
                "askedDateTime", "2026-03-21"));
        doubts.child("d2").setValue(Map.of("userEmailId", ME, "doubtText", "Mole", "askedDateTime", "2026-04-02"));
        idle();
        assertEquals(GONE, intro.getVisibility());
        // Mole, asked later than Benzene, must be listed first.
        assertEquals(List.of("Mole", "Benzene"), rows(rv, item_doubt_text_tv));

        // Marking d1 solved and deleting d2 must update one row in place and drop the other.
        doubts.child("d1/solved").setValue(true);
        doubts.child("d2").setValue(null);
        idle();
        assertEquals(List.of("Benzene"), rows(rv, item_doubt_text_tv));
        assertEquals(VISIBLE, rv.getChildAt(0).findViewById(item_doubt_solved_icon).getVisibility());
        // The query matches the chapter, not the text, and ignores case; counts are read with no
        // idle() in between.
        search(a).setQuery("HYDRO", false);
        assertEquals(1, rv.getAdapter().getItemCount());
        search(a).setQuery("zzz", false);
        assertEquals(0, rv.getAdapter().getItemCount());

        a.findViewById(doubt_load_more).performClick();
        assertEquals("doubts", start(a, MonthActivity.class).getIntent().getStringExtra("feedNodeName"));
        a.findViewById(fab).performClick();
        start(a, AskDoubtActivity.class);
    }

    @Test
    public void changesAndRemovalsDuringASearchReachTheirOwnDoubts() {
        var a = open("\"doubts\": {" + doubt("d1", "Benzene", "") + ", " + doubt("d2", "Mole", "") + "}");
        RecyclerView rv = a.findViewById(activity_doubt_rv);
        // The search is active while both doubts change, so each change must land on its own doubt
        // rather than on a filtered position.
        search(a).setQuery("mole", false);
        var doubts = FirebaseDatabase.getInstance().getReference().child("doubts");
        doubts.child("d1/doubtText").setValue("Benzene ring");
        doubts.child("d2/doubtText").setValue("Mole concept");
        idle();
        assertEquals(List.of("Mole concept"), rows(rv, item_doubt_text_tv));
        doubts.child("d2").setValue(null);
        idle();
        assertEquals(List.of(), rows(rv, item_doubt_text_tv));
        // Clearing the search shows d1 with its edited text, so the full list took the change too.
        search(a).setQuery("", false);
        assertEquals(List.of("Benzene ring"), rows(rv, item_doubt_text_tv));
    }

    @Test
    public void introHiddenOnceADoubtWasAsked() {
        // The saved flag alone hides the intro, even with no doubts.
        PrefUtil.setIsDoubtAsked(RuntimeEnvironment.getApplication());
        var a = open("");
        assertEquals(GONE, shown(a, doubt_init_message_container));
    }
}
