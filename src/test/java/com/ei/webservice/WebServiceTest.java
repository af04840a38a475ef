/*
 * Runs the app's WebService classes end to end against a small HTTP server on the loopback
 * address, with Robolectric standing in for Android. Each request is logged into received, and the
 * server answers according to its path: a JSON envelope, an error status, an HTML page, a slow
 * reply or an XML answer. Each test starts one service as a thread, waits for it to end, and
 * drains the main looper so the queued listener calls have run. The tests then compare the order
 * of those listener calls, the exception passed to onError, and the request the server logged.
 */
package com.ei.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.e_i.presse.core.webservice.JsonParserBase;
import com.e_i.presse.core.webservice.XmlParserBase;
import com.e_i.presse.core.webservice.XmlWebserviceBase;
import com.ei.bo.SimpleJsonResponse;
import com.ei.webservice.exceptions.ConnectionException;
import com.ei.webservice.exceptions.NetworkException;
import com.ei.webservice.exceptions.ServiceException;
import com.ei.webservice.exceptions.WebServiceException;
import com.ei.webservice.json.JSONUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

    private HttpServer server;
    /**
     * Read by getBaseUrl and getWebserviceBaseUrl only when a call is made, so changing it
     * redirects the services created after the change.
     */
    private String baseUrl;
    /** What the server received: "path?query|Cookie header|body" per request. */
    private final List<String> received = new ArrayList<>();
    /**
     * Holds the /lent handler until teardown, or for at most 5 seconds, so a call can be
     * interrupted while it waits for an answer.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, so the tests never depend on a fixed one.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
        // Ends with "/" so relative URLs such as "grdc/une" can be added straight after it.
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        // Releases any handler still parked on /lent before the server stops, so that thread does
        // not keep waiting.
        release.countDown();
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // A GET has an empty body, which gives entries like
        // "/grdc/une?rubrique=sport&page=2|null|". A missing query or Cookie header is written as
        // the text "null".
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // The handler runs on the server's thread, not on the test thread that reads this list.
        synchronized (received) {
            received.add(path + "?" + exchange.getRequestURI().getRawQuery() + "|"
                    + exchange.getRequestHeaders().getFirst("Cookie") + "|" + body);
        }
        int status = 200;
        String answer;
        switch (path) {
            case "/grdc/une":
                // The session cookie that the second call in
                // getCallSendsItsParametersAndKeepsTheSessionCookie must send back.
                exchange.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/");
                answer = "{\"code\":0,\"message\":\"ok\",\"objects\":{\"titre\":\"Une\"}}";
                break;
            case "/gbel/handlepurchase":
                // HTTP 200 with code 412 inside the envelope, so the failure can only be found by
                // parsing the body.
                answer = "{\"code\":412,\"message\":\"Commande liée à un autre compte\"}";
                break;
            case "/panne":
                // An HTTP error status with a non-JSON body, which the failure test expects to
                // arrive as a NetworkException.
                status = 500;
                answer = "erreur";
                break;
            case "/lent":
                try {
                    // Blocks this exchange until release is counted down or 5 seconds pass.
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                answer = "{\"code\":0}";
                break;
            case "/xml":
                // The message is inside CDATA together with an XML comment, and the test expects
                // only "Compte inconnu" back.
                answer = "<reponse><code_retour>3</code_retour>"
                        + "<msg_retour><![CDATA[<!-- cache -->Compte inconnu]]></msg_retour></reponse>";
                break;
            default:
                // Reached by every other path, for example /illisible, which the failure test uses
                // to get an answer that is not JSON.
                answer = "<html>pas du JSON</html>";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        // The length is taken from the UTF-8 bytes, not the characters, because accented text such
        // as "liée" takes more bytes than characters.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Records the listener calls, in order. */
    static class RecordingListener implements WebServiceListener {
        final List<String> calls = new ArrayList<>();
        /**
         * Holds the exception from the last onError call, and stays null if onError is never
         * called.
         */
        WebServiceException error;

        @Override
        public void onServiceStarted(WebService webService) {
            calls.add("started");
        }

        @Override
        public void onServiceFinished(WebService webService) {
            calls.add("finished");
        }

        @Override
        public void onError(WebServiceException e, WebService webService) {
            calls.add("error");
            error = e;
        }
    }

    /** A JSON call read through the app's Gson parser base. */
    class JsonService extends WebService {
        final HTTP_METHOD method;
        /**
         * The anonymous subclass supplies the response class, and the tests read the parsed
         * response back from this field.
         */
        final JsonParserBase<SimpleJsonResponse> parser = new JsonParserBase<SimpleJsonResponse>() {
            @Override
            public Class<SimpleJsonResponse> getWSResponseClass() {
                return SimpleJsonResponse.class;
            }
        };

        JsonService(String url, HTTP_METHOD method, RecordingListener listener) {
            super(url, listener);
            this.method = method;
        }

        @Override
        public String getBaseUrl() {
            return baseUrl;
        }

        @Override
        public HTTP_METHOD getHttpMethod() {
            return method;
        }

        @Override
        public boolean needsAuthentication() {
            return false;
        }

        @Override
        public boolean parseResponse(InputSource inputSource) {
            // JSONUtils parses the body into the parser and reports any envelope or parsing error
            // to this service's listener.
            return JSONUtils.parseInputSourceAndHandleErrorsAndDefaultMessages(parser, inputSource, getWsListener(), this);
        }
    }

    /**
     * WebService is started and joined as a thread, with a 10-second limit on the join. Idling the
     * main looper then runs anything the service posted there, so the listener calls have happened
     * before any assertion is made.
     */
    private static void runToEnd(WebService webService) throws InterruptedException {
        webService.start();
        webService.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void getCallSendsItsParametersAndKeepsTheSessionCookie() throws Exception {
        RecordingListener listener = new RecordingListener();
        JsonService first = new JsonService("grdc/une", WebService.HTTP_METHOD.GET, listener);
        first.addParameter("rubrique", "sport");
        // An int parameter, which appears in the query as "page=2".
        first.addParameter("page", 2);
        runToEnd(first);

        assertEquals(List.of("started", "finished"), listener.calls);
        assertEquals("Une", first.parser.getWebServiceResponse().getObjects().get("titre"));
        // The first request carries no cookie yet, and a GET sends its parameters in the query in
        // the order they were added.
        assertEquals("/grdc/une?rubrique=sport&page=2|null|", received.get(0));

        runToEnd(new JsonService("grdc/une", WebService.HTTP_METHOD.GET, new RecordingListener()));
        // A new service with a new listener still sends "sid=abc", so the cookie outlives a single
        // WebService instance.
        assertTrue(received.get(1), received.get(1).contains("|sid=abc|"));
    }

    @Test
    public void errorCodeOfTheEnvelopeBecomesServiceException() throws Exception {
        RecordingListener listener = new RecordingListener();
        JsonService service = new JsonService("gbel/handlepurchase", WebService.HTTP_METHOD.POST, listener);
        service.addParameter("receipt", "jeton");
        // A null value is sent as an empty one, giving "id=".
        service.addParameter("id", null);
        runToEnd(service);

        // A POST puts its parameters in a form body and sends no query, which is logged as "null".
        assertEquals("/gbel/handlepurchase?null|null|receipt=jeton&id=", received.get(0));
        // onError is expected between started and finished, not in place of finished.
        assertEquals(List.of("started", "error", "finished"), listener.calls);
        ServiceException error = (ServiceException) listener.error;
        assertEquals(412, error.getResultCode());
        assertEquals("Commande liée à un autre compte", error.getResultMessage());
    }

    @Test
    public void failuresAreMappedByKind() throws Exception {
        int closedPort;
        // Binds and immediately closes a socket, so the call goes to a port where nothing is
        // listening.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // The real address is kept here and restored afterwards, so the next two calls reach the
        // test server.
        String serverUrl = baseUrl;
        baseUrl = "http://127.0.0.1:" + closedPort + "/";
        RecordingListener unreachable = new RecordingListener();
        runToEnd(new JsonService("grdc/une", WebService.HTTP_METHOD.GET, unreachable));
        assertEquals(List.of("started", "error", "finished"), unreachable.calls);
        assertTrue(unreachable.error instanceof ConnectionException);

        baseUrl = serverUrl;
        RecordingListener httpError = new RecordingListener();
        runToEnd(new JsonService("panne", WebService.HTTP_METHOD.GET, httpError));
        assertTrue(httpError.error instanceof NetworkException);

        RecordingListener unreadable = new RecordingListener();
        runToEnd(new JsonService("illisible", WebService.HTTP_METHOD.GET, unreadable));
        // Checks the exact class, because the HTML answer must not map to ConnectionException or
        // NetworkException.
        assertEquals(WebServiceException.class, unreadable.error.getClass());
    }

    @Test
    public void interruptedCallTellsTheListenerNothingMore() throws Exception {
        RecordingListener listener = new RecordingListener();
        JsonService service = new JsonService("lent", WebService.HTTP_METHOD.GET, listener);
        service.start();
        // Once the server has logged the request, the service is known to be waiting for the held
        // /lent answer.
        while (received.isEmpty()) {
            Thread.sleep(10);
        }
        service.interrupt();
        service.join(10000);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(service.isAlive());
        // After an interrupt, the listener is expected to receive no call at all, not even
        // started.
        assertEquals(List.of(), listener.calls);
    }

    /** An XML call of the app's XML base, read by its parser base. */
    class XmlService extends XmlWebserviceBase<XmlParserBase<String>> {
        XmlService(RecordingListener listener) {
            super("xml", listener);
        }

        @Override
        public String getAppIdentification() {
            return "presse";
        }

        @Override
        public String getDeviceType() {
            return "phone";
        }

        @Override
        public XmlParserBase<String> getParser() {
            // An empty anonymous subclass, so the XML parser base is used with none of its
            // behaviour changed.
            return new XmlParserBase<String>() {
            };
        }

        @Override
        public void handleParserSuccess(XmlParserBase<String> parser) {
            // Fails the test if return code 3 were ever treated as a success.
            throw new AssertionError("code_retour 3 is an error");
        }

        @Override
        public String getWebserviceBaseUrl() {
            return baseUrl;
        }

        @Override
        public String getWebserviceVersion() {
            return "2";
        }
    }

    @Test
    public void xmlReturnCodePostedWithDefaultParametersBecomesServiceException() throws Exception {
        RecordingListener listener = new RecordingListener();
        runToEnd(new XmlService(listener));

        // The XML base posts _wsversion, pTokenApplication and pTerminalMode, taken from
        // getWebserviceVersion, getAppIdentification and getDeviceType, in that order.
        assertEquals("/xml?null|null|_wsversion=2&pTokenApplication=presse&pTerminalMode=phone", received.get(0));
        ServiceException error = (ServiceException) listener.error;
        assertEquals(3, error.getResultCode());
        assertEquals("Compte inconnu", error.getResultMessage());
    }
}
