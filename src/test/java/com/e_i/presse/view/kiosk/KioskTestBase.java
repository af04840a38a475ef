package com.e_i.presse.view.kiosk;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.repository.NewspaperRepository;
import com.e_i.presse.view.kiosk.catalog.CatalogRecyclerViewAdapter;
import com.e_i.presse.view.kiosk.viewobjects.EditionElement;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The kiosk screens in a host activity, against the backend stand-in; the issues downloaded are
 * followed in downloadedProducts.
 */
@Config(application = BaseApplication.class)
public abstract class KioskTestBase extends BackendStandInTestBase {

    protected static final String SUBSCRIBER_EMAIL = "claire.martin@example.fr";

    private ActivityController<? extends KioskTestActivity> controller;
    protected KioskTestActivity activity;
    protected NewspaperRepository newspaperRepository;
    protected List<DownloadedProductBase> downloadedProducts;

    @Before
    public void openHost() {
        controller = Robolectric.buildActivity(hostClass()).setup();
        activity = controller.get();
        newspaperRepository = BaseApplication.getApplication().getNewsPaperRepository();
        newspaperRepository.getDownloadedProducts().observeForever(products -> downloadedProducts = products);
    }

    /** The host activity: it answers the listeners of the screens tested. */
    protected Class<? extends KioskTestActivity> hostClass() {
        return KioskTestActivity.class;
    }

    @After
    public void closeHost() {
        controller.destroy();
    }

    protected static void signInSubscriber() {
        LiveData<? extends ResourceBase<?>> connection = BaseApplication.getApplication().getUserRepository()
                .connectUser(SUBSCRIBER_EMAIL, "Rivebourg38", false, true);
        await(() -> connection.getValue() != null && connection.getValue().isSuccess() ? true : null);
    }

    /** The adapter of the list once it shows something. */
    protected static RecyclerView.Adapter<?> shownList(View view, int listId) {
        RecyclerView list = view.findViewById(listId);
        return await(() -> list.getAdapter().getItemCount() > 0 ? list.getAdapter() : null);
    }

    /** The issues of the catalogue's items, in order. */
    protected static List<EditionElement> editions(List<CatalogRecyclerViewAdapter.CatalogItem> items) {
        List<EditionElement> editions = new ArrayList<>();
        for (CatalogRecyclerViewAdapter.CatalogItem item : items) {
            if (item instanceof CatalogRecyclerViewAdapter.EditionItem) {
                editions.add(((CatalogRecyclerViewAdapter.EditionItem) item).element);
            }
        }
        return editions;
    }
}
