/*
 * Exposes editorial content to the app as LiveData of resource states: loading, success, no data,
 * network error or error. Most list methods start a webservice through the base repository's
 * startWebService, attach its LiveData to a MediatorLiveData and map each final state into a
 * business list. The entity and survey-vote calls work differently: listener callbacks post
 * straight into a MutableLiveData. The most-viewed list goes through NetworkBoundResource2 and is
 * cached in two instance fields for an hour. Survey votes are stored and read through the DAO.
 */
package com.e_i.presse.repository.content;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.ApplicationData;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentEntityList;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ContentLightList;
import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase;
import com.e_i.presse.businessmodel.editorial.layout.BlockModel;
import com.e_i.presse.businessmodel.editorial.layout.ElectionPortalLayout;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlock;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockList;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.businessmodel.editorial.layout.ThemedScreenLayout;
import com.e_i.presse.core.extensions.DateExtensionKt;
import com.e_i.presse.core.repository.NetworkBoundResource2;
import com.e_i.presse.core.repository.NetworkResponse;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.core.repository.ResourceLoading;
import com.e_i.presse.core.repository.ResourceNetworkError;
import com.e_i.presse.core.repository.ResourceNoData;
import com.e_i.presse.core.repository.ResourceSuccess;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.storage.database.SurveyVoteDao;
import com.e_i.presse.storage.database.entity.SurveyVoteEntity;
import com.e_i.presse.webservice.editorial.contentdetail.ContentDetailWebservice;
import com.e_i.presse.webservice.editorial.contentlist.ContentsByBlockDto;
import com.e_i.presse.webservice.editorial.contentlist.ContentsByBlockWebservice;
import com.e_i.presse.webservice.editorial.contentlist.ContentsByEntityDto;
import com.e_i.presse.webservice.editorial.contentlist.ContentsByEntityWebServiceListener2;
import com.e_i.presse.webservice.editorial.contentlist.ContentsByEntityWebservice;
import com.e_i.presse.webservice.editorial.contentlist.ContentsByKeywordWebservice;
import com.e_i.presse.webservice.editorial.contentlist.ContentsBySearchWebservice;
import com.e_i.presse.webservice.editorial.contentlist.ContentsByTypeWebservice;
import com.e_i.presse.webservice.editorial.contentlist.ContentsDto;
import com.e_i.presse.webservice.editorial.contentlist.MostViewedWebservice;
import com.e_i.presse.webservice.editorial.gsoc.IncrementViewCountWebservice;
import com.e_i.presse.webservice.editorial.gsoc.SendSurveyVoteWebservice;
import com.ei.webservice.WebService;
import com.ei.webservice.exceptions.ConnectionException;
import com.ei.webservice.exceptions.NetworkException;
import com.ei.webservice.exceptions.ServiceException;
import com.ei.webservice.exceptions.WebServiceException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One instance holds the most-viewed cache. Its state lives only as long as the instance and is
 * shared by every caller that holds it.
 */
public class ContentRepository extends RepositoryBase {
    /**
     * Cache lifetime for the most-viewed list. shouldFetch compares the current time with the last
     * update plus this many minutes.
     */
    private static final int CACHE_IN_MINUTES = 60;
    /**
     * Last non-empty most-viewed list that was received. A single cache serves every call,
     * whatever the limit, time window or excluded tags passed in, so a second call with other
     * arguments gets the first list until the hour expires.
     */
    private List<ContentLight> mostViewedCurrentObject;
    /**
     * Stays null until the first successful save. A null value forces a fetch.
     */
    private Date mostViewedContentsLastUpdate = null;
    private final SurveyVoteDao surveyVoteDao;

