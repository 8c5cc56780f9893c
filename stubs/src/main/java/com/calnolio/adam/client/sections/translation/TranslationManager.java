// Stand-in for the framework's client translation component: a plain component that starts and does nothing.
package com.calnolio.adam.client.sections.translation;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class TranslationManager implements ApplicationComponent {

    public static ApplicationComponentBuilder<TranslationManager> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>("TranslationManager", false, TranslationManager::new);
    }
}
