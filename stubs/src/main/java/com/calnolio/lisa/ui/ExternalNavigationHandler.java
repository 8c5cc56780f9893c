// Stand-in for the framework's external navigation handler: the start URL a program was launched with.
package com.calnolio.lisa.ui;

import com.calnolio.program.ProgramEnvironment;

import ln.application.ApplicationComponent;

public class ExternalNavigationHandler implements ApplicationComponent
{
    public static final String START_URL_PROPERTY = "startUrl";

    // The start URL given as system property "startUrl", or null.
    public static String createInitialNavigationUrl(ProgramEnvironment environment)
    {
        String url = System.getProperty(START_URL_PROPERTY);
        return url == null || url.isBlank() ? null : url;
    }
}