    public ContentRepository(AppExecutors appExecutors, SurveyVoteDao surveyVoteDao) {
        super(appExecutors);
        this.surveyVoteDao = surveyVoteDao;
        // Runs once per construction on the disk executor, so the database delete never runs on
        // the calling thread. The cutoff is the current time minus one day, so votes kept by the
        // DAO are at most a day old at startup.
        appExecutors.diskIO.execute(() -> surveyVoteDao.deleteAllSurveyVotesPriorToDate(DateExtensionKt._addDays(new Date(), -1)));
    }

    //region LISTS
    public LiveData<ResourceBase<ContentListDto>> getContents(String relativeURL) {
        // Uses the app-wide page size from ApplicationData and always asks for the first page.
        return getContents(relativeURL, ApplicationData.getNumberOfContentsPerPage());
    }

    /**
     * Fetches page 1 from the keyword webservice with the event and folder flags off and maps its
     * states into a ContentListDto. Unlike the paged methods, the source is never removed after a
     * final state, so any later emission from the service LiveData is mapped and posted again.
     */
    public LiveData<ResourceBase<ContentListDto>> getContents(String relativeURL, int numberOfContentsPerPage) {
        final MediatorLiveData<ResourceBase<ContentListDto>> result = new MediatorLiveData<>();
        LiveData<ResourceBase<ContentsDto>> liveDataFromService = startWebService(
                new ContentsByKeywordWebservice(
                        relativeURL,
                        false,
                        false,
                        1,
                        numberOfContentsPerPage));
        result.addSource(
                liveDataFromService,
                (contentsDto -> {
                    // A null emission is ignored, so result keeps whatever it last held.
                    if (contentsDto != null) {
                        if (contentsDto.isFinal()) {
                            if (contentsDto.isSuccess()) {
                                ContentsDto dto = contentsDto.getData();
                                // A success whose list is null or empty is reported as no data
                                // rather than as an empty success.
                                if (dto != null && dto.getContents() != null &&
                                        !dto.getContents().isEmpty()) {
                                    result.postValue(
                                            new ResourceSuccess<>(
                                                    new ContentListDto(
                                                            dto.getTitle(),
                                                            dto.getContents(),
                                                            dto.getDimensions(),
                                                            dto.getPianoAnalyticProperties(),
                                                            dto.getNumberOfItems(),
                                                            dto.getEvent(),
                                                            dto.getDfp()
                                            )));
                                } else {
                                    result.postValue(new ResourceNoData<>());
                                }
                            } else if (contentsDto.isNoData()) {
                                result.postValue(new ResourceNoData<>());
                            } else if (contentsDto.isNetworkError()) {
                                result.postValue(new ResourceNetworkError<>());
                            } else {
                                // Every final state that is not success, no data or network error
                                // is expected to be a ResourceError, whose message and code are
                                // copied into a new error.
                                ResourceError error = (ResourceError) contentsDto;
                                result.postValue(new ResourceError<>(error.message, error.returnCode));
                            }
                        } else {
                            // Any non-final emission is reported as loading.
                            result.postValue(new ResourceLoading<>());
                        }
                    }
                })
        );
        return result;
    }

