/*
 * Covers two survey calls. IncrementViewCountWebservice is fed the encoded key read from the
 * survey that ContentDetailWebservice returns. SendSurveyVoteWebservice reports to a listener
 * instead of returning a ResourceBase. VoteListener stores "voté" in answer when the vote is
 * parsed, so the second test expects a ServiceException to be read back from answer instead.
 */
package com.e_i.presse.webservice.editorial.gsoc;

import static org.junit.Assert.assertEquals;

import com.e_i.presse.businessmodel.editorial.content.Survey;
import com.e_i.presse.webservice.BackendStandInTestBase;
import com.e_i.presse.webservice.editorial.contentdetail.ContentDetailWebservice;
import com.ei.webservice.exceptions.ServiceException;

import org.junit.Test;


public class GsocWebservicesTest extends BackendStandInTestBase {

    private class VoteListener extends AnswerListener implements SendSurveyVoteWebservice.Listener {
        @Override
        public void sendSurveyParsed() {
            answer.set("voté");
        }
    }

    @Test
    public void aViewIsCountedOnTheContent() {
        Survey before = (Survey) call(new ContentDetailWebservice("/actualite/s1")).getData();

        String views = call(new IncrementViewCountWebservice(before.getEncodedGsocKey())).getData();

        // The view count comes back as text, so the expected value is the previous count plus one,
        // turned into a string: 41 views before gives "42".
        assertEquals(String.valueOf(before.getNumberOfViews() + 1), views);
    }

    @Test
    public void aVoteForAnUnknownAnswerReachesTheListenerAsAServiceError() {
        // start() sends the request for the listener, and the result is read back through await on
        // answer rather than returned. Answer "9" is not one that survey "s1" offers.
        new SendSurveyVoteWebservice("s1", "9", new VoteListener()).start();

        assertEquals(400, ((ServiceException) await(answer::get)).getResultCode());
    }
}
