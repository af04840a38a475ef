/*
 * Drives NavigationHelper.analyzeLink over many kinds of link and checks the DeepLinkResult it
 * gives: its type, its content and its tracking properties. createHelper builds a fresh helper on
 * an in-memory Room database before each test, and closeDatabase closes that database afterwards,
 * so no state carries over between tests. analyze observes the returned LiveData and blocks in the
 * inherited await until the observer has received a value, so every assertion reads a result that
 * has already arrived.
 */
package com.e_i.presse.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.lifecycle.LiveData;
import androidx.room.Room;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.repository.EditorialEventRepository;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.storage.database.PresseDatabase;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;

/**
 * Where a link leads: its path (or its deep link host) decides the screen, site lists and entities
 * are checked against the backend stand-in, and anything else opens outside the app.
 */
public class NavigationHelperTest extends BackendStandInTestBase {

    private PresseDatabase database;
    private NavigationHelper helper;

    @Before
    public void createHelper() {
        // allowMainThreadQueries lets the DAO run on the test thread. The database lives only in
        // memory and is rebuilt before each test.
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), PresseDatabase.class)
                .allowMainThreadQueries()
                .build();
        // The same AppExecutors instance goes to the helper, to ContentRepository and to
        // EditorialEventRepository, so their work runs on the same executors.
        AppExecutors executors = new AppExecutors();
        // Only surveyVoteDao is taken from the database. The OkHttpClient is a default one built
        // with no settings.
        helper = new NavigationHelper(executors, new ContentRepository(executors, database.surveyVoteDao()),
                new EditorialEventRepository(executors), new OkHttpClient(), RuntimeEnvironment.getApplication());
    }

    @After
    public void closeDatabase() {
        // Releases the database built in createHelper; the next test builds a new one.
        database.close();
    }

    /**
     * The title passed to analyzeLink is fixed. Every link outside the election case passes a null
     * election configuration.
     */
    private DeepLinkResult<?> analyze(String url, ElectionConfiguration election) {
        LiveData<DeepLinkResult<?>> result = helper.analyzeLink(url, "Le titre", election);
        AtomicReference<DeepLinkResult<?>> value = new AtomicReference<>();
        // LiveData delivers only to an active observer, hence observeForever. The AtomicReference
        // carries the value from the callback to the thread that waits in await.
        result.observeForever(value::set);
        return await(value::get);
    }

    @Test
    public void theAddressOrTheDeepLinkHostDecidesTheScreen() {
        assertEquals(DeepLinkType.DIVERTO, analyze("https://www.diverto.tv/video/1", null).getType());
        assertEquals(DeepLinkType.KIOSK, analyze("presse://kiosque", null).getType());

        // The path alone gives KIOSK. From the query, at_medium is kept as a tracking property and
        // page is dropped.
        DeepLinkResult<?> kiosk = analyze("/kiosque?at_medium=push&page=2", null);
        assertEquals(DeepLinkType.KIOSK, kiosk.getType());
        assertEquals(Collections.singletonMap("at_medium", "push"), kiosk.getTrackingProperties());

        // Under /pour-sortir, an evenement path is a detail whose content is the relative path
        // unchanged, while the other path here gives a search.
        DeepLinkResult<?> detail = analyze("/pour-sortir/evenement/jazz-au-port", null);
        assertEquals(DeepLinkType.PSO_DETAIL, detail.getType());
        assertEquals("/pour-sortir/evenement/jazz-au-port", detail.getContent());
        assertEquals(DeepLinkType.PSO_SEARCH, analyze("/pour-sortir/concert/rivebourg", null).getType());

        // The first argument is a pattern anchored at the start of the path. A link that matches
        // becomes ELECTION, and its content is made absolute on the website base URL.
        ElectionConfiguration election = new ElectionConfiguration("^/elections/resultats", "muni", "Municipales", "Alertes",
                null, null, "campagne", "Résultats", null, null, null);
        DeepLinkResult<?> results = analyze("/elections/resultats/rivebourg", election);
        assertEquals(DeepLinkType.ELECTION, results.getType());
        assertEquals(ApplicationData.getWebsiteBaseUrl() + "/elections/resultats/rivebourg", results.getContent());

        // A link on an unrecognised host keeps its URL as content. Its tracking properties are
        // null, not an empty map.
        DeepLinkResult<?> outside = analyze("https://example.org/page", null);
        assertEquals(DeepLinkType.EXTERNAL, outside.getType());
        assertEquals("https://example.org/page", outside.getContent());
        assertNull(outside.getTrackingProperties());
    }

    @Test
    public void aSitePathIsAListOrAnEntityWhenTheBackendKnowsIt() {
        // The backend knows /sport as a list, so the content is a MenuListContent whose keyword is
        // the path.
        DeepLinkResult<?> list = analyze("/sport", null);
        assertEquals(DeepLinkType.LIST, list.getType());
        assertEquals("/sport", ((MenuListContent) list.getContent()).getKeyword());

        // (an entity the backend knows: MainActivityLinksTest); an unknown one, or none, opens the site
        for (String path : new String[] {"/entite/inconnu", "/entite/"}) {
            // An unknown entity and an empty entity path both fall back to EXTERNAL. Their
            // relative path is prefixed with the website base URL, so the link opens on the site.
            DeepLinkResult<?> unknown = analyze(path, null);
            assertEquals(DeepLinkType.EXTERNAL, unknown.getType());
            assertEquals(ApplicationData.getWebsiteBaseUrl() + path, unknown.getContent());
        }
    }
}
