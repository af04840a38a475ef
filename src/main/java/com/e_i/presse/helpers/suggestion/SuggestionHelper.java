package com.e_i.presse.helpers.suggestion;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.helpers.contenthistory.HistoryState;
import com.e_i.presse.helpers.contenthistory.NavigationHistoryHelper;
import com.e_i.presse.repository.ScreenLayoutRepository;
import com.e_i.presse.repository.content.ContentRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Picks one content to suggest after the current one, choosing the pool according to how the user
 * reached that content.
 */
public class SuggestionHelper {
    // region Private Member
    AppExecutors executors;
    private final ContentRepository contentRepository;
    private final NavigationHistoryHelper navigationHistoryHelper;
    private final ScreenLayoutRepository screenLayoutRepository;

    /**
     * The most-viewed request covers the last 48 hours, returns at most 250 items and leaves out
     * contents tagged with EXCLUDED_TAGS.
     */
    private static final int MAX_HOUR_RANGE = 48;
    private static final int MAX_RESULTS_NUMBER = 250;
    /**
     * Caps the pool a suggestion is drawn from. The list path ignores this cap and keeps every
     * unread content.
     */
    private static final int TOP_CONTENTS_LIST_SIZE = 10;
    private static final String EXCLUDED_TAGS = "insolite";
    // endregion


    // region Constructor
    public SuggestionHelper(AppExecutors executors,
                            ContentRepository contentRepository,
                            ScreenLayoutRepository screenLayoutRepository,
                            NavigationHistoryHelper navigationHistoryHelper) {
        this.executors = executors;
        this.contentRepository = contentRepository;
        this.navigationHistoryHelper = navigationHistoryHelper;
        this.screenLayoutRepository = screenLayoutRepository;
    }
    // endregion


