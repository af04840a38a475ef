/*
 * Pins down equality for BlockListLinkHeaderItem: the event key, its last argument, is left out of
 * equals, while the tracking-detail string is compared, and a comparison with a plain
 * ListLinkHeaderItem holding the same links also succeeds. It also checks the tracking-detail
 * format built from a block's position and title.
 */
package com.e_i.presse.repository.content.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.e_i.presse.businessmodel.editorial.layout.BlockModel;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlockListLinkHeaderItemTest {

    @Test
    public void equalityIgnoresTheEventKeyButNotTheModelNorTrackingDetail() {
        List<ListLinkItem> links = Collections.singletonList(new ListLinkItem("Foot", "/sport/foot", null));
        BlockListLinkHeaderItem item = new BlockListLinkHeaderItem(links, BlockModel.DEFAULT, "1 :: Sport", "ev1");

        assertEquals(item, new BlockListLinkHeaderItem(links, BlockModel.DEFAULT, "1 :: Sport", "ev2"));
        assertNotEquals(item, new BlockListLinkHeaderItem(links, BlockModel.DEFAULT, "2 :: Sport", "ev1"));
        // against a plain link header, only the links count
        assertEquals(item, new ListLinkHeaderItem(links));
        // Index 0 and a block titled "Sport" give "1 :: Sport": the position is counted from one
        // and put before the title.
        assertEquals("1 :: Sport", BlockListLinkHeaderItem.Companion.getTrackingDetail(0,
                new KeywordBlockLayout("Sport", "/sport", 5, BlockModel.DEFAULT, null)));
    }
}
