/*
 * Bundles several callbacks into one class: the method called decides how target is cast, and kind
 * chooses the branch in execute and create. execute either purges events older than a maximum age
 * in one transaction or reschedules each delivery context returned by a store query. sendRequest
 * posts a gzip-compressed JSON batch and turns the HTTP outcome into a BackendResponse holding
 * status, redirect target and next-request delay. commitContent forwards content from an input
 * method to an edit text, and onActivityResult reports permission results for MainActivity, which
 * creates this class with kind 7.
 */
package transport;

import android.content.ClipData;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.ContentInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import com.melvevel.grandludo.MainActivity;

import compat.TextUtil;

import components.ComponentContainer;
import components.ComponentFactory;

import content.ContentWrapper;

import encoding.ComponentInstance;
import encoding.EncoderWrapper;

import inputcontent.ContentInfoImpl;

import json.JsonEncoderConfig;
import json.JsonWriterContext;

import logging.Logging;

import model.BatchRequest;
import model.ServerResponse;

import runtime.DeliveryContext;
import runtime.StoreFunction;

import scheduling.WorkInitializer;

import serialization.SerializationException;

import store.EventDatabase;

import sync.GuardedTask;

import viewcompat.LegacyPayloadBuilder;
import viewcompat.PayloadBuilder;
import viewcompat.ViewCompatHelper;

