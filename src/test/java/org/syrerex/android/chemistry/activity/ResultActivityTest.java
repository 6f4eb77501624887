/*
 * Seeds the realtime database with two results and opens the results screen from its home entry.
 * It checks that the list shows both names and that the toolbar search narrows it.
 */
package org.syrerex.android.chemistry.activity;

import static org.junit.Assert.assertEquals;
import static org.syrerex.android.chemistry.TestData.rows;
import static org.syrerex.android.chemistry.activity.AboutTeacherActivityTest.*;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.TestData;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    @Test
    public void listsResultsAndSearchesThem() {
        TestData.use("""
            {"database": {"results": {
              "r1": {"name": "Asha", "rank": 12, "exam": "JEE Mains", "year": "2018"},
              "r2": {"name": "Ravi", "marks": "95", "exam": "CBSE", "year": "2019"}}}}""");
        ResultActivity activity = fromHome(R.id.main_results, ResultActivity.class);
        RecyclerView rv = activity.findViewById(R.id.activity_result_rv);
        // Asha is listed before Ravi, the same order as their keys r1 and r2.
        assertEquals(List.of("Asha", "Ravi"), rows(rv, R.id.item_result_name_tv));

        MenuItem searchItem = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // The search view is the item's action view, so the item is expanded before a query is
        // set; passing `false` sets the text without submitting it.
        searchItem.expandActionView();
        ((SearchView) searchItem.getActionView()).setQuery("cbse", false);
        // Only Ravi's record contains cbse, in its exam CBSE, so the filter ignores case and looks
        // beyond the name field.
        assertEquals(List.of("Ravi"), rows(rv, R.id.item_result_name_tv));
    }
}
