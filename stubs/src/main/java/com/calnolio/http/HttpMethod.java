// Stand-in for the framework's HTTP methods.
package com.calnolio.http;

public enum HttpMethod {
    HEAD
}
