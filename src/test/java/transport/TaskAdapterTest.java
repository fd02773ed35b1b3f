/*
 * Tests TaskAdapter under Robolectric, with each test wrapping a different held object in it: an
 * EventDatabase for cleanup, a WorkInitializer for rescheduling, a TransportBackend for HTTP
 * posting, and plain objects for create. Other tests cover JSON encoding and rich keyboard content
 * sent to the app's edit text. HTTP tests run a local HttpServer through serve. Its handler thread
 * writes requestBody and apiKeyHeader, which the assertions then read, and stopServer shuts the
 * server down after each test.
 */
package transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ClipDescription;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

import com.melvevel.grandludo.MainActivity;
import com.sun.net.httpserver.HttpServer;

import encoding.ComponentInstance;

import json.JsonWriterContext;

import model.BatchRequest;
import model.ServerResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import runtime.DeliveryContext;

import scheduling.WorkInitializer;

import store.EventDatabase;

import widget.CompatEditText;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TaskAdapterTest {
    /**
     * Holds the current local server; serve replaces it, so tests call stopServer before serving a
     * second answer.
     */
    private HttpServer server;
    /**
     * Decompressed body of the last request the server received.
     */
    private String requestBody;
    /**
     * API key header of the last request, or null when the request did not carry one.
     */
    private String apiKeyHeader;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * The clock always reads 10000 and the age limit is 3000, so the cutoff for old events is
     * 10000 - 3000 = 7000.
     */
    private EventDatabase store() {
        return new EventDatabase(RuntimeEnvironment.getApplication(), "events.db", () -> 10000L, new EventDatabase.Config(3000));
    }

    /** Serves one answer on 127.0.0.1 and records the request; returns the URL to post to. */
    private URL serve(int code, String header, String value, byte[] body) throws IOException {
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            apiKeyHeader = exchange.getRequestHeaders().getFirst("X-Goog-Api-Key");
            // Assumes the client gzips its body; a plain body would make GZIPInputStream throw.
            requestBody = new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes(), StandardCharsets.UTF_8);
            if (header != null) {
                exchange.getResponseHeaders().add(header, value);
            }
            // A length of -1 tells HttpServer there is no response body, as needed for the
            // empty-bodied redirect and 404 answers.
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The context "/" matches every path, so "/batch" reaches the handler.
        return new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/batch");
    }

    /**
     * Wraps the varargs requests in one BatchRequest and posts it through a fresh adapter on each
     * call.
     */
    private static BackendResponse send(URL url, String apiKey, Object... requests) throws IOException {
        TaskAdapter adapter = new TaskAdapter(3, new TransportBackend(10000));
        return adapter.sendRequest(new BackendRequest(url, apiKey, new BatchRequest(Arrays.asList(requests))));
    }

    private static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    @Test
    public void cleansEventsOlderThanMaxAge() {
        EventDatabase store = store();
        for (long timestamp : new long[]{5000, 6999, 7000, 9000}) {
            ContentValues values = new ContentValues();
            values.put("timestamp_ms", timestamp);
            store.getDatabase().insert("events", null, values);
        }
        // Of the four rows, 5000 and 6999 fall below the 7000 cutoff and are deleted, giving 2.
        // The row at exactly 7000 is kept.
        assertEquals(2, new TaskAdapter(1, store).execute());
        assertEquals(2, DatabaseUtils.queryNumEntries(store.getDatabase(), "events", "timestamp_ms >= 7000", null));
        assertEquals(2, DatabaseUtils.queryNumEntries(store.getDatabase(), "events"));
    }

    @Test
    public void reschedulesEveryStoredContext() {
        EventDatabase store = store();
        List<String> scheduled = new ArrayList<>();
        // Records each scheduling call as "backend/priority/extras/attempt/force" so that the
        // order and arguments can be compared.
        WorkInitializer.Scheduler scheduler = (DeliveryContext context, int attempt, boolean force) ->
                scheduled.add(context.backendName + "/" + context.priority + "/" + context.extras + "/" + attempt + "/" + force);
        new TaskAdapter(2, new WorkInitializer(store, scheduler)).execute();
        // With no stored contexts, nothing is scheduled.
        assertTrue(scheduled.isEmpty());

        for (String backend : new String[]{"cct", "fcm"}) {
            ContentValues values = new ContentValues();
            values.put("backend_name", backend);
            values.put("priority", 1);
            values.put("extras", "x");
            store.getDatabase().insert("transport_contexts", null, values);
        }
        new TaskAdapter(0, new WorkInitializer(store, scheduler)).execute();
        // Each stored context is scheduled once, in insertion order, with attempt 1 and force
        // false.
        assertEquals(Arrays.asList("cct/1/x/1/false", "fcm/1/x/1/false"), scheduled);
    }

    @Test
    public void sendsGzipJsonAndReadsTheWait() throws IOException {
        // The answer is gzipped and marked with Content-Encoding, so the client has to inflate it
        // before reading the wait.
        URL url = serve(200, "Content-Encoding", "gzip", gzip("{\"nextRequestWaitMillis\":1500}"));
        assertEquals(1500, send(url, "key-1", Map.of("event", 7)).nextRequestMillis);
        // The requests are wrapped under "logRequest".
        assertEquals("{\"logRequest\":[{\"event\":7}]}", requestBody);
        assertEquals("key-1", apiKeyHeader);
        stopServer();

        // A plain answer where the wait is a quoted string: "2500" still parses to 2500, and the
        // unknown "other" field is skipped.
        url = serve(200, null, null, "{\"other\":[1],\"nextRequestWaitMillis\":\"2500\"}".getBytes(StandardCharsets.UTF_8));
        BackendResponse response = send(url, null);
        assertEquals(200, response.code);
        assertEquals(2500, response.nextRequestMillis);
        // A null key sends no header at all.
        assertNull(apiKeyHeader);
    }

    @Test
    public void mapsOtherAnswersAndFailures() throws IOException {
        URL url = serve(307, "Location", "http://127.0.0.1/elsewhere", new byte[0]);
        BackendResponse redirect = send(url, null);
        assertEquals(307, redirect.code);
        // The Location header becomes the response's redirect URL.
        assertEquals(new URL("http://127.0.0.1/elsewhere"), redirect.redirect);
        // The server would still answer 307, so the 400 arises on the client, where a bare Object
        // has no encoder.
        assertEquals(400, send(url, null, new Object()).code);
        stopServer();

        url = serve(404, null, null, new byte[0]);
        BackendResponse missing = send(url, null);
        assertEquals(404, missing.code);
        // Only a redirect carries a Location, so a 404 has none.
        assertNull(missing.redirect);
        stopServer();

        int closedPort;
        // Binding to a port and then releasing it leaves a port with no listener, so connecting
        // fails, and that failure maps to 500.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals(500, send(new URL("http://127.0.0.1:" + closedPort + "/batch"), null).code);
    }

    @Test
    public void writesJsonThroughRegisteredEncoders() throws IOException {
        StringWriter out = new StringWriter();
        // Fallback that fails the test, showing every value here is handled by a registered or
        // built-in encoder.
        JsonWriterContext.Encoder fails = (value, context) -> {
            throw new AssertionError("fallback used");
        };
        JsonWriterContext context = new JsonWriterContext(out,
                Map.of(DeliveryContext.class, (value, c) -> c.add("backend", ((DeliveryContext) value).backendName)
                        .add("extras", ((DeliveryContext) value).extras)),
                Map.of(Character.class, (value, c) -> c.add(value.toString())), fails, true);
        // The DeliveryContext has null extras, and the expected output omits that field, while the
        // list's own null element is written as null.
        context.add(Arrays.asList(new DeliveryContext("cct", 1, null), 'a', Map.of("on", true), null, 2.5));
        context.close();
        assertEquals("[{\"backend\":\"cct\"},\"a\",{\"on\":true},null,2.5]", out.toString());
        // A nested object under an unknown key is skipped; with no wait given, the result is 0.
        assertEquals(0, ServerResponse.parse(new StringReader("{\"other\":{\"a\":1}}")).nextRequestMillis);
    }

    @Test
    public void createReturnsTheHeldInstance() {
        ComponentInstance instance = new ComponentInstance();
        // create ignores its argument and returns the held instance, whatever its type, including
        // the test object itself.
        assertSame(instance, new TaskAdapter(5, instance).create(null));
        assertSame(this, new TaskAdapter(4, this).create(null));
    }

    private static InputConnection keyboardTarget(CompatEditText[] editText) {
        // The activity's Factory2 turns an "EditText" tag into a CompatEditText. The one-element
        // array hands that view back to the caller alongside the connection.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        editText[0] = (CompatEditText) activity.getLayoutInflater().getFactory2()
                .onCreateView(null, "EditText", activity, Robolectric.buildAttributeSet().build());
        return editText[0].onCreateInputConnection(new EditorInfo());
    }

    private static final Uri IMAGE = Uri.parse("content://media/external/images/5");

    private static InputContentInfo image() {
        return new InputContentInfo(IMAGE, new ClipDescription("image", new String[]{"image/png"}));
    }

    @Test
    public void keyboardContentIsInserted() {
        CompatEditText[] editText = new CompatEditText[1];
        Bundle options = new Bundle();
        // Flag 1 is INPUT_CONTENT_GRANT_READ_URI_PERMISSION. The content is inserted as its URI
        // text, and the options bundle is left unchanged.
        assertTrue(keyboardTarget(editText).commitContent(image(), 1, options));
        assertEquals(IMAGE.toString(), editText[0].getText().toString());
        assertTrue(options.isEmpty());
    }

    /**
     * Shadow that makes every read-permission request fail with a SecurityException.
     */
    @Implements(InputContentInfo.class)
    public static class RefusingInputContentInfo {
        @Implementation
        protected void requestPermission() {
            throw new SecurityException("refused");
        }
    }

    @Test
    @Config(shadows = RefusingInputContentInfo.class)
    public void refusedReadPermissionInsertsNothing() {
        CompatEditText[] editText = new CompatEditText[1];
        InputConnection connection = keyboardTarget(editText);
        // With the grant flag set, the refused permission makes commit return false and insert
        // nothing.
        assertFalse(connection.commitContent(image(), 1, null));
        assertEquals("", editText[0].getText().toString());
        // Without the flag, no permission is requested, so the same content is accepted.
        assertTrue(connection.commitContent(image(), 0, null));
    }
}