    /**
     * Posts loading at once, then derives the event key from the screen type and builds the block
     * query string. An empty query ends with no data and no webservice call. Otherwise the service
     * response is reduced to the requested blocks only.
     */
    public LiveData<ResourceBase<KeywordBlockList>> getContentsByBlock(boolean isUserConnected, List<KeywordBlockLayout> blocksToBeRequested, ScreenLayout currentScreen, boolean isShowEventSharingEligible) {
        final MediatorLiveData<ResourceBase<KeywordBlockList>> result = new MediatorLiveData<>();
        result.postValue(new ResourceLoading<>());
        // Screens that are neither front pages nor themed screens send an empty event key.
        String eventKeyWord = "";
        if(currentScreen instanceof FrontPageLayout) {
            eventKeyWord = ((FrontPageLayout) currentScreen).getKey();
        } else if(currentScreen instanceof ThemedScreenLayout){
            eventKeyWord = ((ThemedScreenLayout) currentScreen).getKey();
        }
        String blocksWsQueryString = buildWebserviceString(blocksToBeRequested, currentScreen);
        // The string is empty when the screen is null or has no blocks, when nothing is requested,
        // or when the last requested block is not found on the screen. In that last case indexOf
        // returns -1 and the loop never runs.
        if (StringUtils.isEmpty(blocksWsQueryString)) {
            result.postValue(new ResourceNoData<>());
            return result;
        }

        LiveData<ResourceBase<ContentsByBlockDto>> liveDataFromService = startWebService(
                new ContentsByBlockWebservice(
                        blocksWsQueryString,
                        isUserConnected,
                        isUserConnected,
                        eventKeyWord,
                        isShowEventSharingEligible
                ));
        result.addSource(
                liveDataFromService,
                (blocksDto -> {
                    if (blocksDto != null) {
                        if (blocksDto.isFinal()) {
                            // Detaching after the first final state means later emissions from the
                            // service cannot overwrite the posted result.
                            result.removeSource(liveDataFromService);
                            ContentsByBlockDto dto = blocksDto.getData();
                            if (blocksDto.isSuccess()) {
                                if(dto!=null && dto.getBlocks()!= null && !dto.getBlocks().isEmpty()) {
                                    // The count passed along is the size of every returned block,
                                    // not of the extracted list. For example, with screen blocks
                                    // A, B and C and only C requested, all three are sent and
                                    // returned, keywordBlocks holds just C, and the count is 3.
                                    List<KeywordBlock> keywordBlocks = extractRequestedBlocks(dto.getBlocks(), blocksToBeRequested);
                                    result.postValue(new ResourceSuccess<>(new KeywordBlockList(keywordBlocks, dto.getBlocks().size(), dto.getEvent(), dto.getDimensions(), dto.getPianoAnalyticProperties(), dto.getDfp(), dto.getBlocsAutoRedac())));
                                } else {
                                    result.postValue(new ResourceNoData<>());
                                }
                            } else if (blocksDto.isNoData()) {
                                result.postValue(new ResourceNoData<>());
                            } else if (blocksDto.isNetworkError()) {
                                // Here a network error is reported as no data, whereas the list
                                // methods report it as a network error.
                                result.postValue(new ResourceNoData<>());
                            } else {
                                ResourceError error = (ResourceError) blocksDto;
                                result.postValue(new ResourceError<>(error.message, error.returnCode));
                            }
                        } else {
                            result.postValue(new ResourceLoading<>());
                        }
                    }
                })
        );
        return result;
    }

    /** Construit la chaîne de caractères permettant d'invoquer le webservice des blocs de mots clés, pour tous les blocs de mots clés de l'écran jusqu'au dernier bloc demandé.
     * Chaque bloc est décrit par "url,nombre d'éléments,demandé,fermable" et les blocs sont séparés par ";".
     * @return une String permettant de constuire la liste des blocs de mots clés à récupérer auprès du WS. **/
    private String buildWebserviceString(List<KeywordBlockLayout> blocksToBeRequested, ScreenLayout currentScreen) {
        StringBuilder webserviceQueryBuilder = new StringBuilder();
        if (currentScreen != null && !currentScreen.getBlocks().isEmpty() && blocksToBeRequested != null && !blocksToBeRequested.isEmpty()) {
            List<BlockLayoutBase> blockLayout = currentScreen.getBlocks();
            // Only the last element of the requested list sets the boundary, so that list is
            // expected in screen order. A requested block that sits further down the screen than
            // this element is not sent.
            int blocksNumberIndexBoundary = blockLayout.indexOf(blocksToBeRequested.get(blocksToBeRequested.size() - 1));
            for (int i = 0; i <= blocksNumberIndexBoundary; i++) {
                KeywordBlockLayout keywordBlockLayout;
                BlockLayoutBase currentBlock = blockLayout.get(i);
                if (currentBlock instanceof KeywordBlockLayout) {
                    keywordBlockLayout = (KeywordBlockLayout) currentBlock;
                    // The close cross is off for gallery and magazine blocks and for every block
                    // of an election portal screen.
                    boolean hasCloseCross = keywordBlockLayout.getBlockModel() != BlockModel.GALLERY && keywordBlockLayout.getBlockModel() != BlockModel.MAGAZINE && !(currentScreen instanceof ElectionPortalLayout);
                    // String.format prints the booleans as "true" or "false". contains uses
                    // equals, so a block counts as requested only if an equal layout is in the
                    // list.
                    webserviceQueryBuilder.append(String.format("%s,%s,%s,%s;", keywordBlockLayout.getRelativeUrl(), keywordBlockLayout.getNumberOfItems(), blocksToBeRequested.contains(keywordBlockLayout), hasCloseCross));
                }
            }
        }
        String blocksWsQueryString = webserviceQueryBuilder.toString();
        // Drops the single trailing separator. An empty builder stays an empty string, which the
        // caller treats as no data.
        if(blocksWsQueryString.endsWith(";")) {
            blocksWsQueryString = blocksWsQueryString.substring(0,blocksWsQueryString.length()-1); // on retire la dernière occurrence de ";" s'il elle existe dans la chaîne;
        }
        return blocksWsQueryString;
    }

