/*
 * Binds a ranked and an unranked result and checks that the rank field shows the rank when one is
 * set and the marks otherwise.
 */
package org.syrerex.android.chemistry.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.syrerex.android.chemistry.model.Result;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultAdapterTest {

    @Test
    public void showsRankOrMarksWhereRankIsZero() {
        Result ranked = new Result();
        ranked.setRank(3);
        ranked.setMarks("300");
        // No rank is set here, so it stays 0 and the marks 95 are shown; the ranked row shows Rank
        // - 3 even though it has marks too.
        Result unranked = new Result();
        unranked.setMarks("95");
        ResultAdapter adapter = new ResultAdapter(new ArrayList<>(List.of(ranked, unranked)));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // `createViewHolder` and `bindViewHolder` are the public `RecyclerView.Adapter` calls
            // that lead to `onCreateViewHolder` and `onBindViewHolder`.
            ResultAdapter.MyViewHolder holder = adapter.createViewHolder(parent, 0);
            adapter.bindViewHolder(holder, i);
            shown.add(holder.rankTV.getText().toString());
        }
        assertEquals(List.of("Rank - 3", "Marks - 95"), shown);
    }
}