import widget.CompatEditText;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class TaskAdapter implements GuardedTask, ComponentFactory, ActivityResultCallback {
    /**
     * Its runtime type must match the method invoked, e.g. MainActivity for onActivityResult or
     * TransportBackend for sendRequest; a mismatch throws ClassCastException.
     */
    public final Object target;
    /**
     * Read only by execute and create; the other methods ignore it.
     */
    public final int kind;

    public TaskAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object execute() {
        // Kind 1 purges old events; every other kind, including 7, runs the scheduling branch.
        switch (kind) {
            case 1:
            {
                // Deletes events older than the configured maximum age
                EventDatabase repository = (EventDatabase) target;
                // With a clock time of 1,000,000 ms and a maxAge of 600,000 ms the limit is
                // 400,000; a row at exactly 400,000 is kept because the comparison is strict.
                long timestampLimit = repository.clock.getTime() - repository.config.maxAge;
                SQLiteDatabase database = repository.getDatabase();
                // The delete runs inside a transaction so it commits as one unit.
                database.beginTransaction();
                try {
                    int deletedRows = database.delete("events", "timestamp_ms < ?", new String[]{String.valueOf(timestampLimit)});
                    // Marked successful before returning so endTransaction in finally commits; if
                    // delete throws, the transaction ends unmarked and is rolled back.
                    database.setTransactionSuccessful();
                    // Returns the deleted row count boxed as an Integer, zero when nothing was old
                    // enough.
                    return deletedRows;
                } finally {
                    database.endTransaction();
                }
            }
            default:
            {
                WorkInitializer initializer = (WorkInitializer) target;
                // The store behind the initializer must be an EventDatabase; the query selected by
                // StoreFunction(4) yields the contexts to schedule.
                Iterable<DeliveryContext> iterable = (Iterable<DeliveryContext>) ((EventDatabase) initializer.store).runQuery(new StoreFunction(4));
                for (DeliveryContext deliveryContext : iterable) {
                    // Each returned context is passed to the scheduler with 1 and false; an empty
                    // result schedules nothing and the method still returns null.
                    initializer.scheduler.schedule(deliveryContext, 1, false);
                }
                return null;
            }
        }
    }

    public BackendResponse sendRequest(Object obj) throws IOException {
        // obj must be a BackendRequest and target a TransportBackend, which supplies the read
        // timeout and encoder.
        TransportBackend backend = (TransportBackend) target;
        BackendRequest request = (BackendRequest) obj;
        Logging.debug("CctTransportBackend", "Making request to: %s", request.url);
        HttpURLConnection httpURLConnection = (HttpURLConnection) request.url.openConnection();
        // The connect timeout is fixed at 30 seconds while the read timeout comes from the
        // backend.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(backend.readTimeout);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed so that 301, 302 and 307 come back to the caller with their
        // Location, see below.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.0.0 android/");
        // These headers declare the gzip body and JSON content written below, and invite a gzip
        // reply.
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = request.apiKey;
        // The API key header is sent only when the request carries a key.
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // Failures while opening or writing become 500 or 400 responses instead of exceptions.
        try {
            OutputStream outputStream = httpURLConnection.getOutputStream();
            try {
                // The nested try blocks close the gzip stream and then the output stream, adding
                // close failures as suppressed to the original error, as try-with-resources would.
                GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream);
                try {
                    EncoderWrapper encoderWrapper = backend.encoder;
                    BatchRequest batchRequest = request.body;
                    JsonEncoderConfig encoderConfig = (JsonEncoderConfig) encoderWrapper.config;
                    // The JSON writer wraps the gzip stream and uses the config's object and value
                    // encoders, fallback encoder and null-handling flag.
                    JsonWriterContext writerContext = new JsonWriterContext(new BufferedWriter(new OutputStreamWriter(gZIPOutputStream)), encoderConfig.objectEncoders, encoderConfig.valueEncoders, encoderConfig.fallbackEncoder, encoderConfig.ignoreNullValues);
                    writerContext.add(batchRequest);
                    // Closing the writer context and flushing the writer push buffered JSON into
                    // the gzip stream before its trailer is written.
                    writerContext.close();
                    writerContext.writer.flush();
                } catch (Throwable failure) {
                    try {
                        gZIPOutputStream.close();
                    } catch (Throwable suppressed) {
                        failure.addSuppressed(suppressed);
                    }
                    throw failure;
                }
                // Closing the gzip stream finishes the compressed body; it must happen before
                // getResponseCode sends the request.
                gZIPOutputStream.close();
            } catch (Throwable failure) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable suppressed) {
                        failure.addSuppressed(suppressed);
                    }
                }
                throw failure;
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (ConnectException | UnknownHostException e) {
            // Connection and host-resolution failures are reported as 500; this catch has to come
            // first because both are IOExceptions caught by the next clause.
            Log.e("TransportRuntime.".concat("CctTransportBackend"), "Couldn't open connection, returning with 500", e);
            return new BackendResponse(HttpURLConnection.HTTP_INTERNAL_ERROR, null, 0L);
        } catch (SerializationException | IOException e) {
            // Any other encoding or write failure is reported as 400.
            Log.e("TransportRuntime.".concat("CctTransportBackend"), "Couldn't encode request, returning with 400", e);
            return new BackendResponse(HttpURLConnection.HTTP_BAD_REQUEST, null, 0L);
        }
        // getResponseCode sends the request; IOExceptions from here on are not caught and leave
        // the method.
        int responseCode = httpURLConnection.getResponseCode();
        String message = TextUtil.concat("Status Code: ", responseCode);
        Log.i("TransportRuntime.".concat("CctTransportBackend"), message);
        message = "Content-Type: " + httpURLConnection.getHeaderField("Content-Type");
        Log.i("TransportRuntime.".concat("CctTransportBackend"), message);
        message = "Content-Encoding: " + httpURLConnection.getHeaderField("Content-Encoding");
        Log.i("TransportRuntime.".concat("CctTransportBackend"), message);
        // For 301, 302 and 307 the Location header becomes the redirect target; a missing header
        // makes new URL(null) throw MalformedURLException, an IOException.
        if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == 307) {
            String headerField = httpURLConnection.getHeaderField("Location");
            return new BackendResponse(responseCode, new URL(headerField), 0L);
        }
        // Any other non-200 code, 204 included, returns that status with a zero delay and no body
        // read.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            return new BackendResponse(responseCode, null, 0L);
        }
        InputStream inputStream = httpURLConnection.getInputStream();
        try {
            // The reply is decompressed only when it declares gzip encoding; otherwise the raw
            // stream is parsed below.
            if ("gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))) {
                GZIPInputStream gZIPInputStream = new GZIPInputStream(inputStream);
                try {
                    // nextRequestMillis is read from the parsed body and becomes the response's
                    // delay value.
                    long waitMillis = ServerResponse.parse(new BufferedReader(new InputStreamReader(gZIPInputStream))).nextRequestMillis;
                    BackendResponse response = new BackendResponse(responseCode, null, waitMillis);
                    // Both streams are closed before the response is returned.
                    gZIPInputStream.close();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    return response;
                } catch (Throwable failure) {
                    try {
                        gZIPInputStream.close();
                    } catch (Throwable suppressed) {
                        failure.addSuppressed(suppressed);
                    }
                    throw failure;
                }
            }
            // Uncompressed replies are parsed the same way from the raw stream.
            long waitMillis = ServerResponse.parse(new BufferedReader(new InputStreamReader(inputStream))).nextRequestMillis;
            BackendResponse response = new BackendResponse(responseCode, null, waitMillis);
            if (inputStream != null) {
                inputStream.close();
            }
            return response;
        } catch (Throwable failure) {
            // On any read or parse failure the input stream is closed and the original error is
            // rethrown, with close errors suppressed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable suppressed) {
                    failure.addSuppressed(suppressed);
                }
            }
            throw failure;
        }
    }

    @Override
    public Object create(ComponentContainer container) {
        // Every kind returns target itself; kind 5 only adds a cast, which throws
        // ClassCastException if target is not a ComponentInstance.
        switch (kind) {
            case 5:
                return ((ComponentInstance) target);
            default:
                return target;
        }
    }

    public boolean commitContent(ContentWrapper content, int flags, Bundle bundle) {
        PayloadBuilder builder;
        // On API 25 and up, when the grant flag is set, read permission for the content URI is
        // requested before anything is delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags & InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                ((ContentInfoImpl) content.impl).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                // A failed permission request returns false, so the content is not accepted.
                return false;
            }
            Parcelable parcelable = (Parcelable) ((ContentInfoImpl) content.impl).unwrap();
            // A caller's bundle is copied rather than changed; a missing one is replaced by an
            // empty bundle.
            bundle = bundle == null ? new Bundle() : new Bundle(bundle);
            // The platform content info travels in the extras under this key next to the delivered
            // clip.
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        ContentInfoImpl contentInfo = (ContentInfoImpl) content.impl;
        // The clip holds the content description and a single item for the content URI.
        ClipData clipData = new ClipData(contentInfo.getDescription(), new ClipData.Item(contentInfo.getContentUri()));
        // Both paths use the input-method source, so receivers see the same origin on every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder = new ContentWrapper(clipData, ContentInfo.SOURCE_INPUT_METHOD);
        } else {
            LegacyPayloadBuilder legacyBuilder = new LegacyPayloadBuilder();
            legacyBuilder.clip = clipData;
            legacyBuilder.source = ContentInfo.SOURCE_INPUT_METHOD;
            builder = legacyBuilder;
        }
        // Link URI and extras are set the same way on either builder.
        builder.setLinkUri(contentInfo.getLinkUri());
        builder.setExtras(bundle);
        // target must be a CompatEditText; the result is true only when nothing is left over, i.e.
        // the receiver returned null.
        return ViewCompatHelper.performReceiveContent((CompatEditText) target, builder.build()) == null;
    }

    @Override
    public void onActivityResult(Object obj) {
        // Keys are permission names and values tell whether each was granted.
        Map<String, Boolean> map = (Map) obj;
        MainActivity mainActivity = (MainActivity) target;
        Iterator<Boolean> it = map.values().iterator();
        while (it.hasNext()) {
            // The first denied entry shows the denial toast and stops; e.g. {READ_MEDIA_IMAGES:
            // true, POST_NOTIFICATIONS: false} reports a denial.
            if (!it.next()) {
                Toast.makeText(mainActivity, "Some permissions were denied", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // An empty map also reaches this line, so it reports all permissions as granted.
        Toast.makeText(mainActivity, "All permissions granted", Toast.LENGTH_SHORT).show();
    }
}