    // region Public method
    public LiveData<ContentLight> getSuggestion(UserPath userPath, ContentBase currentContent, List<ContentLight> contentLightList) {
        // This LiveData never receives a value when the path or current content is null, when ads
        // are off for the content, or when no usable pool exists.
        final MediatorLiveData<ContentLight> suggestedContentLiveData = new MediatorLiveData<>();

        // As the suggestion maintain the navigation behaviour will check to pick the content based on the user navigation path
        // Apply the following logic when we are not coming from list path
        if (userPath != null && currentContent != null && currentContent.getShouldAdsBeDisplayed()) {
            if (userPath != UserPath.LIST) {
                final LiveData<ResourceBase<List<ContentLight>>>
                        mostViewedContents =
                        contentRepository.getMostViewedContents(MAX_RESULTS_NUMBER, MAX_HOUR_RANGE, EXCLUDED_TAGS, SessionData.isUserAuthenticated(), userPath);
                // The source is removed on the first final resource, so later emissions from the
                // repository never start a second selection.
                suggestedContentLiveData.addSource(mostViewedContents, mostViewedContentsResource -> {
                    if (mostViewedContentsResource != null && mostViewedContentsResource.isFinal()) {
                        suggestedContentLiveData.removeSource(mostViewedContents);
                        if (mostViewedContentsResource.isSuccess()) {
                            List<ContentLight> contentPool = mostViewedContentsResource.getData();
                            // Selection reads navigation history and sorts lists, so it runs on
                            // the paging thread; that is why postValue is used. A selector that
                            // finds nothing unread posts null.
                            executors.pagingThread.execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (contentPool != null && !contentPool.isEmpty()) {
                                        // LIST cannot reach this switch, because that path is
                                        // handled by the else branch below.
                                        switch (userPath) {
                                            case HEADLINE:
                                                suggestedContentLiveData.postValue(getSuggestionForHeadlinePath(contentPool, currentContent.getKey()));
                                                break;
                                            case MY_NEWS:
                                                suggestedContentLiveData.postValue(getSuggestionForMyNewsPath(contentPool, currentContent.getKey()));
                                                break;
                                            case EXTERNAL:
                                                suggestedContentLiveData.postValue(getSuggestionForExternalPath(contentPool, currentContent.getKey()));
                                                break;
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                if (contentLightList != null && !contentLightList.isEmpty()) {
                    executors.pagingThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (contentLightList != null && !contentLightList.isEmpty()) {
                                suggestedContentLiveData.postValue(getSuggestionForListPath(contentLightList, currentContent.getKey()));
                            }
                        }
                    });
                }
            }
        }
        return suggestedContentLiveData;
    }
    // endregion


    // region Private method
    private List<String> getMyNewsKeywords() {
        // Holds the relative URLs of the keyword blocks on the user's MyNews page. It is empty
        // when the page is missing or has no keyword blocks.
        List<String> myNewsKeywords = new ArrayList<>();
        // Get MyNews page set by user
        ScreenLayout myNewsPage = screenLayoutRepository.getUserCustomPageValue();

        if (myNewsPage != null && myNewsPage.getBlocks() != null && !myNewsPage.getBlocks().isEmpty()) {
            // Add each keyword block relative url to the list
            for (BlockLayoutBase block : myNewsPage.getBlocks()) {
                if (block instanceof KeywordBlockLayout) {
                    myNewsKeywords.add(((KeywordBlockLayout) block).getRelativeUrl());
                }
            }
        }
        return myNewsKeywords;
    }

    /**
     * Returns null for an empty list. Otherwise the index is drawn from 0 to size - 1, so any
     * element can be chosen.
     */
    private ContentLight getRandomContent(List<ContentLight> contentLightList) {
        if (!contentLightList.isEmpty()) {
            return contentLightList.get(ThreadLocalRandom.current().nextInt(contentLightList.size()));
        }
        return null;
    }

    private ContentLight getSuggestionForExternalPath(List<ContentLight> mostViewedContentsList, String currentContentId) {
        // Get MyNews page set by user
        ScreenLayout myNewsPage = screenLayoutRepository.getUserCustomPageValue();

        // A MyNews page with blocks but no keyword blocks still takes this branch. Every content
        // then scores 0, and the choice falls back to the most-viewed order.
        if (myNewsPage != null && myNewsPage.getBlocks() != null && !myNewsPage.getBlocks().isEmpty()) {
            return getSuggestionForMyNewsPath(mostViewedContentsList, currentContentId);
        } else {
            return getSuggestionForHeadlinePath(mostViewedContentsList, currentContentId);
        }
    }

    /**
     * Keeps the first 10 unread contents in the order the repository returned them, then picks one
     * at random.
     */
    private ContentLight getSuggestionForHeadlinePath(List<ContentLight> mostViewedContentsList, String currentContentId) {
        List<ContentLight> contentsPool = new ArrayList<>();

        // Construct the pool
        for (ContentLight contentLight : mostViewedContentsList) {
            // If the content has not been read and is not the same as the current displayed -> add it
            if (!hasContentBeenRead(contentLight) && !contentLight.getKey().equals(currentContentId)) {
                contentsPool.add(contentLight);
            }

            // Stop when the pool is full
            if (contentsPool.size() >= TOP_CONTENTS_LIST_SIZE) {
                break;
            }
        }
        // Get randomly one of the contents in the pool
        return getRandomContent(contentsPool);
    }

    /**
     * Unlike the other paths, the pool is not capped. Any unread content in the caller's list can
     * be chosen.
     */
    private ContentLight getSuggestionForListPath(List<ContentLight> contentLightList, String currentContentId) {
        List<ContentLight> contentsPool = new ArrayList<>();

        // Construct the pool (will only contains content not being read)
        for (ContentLight contentLight : contentLightList) {
            // If the content has not been read and is not the same as the current displayed -> add it
            if (!hasContentBeenRead(contentLight) && !contentLight.getKey().equals(currentContentId)) {
                contentsPool.add(contentLight);
            }
        }
        // Get randomly one of the contents in the pool
        return getRandomContent(contentsPool);
    }

    private ContentLight getSuggestionForMyNewsPath(List<ContentLight> mostViewedContentsList, String currentContentId) {
        List<ContentLight> contentsPool = new ArrayList<>();
        List<String> keywords = getMyNewsKeywords();

        // Maps a keyword match score to the contents with that score. Read contents are still
        // scored here and are only filtered out when the pool is filled.
        TreeMap<Integer, List<ContentLight>> unreadMatchingContent = new TreeMap<>();

        for (ContentLight contentLight : mostViewedContentsList) {
            // If not the current displayed content
            if (!contentLight.getKey().equals(currentContentId)) {
                // Check if keywords are matching
                int matchingPoints = 0;
                // The score is 1 for a matching main keyword plus 1 for each matching keyword. For
                // example, a main keyword and 2 keywords found on MyNews give 3.
                if (keywords.contains(contentLight.getMainKeyword().getRelativeUrl())) {
                    matchingPoints++;
                }
                for (Keyword keyword : contentLight.getKeywords()) {
                    if (keywords.contains(keyword.getRelativeUrl())) {
                        matchingPoints++;
                    }
                }
                // If a key present in the map does this contentLight match this key's list
                if (unreadMatchingContent.containsKey(matchingPoints)) {
                    unreadMatchingContent.get(matchingPoints).add(contentLight);
                } else {
                    // Otherwise a list needs to be created for this number of matching points
                    List<ContentLight> matchingList = new ArrayList<>();
                    matchingList.add(contentLight);
                    unreadMatchingContent.put(matchingPoints, matchingList);
                }
            }
        }
        // Walks scores from highest to lowest, so better-matching contents fill the pool first.
        // Score 0 contents come last and act as a fallback.
        for (Integer key : unreadMatchingContent.descendingKeySet()) {

            //Get the corresponding list and sort by nb views
            List<ContentLight> contentLightList = unreadMatchingContent.get(key);
            if (contentLightList != null) {
                // Within one score, the most viewed contents come first.
                Collections.sort(contentLightList, (content1, content2) -> content2.getViews() - content1.getViews());
                // For each remaining content
                for (final ContentLight contentLight : contentLightList) {
                    // If the content has not been read add it
                    if (!hasContentBeenRead(contentLight)) {
                        contentsPool.add(contentLight);
                    }
                    // As the data already sorted we can break when the size is reached
                    if (contentsPool.size() >= TOP_CONTENTS_LIST_SIZE) {
                        break;
                    }
                }
            }
            // If pool full with the max result allowed, exit
            if (contentsPool.size() >= TOP_CONTENTS_LIST_SIZE) {
                break;
            }
        }
        return getRandomContent(contentsPool);
    }

    private boolean hasContentBeenRead(ContentLight contentLight) {
        // Only the READ state counts as read; every other history state leaves the content
        // eligible.
        return navigationHistoryHelper.getContentHistoryState(contentLight) == HistoryState.READ;
    }
    //endregion
}
