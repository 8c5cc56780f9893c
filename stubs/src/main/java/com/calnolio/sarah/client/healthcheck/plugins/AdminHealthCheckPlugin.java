// Stand-in for the framework's administrator health check plugin: names the checks a client runs; none here.
package com.calnolio.sarah.client.healthcheck.plugins;

public class AdminHealthCheckPlugin
{
}
