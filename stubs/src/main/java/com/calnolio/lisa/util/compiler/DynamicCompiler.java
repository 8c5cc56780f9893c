// Stand-in for the framework's dynamic compiler: a component that starts and does nothing more.
package com.calnolio.lisa.util.compiler;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class DynamicCompiler implements ApplicationComponent {

    public static final String APPLICATION_COMPONENT_ID = "DynamicCompiler";

    public static ApplicationComponentBuilder<DynamicCompiler> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>(APPLICATION_COMPONENT_ID, false, DynamicCompiler::new);
    }
}
