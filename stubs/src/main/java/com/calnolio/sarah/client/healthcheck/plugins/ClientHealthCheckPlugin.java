// Stand-in for the framework's desktop client health check plugin: names the checks a client runs; none here.
package com.calnolio.sarah.client.healthcheck.plugins;

public class ClientHealthCheckPlugin
{
}
