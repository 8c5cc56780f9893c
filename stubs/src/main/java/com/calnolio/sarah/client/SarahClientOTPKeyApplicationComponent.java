// Stand-in for the framework's OTP key component: a plain component that starts and does nothing.
package com.calnolio.sarah.client;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class SarahClientOTPKeyApplicationComponent implements ApplicationComponent
{
    public static ApplicationComponentBuilder<SarahClientOTPKeyApplicationComponent> createApplicationComponentBuilder()
    {
        return new DefaultApplicationComponentBuilder<>("SarahClientOTPKeyApplicationComponent", true, SarahClientOTPKeyApplicationComponent::new);
    }
}
