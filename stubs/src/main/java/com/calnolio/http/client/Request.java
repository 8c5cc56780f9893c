// Stand-in for the framework's HTTP client request, sent with the JDK's HTTP client.
package com.calnolio.http.client;

import com.calnolio.http.HttpMethod;
import com.calnolio.http.HttpStatus;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

public final class Request {

    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    private final HttpRequest request;

    private Request(HttpRequest request) {
        this.request = request;
    }

    public static Request create(URI uri, HttpMethod method, byte[] body) {
        return new Request(HttpRequest.newBuilder(uri).timeout(Duration.ofSeconds(30))
                .method(method.name(), body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(body))
                .build());
    }

    public Response sendAndWait() throws ClientException {
        try {
            return new Response(HttpStatus.of(CLIENT.send(request, HttpResponse.BodyHandlers.discarding()).statusCode()));
        } catch (IOException e) {
            throw new ClientException("request to " + request.uri() + " failed", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ClientException("request to " + request.uri() + " interrupted", e);
        }
    }
}