    /** Mise à jour de la liste complète des blocs de type {@code KeywordBlock}, retournée par le WS, avec uniquement les blocks attendus. **/
    private List<KeywordBlock> extractRequestedBlocks(List<KeywordBlock> keywordBlocksToExtract, List<KeywordBlockLayout> blocksToBeRequested) {
        List<KeywordBlock> keywordBlocks = new ArrayList<>();
        if (blocksToBeRequested != null && blocksToBeRequested.size() > 0 && keywordBlocksToExtract != null && keywordBlocksToExtract.size() > 0) {
            for (KeywordBlock keywordBlock : keywordBlocksToExtract) {
                if (blocksToBeRequested.contains(keywordBlock.getBlockLayout())) {
                    // indexOf returns the first equal requested layout, so when duplicates exist
                    // the settings of the first one are applied.
                    KeywordBlockLayout requestedContentLayout = blocksToBeRequested.get(blocksToBeRequested.indexOf(keywordBlock.getBlockLayout()));
                    ((KeywordBlockLayout) keywordBlock.getBlockLayout()).setBlockModel(requestedContentLayout.getBlockModel());
                    ((KeywordBlockLayout) keywordBlock.getBlockLayout()).setEventKey(requestedContentLayout.getEventKey());
                    // An empty requested title leaves the title returned by the service in place.
                    if (!StringUtils.isEmpty(requestedContentLayout.getTitle())) {
                        ((KeywordBlockLayout) keywordBlock.getBlockLayout()).setTitle(requestedContentLayout.getTitle());
                    }
                    keywordBlocks.add(keywordBlock);
                }
            }
        }
        return keywordBlocks;
    }

