package org.syrerex.android.chemistry.adapter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.syrerex.android.chemistry.model.Video;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoAdapterTest {

    @Test
    public void keysFollowTheirVideosWhilePositionsShift() {
        List<Video> list = new ArrayList<>();
        VideoAdapter adapter = new VideoAdapter(list);
        Video a = new Video(), b = new Video(), c = new Video(), a2 = new Video();
        adapter.addItem(a, "ka");
        adapter.addItem(b, "kb");
        adapter.addItem(c, "kc");
        adapter.changeItem(a2, "ka");
        adapter.removeItem("kb");
        assertEquals(List.of(c, a2), list);

        adapter.removeItem("kc");
        adapter.changeItem(a, "ka");
        assertEquals(List.of(a), list);
    }
}
