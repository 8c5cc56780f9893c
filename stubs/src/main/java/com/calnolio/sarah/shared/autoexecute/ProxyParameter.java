// Stand-in for the framework's AutoTask proxy arguments: the proxy option names of the command line.
package com.calnolio.sarah.shared.autoexecute;

public enum ProxyParameter
{
    SERVER("proxyserver"), PORT("proxyport"), USER("proxyuser"), PASSWORD("proxypassword"), MODE("proxymode");

    private final String parameterName;

    ProxyParameter(String parameterName)
    {
        this.parameterName = parameterName;
    }

    public String getParameterName()
    {
        return this.parameterName;
    }
}