    /**
     * Uses a listener instead of a LiveData source. Loading is posted before the call starts, and
     * each callback then posts the terminal state itself. The LiveData returned by startWebService
     * is not used here.
     */
    public LiveData<ResourceBase<ContentEntityList>> getPagedContentsByEntity(String entityId, boolean withEvent, int startPageNumber, int maximumNumberOfResultsPerPage, boolean withReferal) {
        final MutableLiveData<ResourceBase<ContentEntityList>> mutableLiveData = new MutableLiveData<>();
        mutableLiveData.postValue(new ResourceLoading<>());
        startWebService(new ContentsByEntityWebservice(entityId, withEvent, startPageNumber, maximumNumberOfResultsPerPage, new ContentsByEntityWebServiceListener2() {
            @Override
            public void resultParsed(ContentsByEntityDto contentsDto) {
                // The parent listener's handling runs before the mapping below.
                super.resultParsed(contentsDto);

                // Success needs both the item list and the entity infos to be non-null. An empty
                // item list still counts as success, unlike the other list methods.
                if (contentsDto.getItems() != null && contentsDto.getEntityInfos() != null) {
                    mutableLiveData.postValue(new ResourceSuccess<>(new ContentEntityList(contentsDto.getItems(), contentsDto.getNbItems(), contentsDto.getEvent(), contentsDto.getDimensions(), contentsDto.getPianoAnalyticProperties(), contentsDto.getDfp(), contentsDto.getBlocsAutoRedac(), contentsDto.getEntityInfos())));
                } else {
                    mutableLiveData.postValue(new ResourceNoData<>());
                }
            }

            @Override
            public void onError(WebServiceException exception, WebService webService) {
                super.onError(exception, webService);
                // The failure ends the caller's request too, mapped as the listener maps it.
                if (exception instanceof ServiceException) {
                    // A ServiceException keeps the server's result message and code in the error.
                    mutableLiveData.postValue(new ResourceError<>(((ServiceException) exception).getResultMessage(), ((ServiceException) exception).getResultCode()));
                } else if (exception instanceof NetworkException || exception instanceof ConnectionException) {
                    mutableLiveData.postValue(new ResourceNetworkError<>());
                } else {
                    // Any other exception type is reported as no data.
                    mutableLiveData.postValue(new ResourceNoData<>());
                }
            }
        }));
        return mutableLiveData;
    }

    /**
     * Same flow as the type and search variants. The shared observer does the state mapping and
     * detaches the source on the final state.
     */
    public LiveData<ResourceBase<ContentLightList>> getPagedContentsByKeyword(String keyword, boolean withEvent, boolean withFolder, int startPageNumber, int maximumNumberOfResultsPerPage) {
        final MediatorLiveData<ResourceBase<ContentLightList>> result = new MediatorLiveData<>();
        LiveData<ResourceBase<ContentsDto>> liveDataFromService = startWebService(
                new ContentsByKeywordWebservice(
                        keyword,
                        withEvent,
                        withFolder,
                        startPageNumber,
                        maximumNumberOfResultsPerPage));
        Observer<ResourceBase<ContentsDto>> observer = getListObserver(result, liveDataFromService);
        result.addSource(
                liveDataFromService,
                observer
        );
        return result;
    }

    /**
     * The category is passed through unchanged next to the type, with the page number and page
     * size.
     */
    public LiveData<ResourceBase<ContentLightList>> getPagedContentsByType(String type, String category, boolean withEvent, int startPageNumber, int maximumNumberOfResultsPerPage) {
        final MediatorLiveData<ResourceBase<ContentLightList>> result = new MediatorLiveData<>();
        LiveData<ResourceBase<ContentsDto>> liveDataFromService = startWebService(
                new ContentsByTypeWebservice(
                        type,
                        category,
                        withEvent,
                        startPageNumber,
                        maximumNumberOfResultsPerPage));
        Observer<ResourceBase<ContentsDto>> observer = getListObserver(result, liveDataFromService);
        result.addSource(
                liveDataFromService,
                observer
        );
        return result;
    }

    public LiveData<ResourceBase<ContentLightList>> getPagedContentsBySearch(String searchTerm, int startPageNumber, int maximumNumberOfResultsPerPage) {
        final MediatorLiveData<ResourceBase<ContentLightList>> result = new MediatorLiveData<>();
        // A null search term is sent as an empty string, so the webservice never receives null.
        LiveData<ResourceBase<ContentsDto>> liveDataFromService = startWebService(
                new ContentsBySearchWebservice(
                        (searchTerm == null) ? "" : searchTerm,
                        startPageNumber,
                        maximumNumberOfResultsPerPage));
        Observer<ResourceBase<ContentsDto>> observer = getListObserver(result, liveDataFromService);
        result.addSource(
                liveDataFromService,
                observer
        );
        return result;
    }

