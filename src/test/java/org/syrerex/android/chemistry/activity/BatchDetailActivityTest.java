/*
 * Drives the batch detail screen under Robolectric against a seeded database. It covers the feed
 * list, its order, cap and search, the jumps to the feed, month and doubt screens, and the student
 * photo flow from dialog through picker answer to upload. Helpers build the feed JSON and open the
 * screen, and each step that starts database or image work is followed by idle() before anything
 * is asserted. The photo helpers run in a fixed order: the photo tap opens the dialog, choose taps
 * its option and answers the picker, and awaitPhoto polls until Glide has drawn the expected
 * colour.
 */
package org.syrerex.android.chemistry.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.syrerex.android.chemistry.TestData.idle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.TestData;
import org.syrerex.android.chemistry.model.Feed;
import org.syrerex.android.chemistry.util.PrefUtil;

@RunWith(RobolectricTestRunner.class)
public class BatchDetailActivityTest {

    /**
     * Shortcut for the usual case, student s1, returning the activity instead of its controller.
     */
    static BatchDetailActivity open(String feeds) {
        return open(feeds, "s1").get();
    }

    /**
     * Seeds a database where student s1 belongs to batch b1 and the feeds sit under
     * batch_b1_feeds, then starts the screen through setup(), which takes it to resumed. The
     * student argument only sets the firebaseKey extra; the seeded data is the same on every call.
     * Returning the controller lets callers recreate the activity.
     */
    static ActivityController<BatchDetailActivity> open(String feeds, String student) {
        TestData.use("{\"database\": {\"students\": {\"s1\": {\"studentId\": \"101\", \"batchKey\": \"b1\"}},"
                + " \"batch_b1_feeds\": {" + feeds + "}}}");
        Intent intent = new Intent().putExtra("batchKey", "b1").putExtra("batchName", "Batch A")
                .putExtra("firebaseKey", student);
        ActivityController<BatchDetailActivity> controller = Robolectric.buildActivity(BatchDetailActivity.class, intent).setup();
        // Called so that work queued during setup has run and the list is filled before the caller
        // inspects the screen.
        idle();
        return controller;
    }

    /** Taps the photo, then the dialog's choice, and answers the picker with {@code uri}. */
    static void pickPhoto(BatchDetailActivity activity, String uri) {
        activity.findViewById(R.id.activity_batch_detail_stud_iv).performClick();
        idle();
        choose(activity, uri);
    }

