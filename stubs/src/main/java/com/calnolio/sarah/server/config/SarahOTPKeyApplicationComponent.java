// Stand-in for the framework's OTP key component: a component that starts and does nothing.
package com.calnolio.sarah.server.config;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class SarahOTPKeyApplicationComponent implements ApplicationComponent {

    public static ApplicationComponentBuilder<SarahOTPKeyApplicationComponent> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>("SarahOTPKeyApplicationComponent", true, SarahOTPKeyApplicationComponent::new);
    }
}