    /**
     * NetworkBoundResource2 drives the flow. shouldFetch decides whether to call the service,
     * loadFromDb exposes the cached field, createCall runs the webservice, and saveCallResult
     * refreshes the cache. Whatever data shouldFetch receives is not consulted; the decision
     * depends only on the two fields.
     */
    public LiveData<ResourceBase<List<ContentLight>>> getMostViewedContents(final int maximumResultsNumber, final int sinceHours, final String excludedTags,boolean withEvent, final UserPath userPath) {
        return new NetworkBoundResource2<List<ContentLight>, NetworkResponse<List<ContentLight>>>(this.appExecutors) {
            @Override
            public boolean shouldFetch(@Nullable List<ContentLight> data) {
                // For example, a list saved at minute 0 is served from cache at minute 59. At
                // minute 61 a new fetch starts. At exactly minute 60, after() is false, so the
                // cache is still used.
                return mostViewedCurrentObject == null || mostViewedContentsLastUpdate == null || new Date().after(DateExtensionKt._addMinutes(mostViewedContentsLastUpdate, CACHE_IN_MINUTES));
            }

            @NonNull
            @Override
            public LiveData<List<ContentLight>> loadFromDb() {
                MediatorLiveData<List<ContentLight>> result = new MediatorLiveData<>();
                // Uses setValue, which LiveData allows only on the main thread, to expose the
                // in-memory list, which may be null, as if it came from storage.
                result.setValue(mostViewedCurrentObject);
                return result;
            }

            @NonNull
            @Override
            public LiveData<NetworkResponse<List<ContentLight>>> createCall() {
                final MediatorLiveData<NetworkResponse<List<ContentLight>>> result = new MediatorLiveData<>();
                LiveData<ResourceBase<ContentsDto>> liveDataFromService = startWebService(new MostViewedWebservice(maximumResultsNumber, sinceHours, excludedTags));
                result.addSource(
                        liveDataFromService,
                        (contentsDto ->  {
                            // Only final states are handled; loading emissions are dropped, and
                            // the source is detached after the first final one.
                            if (contentsDto.isFinal()) {
                                result.removeSource(liveDataFromService);
                                if (contentsDto.isSuccess() && contentsDto.getData() != null) {
                                    result.postValue(new NetworkResponse<>(contentsDto.getData().getContents()));
                                } else {
                                    // Every failure, including a success without data, becomes a
                                    // response carrying a plain Exception with no message or code.
                                    result.postValue(new NetworkResponse<>(new Exception()));
                                }
                            }
                        })
                );
                return result;
            }

            @Override
            public void saveCallResult(@NonNull NetworkResponse<List<ContentLight>> item) {
                // Failed, null or empty results change neither the list nor the timestamp. An
                // expired cache therefore stays expired and is fetched again on the next call.
                if (item.successful && item.result != null && !item.result.isEmpty()) {
                    mostViewedCurrentObject = item.result;
                    mostViewedContentsLastUpdate = new Date();
                }
            }
        }.asLiveData();
    }
    //endregion LISTS

    //region ARTICLES
    public LiveData<ResourceBase<ContentBase>> getContent(String relativeURL) {
        // Returns the service LiveData directly, with no remapping of its states.
        return startWebService(new ContentDetailWebservice(relativeURL));
    }
    //endregion ARTICLES

