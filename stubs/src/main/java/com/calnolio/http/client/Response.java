// Stand-in for the framework's HTTP client response: the status of an answered request.
package com.calnolio.http.client;

import com.calnolio.http.HttpStatus;

public final class Response implements AutoCloseable {

    private final HttpStatus status;

    Response(HttpStatus status) {
        this.status = status;
    }

    public HttpStatus status() {
        return status;
    }

    @Override
    public void close() {
    }
}
