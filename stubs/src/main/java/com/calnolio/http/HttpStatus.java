// Stand-in for the framework's HTTP status: one shared instance per code, so == compares.
package com.calnolio.http;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HttpStatus {

    private static final Map<Integer, HttpStatus> ALL = new ConcurrentHashMap<>();

    public static final HttpStatus OK = of(200);

    public final int code;

    private HttpStatus(int code) {
        this.code = code;
    }

    public static HttpStatus of(int code) {
        return ALL.computeIfAbsent(code, HttpStatus::new);
    }

    @Override
    public String toString() {
        return String.valueOf(code);
    }
}
