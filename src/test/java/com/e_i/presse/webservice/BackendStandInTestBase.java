package com.e_i.presse.webservice;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.webservice.JsonWebserviceBase2;
import com.ei.TestEiApplication;
import com.ei.webservice.WebService;
import com.ei.webservice.WebServiceClient;
import com.ei.webservice.WebServiceListener;
import com.ei.webservice.exceptions.WebServiceException;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import stubs.backend.BackendStandIn;

/**
 * Runs the webservices against the backend stand-in, started on a free loopback port that the
 * webservice base URL setting points at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestEiApplication.class)
public abstract class BackendStandInTestBase {

    private static final long TIMEOUT_MILLIS = 10_000;

    /** What a listener of its own received: its result, or the error. */
    protected final AtomicReference<Object> answer = new AtomicReference<>();

    /** A listener of its own keeping the error it receives in answer. */
    protected abstract class AnswerListener implements WebServiceListener {
        @Override
        public void onError(final WebServiceException e, final WebService webService) {
            answer.set(e);
        }

        @Override
        public void onServiceStarted(final WebService webService) {
        }

        @Override
        public void onServiceFinished(final WebService webService) {
        }
    }

    @Before
    public void startBackend() throws IOException {
        BackendStandIn.start(0);
        System.setProperty(ApplicationData.WEBSERVICE_BASE_URL_PROPERTY, BackendStandIn.baseUrl());
    }

    @After
    public void stopBackend() {
        // the calls the test left going end first: their answers, posted to the main looper, would
        // otherwise run as the next test sets up
        await(() -> WebServiceClient.getClient().dispatcher().runningCallsCount() == 0 ? true : null);
        BackendStandIn.stop();
        System.clearProperty(ApplicationData.WEBSERVICE_BASE_URL_PROPERTY);
    }

    /** Starts the webservice and returns the final state its listener posts. */
    protected static <D> ResourceBase<D> call(final JsonWebserviceBase2<D, ?, ?> webservice) {
        webservice.start();
        return await(() -> {
            final ResourceBase<D> value = webservice.getLiveData().getValue();
            return value != null && value.isFinal() ? value : null;
        });
    }

    /** Idles the main looper, where the callbacks are posted, until the supplier gives a value. */
    protected static <T> T await(final Supplier<T> result) {
        final long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            final T value = result.get();
            if (value != null) {
                return value;
            }
            try {
                Thread.sleep(10);
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        throw new AssertionError("No answer from the webservice in time");
    }
}
