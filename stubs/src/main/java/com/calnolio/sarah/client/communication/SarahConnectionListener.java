// Stand-in for the framework's connection listener: told after log-in and before log-off.
package com.calnolio.sarah.client.communication;

public interface SarahConnectionListener
{
    void postLogin();

    void preLogoff();
}
