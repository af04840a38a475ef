/*
 * Reads pages of a content's comments through CommentDataSource and turns them into list items
 * with convertSpecificData. That method's boolean marks the first page, which alone gets a
 * HeaderItem before its comments.
 */
package com.e_i.presse.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.e_i.presse.businessmodel.editorial.CommentList;
import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The comments of a content, read from the backend stand-in and turned into list items.
 */
public class CommentDataSourceTest extends BackendStandInTestBase {

    /**
     * Records every value in an AtomicReference and returns the first final one.
     */
    private static ResourceBase<CommentList> finalState(LiveData<ResourceBase<CommentList>> liveData) {
        AtomicReference<ResourceBase<CommentList>> state = new AtomicReference<>();
        liveData.observeForever(state::set);
        return await(() -> state.get() != null && state.get().isFinal() ? state.get() : null);
    }

    @Test
    public void theHeaderComesOnlyBeforeTheFirstPageOfComments() {
        // The repository and the data source are given two separate AppExecutors instances.
        CommentDataSource dataSource = new CommentDataSource("a1", false, new CommentRepository(new AppExecutors()), new AppExecutors());

        // Page 1 with a size of 1 holds one comment while the total is larger, so a second page
        // exists.
        CommentList firstPage = finalState(dataSource.getPage(1, 1)).getData();
        assertEquals(1, firstPage.size());
        assertTrue(firstPage.getTotalSize() > 1);
        assertEquals("Marc D.", firstPage.get(0).getAuthor());

        // true marks the first page: a HeaderItem plus one CommentItem, two items in all.
        List<CommentDataSource.Item> firstItems = dataSource.convertSpecificData(firstPage, true);
        assertEquals(2, firstItems.size());
        assertTrue(firstItems.get(0) instanceof CommentDataSource.HeaderItem);

        CommentList secondPage = finalState(dataSource.getPage(2, 1)).getData();
        // false adds no header, so the single comment is the only item.
        List<CommentDataSource.Item> secondItems = dataSource.convertSpecificData(secondPage, false);
        assertEquals(1, secondItems.size());
        assertEquals("Jeanne R.", ((CommentDataSource.CommentItem) secondItems.get(0)).comment.getAuthor());
    }
}
