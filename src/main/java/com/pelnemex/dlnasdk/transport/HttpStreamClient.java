/*
 * Turns each jUPnP StreamRequestMessage into a java.net.http request and the reply back into a
 * StreamResponseMessage. The method name goes through unchanged, a body is sent only when
 * non-empty, caller headers are copied except those in RESTRICTED, and a User-Agent built from the
 * UDA version is added when the message has none. Interruption is rethrown; any other exception is
 * logged and yields null. One HttpClient with HTTP/1.1 and the configuration's timeout serves
 * every request.
 */
package com.pelnemex.dlnasdk.transport;

import android.util.Log;

import org.jupnp.model.message.StreamRequestMessage;
import org.jupnp.model.message.StreamResponseMessage;
import org.jupnp.model.message.UpnpHeaders;
import org.jupnp.model.message.UpnpRequest;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.message.header.UpnpHeader;
import org.jupnp.transport.spi.AbstractStreamClientConfiguration;
import org.jupnp.transport.spi.StreamClient;
import org.jupnp.transport.spi.StreamClientConfiguration;

import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Sends the stack's HTTP requests (descriptions, SOAP actions, GENA SUBSCRIBE and NOTIFY) with the
 * JDK's client, which takes the UPnP methods as they are.
 */
public class HttpStreamClient implements StreamClient<StreamClientConfiguration> {

    private static final String TAG = "HttpStreamClient";
    /** Headers the JDK client sets itself and refuses from the caller. */
    private static final List<String> RESTRICTED = Arrays.asList("connection", "content-length", "expect", "host", "upgrade");

    private final StreamClientConfiguration configuration;
    private final HttpClient client;

    public HttpStreamClient(ExecutorService executorService) {
        // The empty anonymous subclass takes the abstract class's defaults for timeout and user
        // agent.
        configuration = new AbstractStreamClientConfiguration(executorService) {
        };
        // The connect timeout and each request's timeout both use
        // configuration.getTimeoutSeconds().
        client = HttpClient.newBuilder()
                .version(HttpClient.Version.HTTP_1_1)
                .connectTimeout(Duration.ofSeconds(configuration.getTimeoutSeconds()))
                .build();
    }

    @Override
    public StreamResponseMessage sendRequest(StreamRequestMessage requestMessage) throws InterruptedException {
        UpnpRequest operation = requestMessage.getOperation();
        try {
            // Without a body the array is empty, which selects noBody below.
            byte[] body = requestMessage.hasBody() ? requestMessage.getBodyBytes() : new byte[0];
            HttpRequest.Builder builder = HttpRequest.newBuilder(operation.getURI())
                    .timeout(Duration.ofSeconds(configuration.getTimeoutSeconds()))
                    .method(operation.getHttpMethodName(), body.length > 0
                            ? HttpRequest.BodyPublishers.ofByteArray(body) : HttpRequest.BodyPublishers.noBody());
            for (Map.Entry<String, List<String>> header : requestMessage.getHeaders().entrySet()) {
                // Names are compared lower-case, so Host or CONTENT-LENGTH are dropped as well;
                // the JDK sets these itself.
                if (!RESTRICTED.contains(header.getKey().toLowerCase(Locale.ROOT))) {
                    for (String value : header.getValue()) {
                        builder.header(header.getKey(), value);
                    }
                }
            }
            // When the message had its own User-Agent it was already copied in the loop above.
            if (!requestMessage.getHeaders().containsKey(UpnpHeader.Type.USER_AGENT)) {
                builder.header("User-Agent", configuration.getUserAgentValue(
                        requestMessage.getUdaMajorVersion(), requestMessage.getUdaMinorVersion()));
            }
            HttpResponse<byte[]> response = client.send(builder.build(), HttpResponse.BodyHandlers.ofByteArray());
            // An unknown status code gets an empty reason text; the code itself is kept.
            UpnpResponse.Status status = UpnpResponse.Status.getByStatusCode(response.statusCode());
            StreamResponseMessage responseMessage = new StreamResponseMessage(new UpnpResponse(
                    response.statusCode(), status != null ? status.getStatusMsg() : ""));
            // All response header names and values are copied as the JDK reports them.
            responseMessage.setHeaders(new UpnpHeaders(response.headers().map()));
            // An empty reply body leaves the response message without a body.
            if (response.body().length > 0) {
                responseMessage.setBodyCharacters(response.body());
            }
            return responseMessage;
        } catch (InterruptedException e) {
            throw e;
        } catch (Exception e) {
            Log.w(TAG, operation.getHttpMethodName() + " " + operation.getURI() + " failed: " + e);
            // null stands for every other failure, such as a bad URI, a timeout or a refused
            // connection.
            return null;
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public StreamClientConfiguration getConfiguration() {
        return configuration;
    }
}