    //region QUIZZES
    public LiveData<ResourceBase<String>> sendSurveyVoteForContent(String relativeURL, int response) {
        // The answer index is sent as its decimal string, for example 2 becomes "2". States arrive
        // in listener order: loading when the service starts, then success with an empty string or
        // an error state.
        final MutableLiveData<ResourceBase<String>> result = new MutableLiveData<>();
        startWebService(new SendSurveyVoteWebservice(relativeURL, String.valueOf(response), new SendSurveyVoteWebservice.Listener() {
            @Override
            public void sendSurveyParsed() {
                result.postValue(new ResourceSuccess<>(""));
            }

            @Override
            public void onError(WebServiceException exception, WebService webService) {
                // Only network and connection failures are distinguished. Service errors lose
                // their message and code and become no data.
                if (exception instanceof NetworkException || exception instanceof ConnectionException) {
                    result.postValue(new ResourceNetworkError<>());
                } else {
                    result.postValue(new ResourceNoData<>());
                }
            }

            @Override
            public void onServiceStarted(WebService webService) {
                result.postValue(new ResourceLoading<>());
            }

            @Override
            public void onServiceFinished(WebService webService) { }
        }));
        return result;
    }

    /**
     * Fire-and-forget save on the disk executor. Callers get no completion signal and see the
     * change through the LiveData returned by the getters.
     */
    public void setSurveyVoteForContent(final SurveyVoteEntity vote) {
        appExecutors.diskIO.execute(new Runnable() {
            @Override
            public void run() {
                surveyVoteDao.save(vote);
            }
        });
    }

    public LiveData<SurveyVoteEntity> getSurveyVoteForContent(String surveyId) {
        // The DAO's LiveData is returned as is, so it updates when a vote for this survey is
        // saved.
        return surveyVoteDao.getVoteForSurvey(surveyId);
    }

    public LiveData<List<String>> getAllVotes() {
        // Exposes only vote keys, not full entities, straight from the DAO.
        return surveyVoteDao.getAllVoteKeys();
    }
    //endregion QUIZZES

    //region COMMONS
    public LiveData<ResourceBase<String>> incrementViewCountOfContent(String query) {
        // Passes the service LiveData through without mapping, like getContent.
        return startWebService( new IncrementViewCountWebservice(query));
    }

    /**
     * Shared state mapper for the paged keyword, type and search lists. A success is accepted when
     * contents is non-null and either contents or the automatic blocks are non-empty. For example,
     * an empty content list with one automatic block still yields success. A null emission is
     * ignored, and the source is removed on the first final state.
     */
    private Observer<ResourceBase<ContentsDto>> getListObserver(MediatorLiveData<ResourceBase<ContentLightList>> result, LiveData<ResourceBase<ContentsDto>> liveDataFromService) {
        return contentsDto -> {
            if (contentsDto != null) {
                if (contentsDto.isFinal()) {
                    result.removeSource(liveDataFromService);
                    if (contentsDto.isSuccess()) {
                        ContentsDto dto = contentsDto.getData();
                        if (dto != null && dto.getContents() != null &&
                                (!dto.getContents().isEmpty() || !dto.getBlocsAutoRedac().isEmpty())) {
                            result.postValue(
                                    new ResourceSuccess<>(
                                            new ContentLightList(
                                                    dto.getTitle(),
                                                    dto.getContents(),
                                                    dto.getEditorialEventKey(),
                                                    dto.getNumberOfItems(),
                                                    dto.getEvent(),
                                                    dto.getDimensions(),
                                                    dto.getPianoAnalyticProperties(),
                                                    dto.getDfp(),
                                                    dto.getBlocsAutoRedac(),
                                                    dto.getListLinks()
                                    )));
                        } else {
                            result.postValue(new ResourceNoData<>());
                        }
                    } else if (contentsDto.isNoData()) {
                        result.postValue(new ResourceNoData<>());
                    } else if (contentsDto.isNetworkError()) {
                        result.postValue(new ResourceNetworkError<>());
                    } else {
                        // As in the other mappers, every remaining final state is cast to
                        // ResourceError to copy its message and return code.
                        ResourceError error = (ResourceError) contentsDto;
                        result.postValue(new ResourceError<>(error.message, error.returnCode));
                    }
                } else {
                    // Non-final emissions keep the caller in the loading state until the final one
                    // arrives.
                    result.postValue(new ResourceLoading<>());
                }
            }
        };
    }
    //endregion COMMONS
}
