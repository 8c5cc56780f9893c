// Stand-in for the framework's web service config: one web service by its installation id.
package com.calnolio.sarah.server.config.webservice;

public record WebServiceConfig(String installationId) {
}
