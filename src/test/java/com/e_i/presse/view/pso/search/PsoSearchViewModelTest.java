package com.e_i.presse.view.pso.search;

import static org.junit.Assert.assertEquals;

import androidx.paging.PagedList;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.pso.object.SearchParameters;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.pso.items.LeisureEventItem;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Config(application = BaseApplication.class)
public class PsoSearchViewModelTest extends BackendStandInTestBase {

    private static List<String> eventUrls(PagedList<ItemBase> list) {
        List<String> urls = new ArrayList<>();
        for (ItemBase item : list) {
            if (item instanceof LeisureEventItem) {
                urls.add(((LeisureEventItem) item).getLeisureEvent().getUrl());
            }
        }
        return urls;
    }

    @Test
    public void aSearchByCategoryReturnsItsEventsPageTwoIncluded() {
        PsoSearchViewModel viewModel = new PsoSearchViewModel.Factory(BaseApplication.getApplication()).create(PsoSearchViewModel.class);
        viewModel.getPagedList().observeForever(list -> { });
        viewModel.setPsoPageSize(1);
        viewModel.performSearch(new SearchParameters(false, "concert", null, null, null, null, null, null));

        PagedList<ItemBase> firstPage = await(() -> {
            PagedList<ItemBase> list = viewModel.getPagedList().getValue();
            return list != null && !eventUrls(list).isEmpty() ? list : null;
        });
        firstPage.loadAround(firstPage.size() - 1);
        List<String> urls = await(() -> {
            List<String> found = eventUrls(viewModel.getPagedList().getValue());
            return found.size() == 2 ? found : null;
        });

        assertEquals(Arrays.asList("/pour-sortir/concert/rivebourg/jazz-au-port", "/pour-sortir/concert/montclair/orchestre-des-alpes"), urls);
    }
}
