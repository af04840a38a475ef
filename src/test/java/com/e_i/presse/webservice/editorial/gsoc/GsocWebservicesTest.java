package com.e_i.presse.webservice.editorial.gsoc;

import static org.junit.Assert.assertEquals;

import com.e_i.presse.businessmodel.editorial.content.Survey;
import com.e_i.presse.webservice.BackendStandInTestBase;
import com.e_i.presse.webservice.editorial.contentdetail.ContentDetailWebservice;
import com.ei.webservice.WebService;
import com.ei.webservice.exceptions.ServiceException;
import com.ei.webservice.exceptions.WebServiceException;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

public class GsocWebservicesTest extends BackendStandInTestBase {

    private final AtomicReference<Object> answer = new AtomicReference<>();

    private final SendSurveyVoteWebservice.Listener listener = new SendSurveyVoteWebservice.Listener() {
        @Override
        public void sendSurveyParsed() {
            answer.set("voté");
        }

        @Override
        public void onError(WebServiceException e, WebService webService) {
            answer.set(e);
        }

        @Override
        public void onServiceStarted(WebService webService) {
        }

        @Override
        public void onServiceFinished(WebService webService) {
        }
    };

    @Test
    public void aVoteAndAViewAreCountedOnTheContent() {
        Survey before = (Survey) call(new ContentDetailWebservice("/actualite/s1")).getData();

        new SendSurveyVoteWebservice("s1", "1", listener).start();
        assertEquals("voté", await(answer::get));
        String views = call(new IncrementViewCountWebservice(before.getEncodedGsocKey())).getData();

        Survey after = (Survey) call(new ContentDetailWebservice("/actualite/s1")).getData();
        assertEquals(before.getOptions().get(0).getNumberOfVotesReceived() + 1, after.getOptions().get(0).getNumberOfVotesReceived());
        assertEquals(String.valueOf(before.getNumberOfViews() + 1), views);
    }

    @Test
    public void aVoteForAnUnknownAnswerReachesTheListenerAsAServiceError() {
        new SendSurveyVoteWebservice("s1", "9", listener).start();

        assertEquals(400, ((ServiceException) await(answer::get)).getResultCode());
    }
}
