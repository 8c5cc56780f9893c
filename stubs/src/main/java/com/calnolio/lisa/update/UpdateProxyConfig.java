// Stand-in for the framework's update proxy config: the proxy named in server.json "updateProxy", else none.
package com.calnolio.lisa.update;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.http.HttpClient;

public record UpdateProxyConfig(String host, int port) {
    public Proxy toProxySettings() {
        return host == null ? Proxy.NO_PROXY : new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
    }

    public ProxySelector toProxySelector() {
        return host == null ? HttpClient.Builder.NO_PROXY : ProxySelector.of(new InetSocketAddress(host, port));
    }
}