    /** Taps the choice in the open photo dialog and answers the picker with {@code uri}. */
    static void choose(BatchDetailActivity activity, String uri) {
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("imageDialog")).getView()
                .findViewById(R.id.frag_select_image_tv).performClick();
        // receiveResult needs the very intent the activity started for a result, so Robolectric
        // can match its request code; the reply carries RESULT_OK and the chosen URI as data, the
        // way a picker answers.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        idle();
    }

    /**
     * Returns one JSON member, key to object, with fixed defaults; day 2 and month 3 render on the
     * feed page as the ordinal day and the short name of the third month. The extra text is
     * appended after the defaults, so a field given there appears twice, and the search test
     * relies on the later value taking effect.
     */
    static String feed(String key, String title, String more) {
        return "\"" + key + "\": {\"title\": \"" + title + "\", \"text\": \"t\", \"feedType\": \"Theory\","
                + " \"feedFormat\": \"Text\", \"day\": 2, \"month\": 3, \"monthYear\": \"Jan-2018\"" + more + "}";
    }

    /**
     * getChildAt counts laid-out children, so row is a position on screen and works only for rows
     * currently attached.
     */
    static String rowTitle(BatchDetailActivity activity, int row) {
        RecyclerView rv = activity.findViewById(R.id.activity_batch_detail_rv);
        return ((TextView) rv.getChildAt(row).findViewById(R.id.item_feed_title_tv)).getText().toString();
    }

    @Test
    public void batchFeedNewestFirstOpensFeedsMonthsAndDoubts() {
        StringBuilder feeds = new StringBuilder();
        // Builds 101 feeds, k100 to k200, with a comma before every entry but the first. The
        // screen is expected to show 100 of them with F200 on top, so the list runs newest first
        // and is capped.
        for (int i = 100; i <= 200; i++) feeds.append(i > 100 ? ", " : "").append(feed("k" + i, "F" + i, ""));
        BatchDetailActivity activity = open(feeds.toString());
        RecyclerView rv = activity.findViewById(R.id.activity_batch_detail_rv);
        assertEquals(100, rv.getAdapter().getItemCount());
        assertEquals("F200", rowTitle(activity, 0));

        // Row 1 is F199; the started intent carries the whole displayed list plus the tapped
        // index, so the detail screen can page from that feed.
        rv.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("index", -1));
        List<Feed> list = (List<Feed>) intent.getSerializableExtra("feedList");
        assertEquals("k199", list.get(1).getFeedFireId());

        // The load-more row hands the feed node name to the month screen, not the batch key.
        View loadMore = activity.findViewById(R.id.batch_feed_load_more);
        assertEquals(View.VISIBLE, loadMore.getVisibility());
        loadMore.performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MonthActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("batch_b1_feeds", intent.getStringExtra("feedNodeName"));

        activity.findViewById(R.id.activity_batch_detail_doubts).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoubtActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Batch A", intent.getStringExtra("batchName"));
    }

    @Test
    public void searchMatchesEachFieldOnceIgnoringCase() {
        BatchDetailActivity activity = open(String.join(", ",
                feed("a", "Alkanes", ", \"text\": \"alkanes again\""),
                feed("b", "B", ", \"text\": \"<b>Buffer</b>\""),
                feed("c", "C", ", \"feedType\": \"Notice\""),
                feed("d", "D", ", \"subject\": \"Physics\""),
                feed("e", "E", ", \"chapter\": \"Equilibrium\""),
                feed("f", "F", ", \"topic\": \"Hybridisation\""),
                feed("g", "G", ", \"monthYear\": \"Mar-2019\"")));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        RecyclerView rv = activity.findViewById(R.id.activity_batch_detail_rv);
        // Each pair is a query and the only title it should match; an empty title means no match.
        // Each query hits one field of one feed, for example "notice" matches only C because the
        // others keep feedType Theory, while "hybrid" checks that a part of a word is enough.
        // "ALKANES" hits both title and text of A and must still give one row.
        String[][] cases = {{"ALKANES", "Alkanes"}, {"buffer", "B"}, {"notice", "C"}, {"physics", "D"},
                {"equilibrium", "E"}, {"hybrid", "F"}, {"mar-2019", "G"}, {"zzz", ""}};
        for (String[] c : cases) {
            search.setQuery(c[0], false);
            idle();
            // The query doubles as the assertion message, so a failure names its case.
            assertEquals(c[0], c[1].isEmpty() ? 0 : 1, rv.getAdapter().getItemCount());
            if (!c[1].isEmpty()) assertEquals(c[0], c[1], rowTitle(activity, 0));
        }
        // Clearing the query must bring back all seven feeds.
        search.setQuery("", false);
        idle();
        assertEquals(7, rv.getAdapter().getItemCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savedPhotoShowsAndAPickedOneIsUploadedAndShown() throws Exception {
        // A photo URL already saved in preferences must be shown as soon as the screen opens,
        // before any pick.
        PrefUtil.setUserImageUrl(RuntimeEnvironment.getApplication(), png(Color.RED));
        BatchDetailActivity activity = open("");
        ImageView photo = activity.findViewById(R.id.activity_batch_detail_stud_iv);
        awaitPhoto(photo, Color.RED);
        pickPhoto(activity, png(Color.BLUE));
        awaitPhoto(photo, Color.BLUE);
        String url = PrefUtil.getUserImageUrl(activity);
        assertTrue(url, url.contains("/user_images/"));
        String[] stored = new String[1];
        // Reads the student's resourceUrl once. The one-element array lets the anonymous listener
        // hand the value out, and idle() runs its callback before the check, which requires the
        // database and preferences to hold the same URL.
        FirebaseDatabase.getInstance().getReference().child("students/s1/resourceUrl")
                .addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { stored[0] = snapshot.getValue(String.class); }
            public void onCancelled(DatabaseError error) { }
        });
        idle();
        assertEquals(url, stored[0]);
    }

    @Test
    public void aPhotoThatCanNotBeUploadedIsReported() throws Exception {
        BatchDetailActivity activity = open("");
        // Creating and then deleting the temp file yields a file URI that no longer exists, so
        // reading it for upload fails.
        File gone = File.createTempFile("photo", ".png");
        gone.delete();
        pickPhoto(activity, Uri.fromFile(gone).toString());
        assertEquals("Upload failed. Please try again...", ShadowToast.getTextOfLatestToast());
        // The progress dialog must be dismissed on failure as well as on success.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void studentsWithSameNamedPhotosKeepTheirOwn() throws Exception {
        String[] stored = new String[2];
        for (int i = 0; i < 2; i++) {
            // Each student gets a new directory holding a file of the same name, photo.png, with
            // one distinguishing byte, 0 or 1.
            File photo = new File(Files.createTempDirectory("gallery").toFile(), "photo.png");
            Files.write(photo.toPath(), new byte[] {(byte) i});
            BatchDetailActivity activity = open("", "s" + i).get();
            pickPhoto(activity, Uri.fromFile(photo).toString());
            // The stored URL's path is read back later as a local file.
            stored[i] = Uri.parse(PrefUtil.getUserImageUrl(activity)).getPath();
        }
        // After the second student's upload the first stored file must still hold byte 0, so
        // uploads with the same file name must not overwrite each other.
        assertArrayEquals(new byte[] {0}, Files.readAllBytes(Paths.get(stored[0])));
    }

    @Test
    public void aPhotoPickedAfterTheScreenIsRecreatedIsUploaded() throws Exception {
        ActivityController<BatchDetailActivity> controller = open("", "s1");
        controller.get().findViewById(R.id.activity_batch_detail_stud_iv).performClick();
        idle();
        // Recreating while the photo dialog is open checks that the dialog is restored under its
        // tag and that the picker answer reaches the new instance.
        controller.recreate();
        idle();
        choose(controller.get(), png(Color.BLUE));
        String url = PrefUtil.getUserImageUrl(controller.get());
        assertTrue(url, url.contains("/user_images/"));
    }

    /**
     * Writes an 8 by 8 PNG filled with one colour to a temp file and returns its file URI, usable
     * both as a saved preference value and as a picker answer.
     */
    static String png(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    /** Glide decodes on its own threads: waits until the photo's centre has the colour. */
    static void awaitPhoto(ImageView photo, int color) throws InterruptedException {
        // Up to 200 tries 50 ms apart gives Glide about ten seconds before the test fails. The
        // shown bitmap is read at pixel (32, 32), so it must be at least 33 pixels on a side;
        // because the source is one solid colour, any pixel of a scaled copy matches.
        for (int i = 0; i < 200; i++) {
            idle();
            if (photo.getDrawable() instanceof RoundedBitmapDrawable
                    && ((RoundedBitmapDrawable) photo.getDrawable()).getBitmap().getPixel(32, 32) == color) return;
            Thread.sleep(50);
        }
        fail("photo not shown");
    }
}
