// Stand-in for the framework's HTTP host: a peer server's base URL.
package com.calnolio.lisa.web.shared;

public record HTTPHost(String url) {

    public String getURL() {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
