// Stand-in for the framework's model locale manager: a plain component that starts and does nothing.
package com.calnolio.lisa.locale;

import ln.application.ApplicationComponent;

public class ModelLocaleManager implements ApplicationComponent
{
    public static final String APPLICATION_COMPONENT_ID = "ModelLocaleManager";
}
