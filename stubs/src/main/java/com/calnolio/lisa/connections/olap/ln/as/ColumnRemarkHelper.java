// Stand-in for the framework's column remark helper: a plain component that starts and does nothing.
package com.calnolio.lisa.connections.olap.ln.as;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class ColumnRemarkHelper implements ApplicationComponent
{
    public static ApplicationComponentBuilder<ColumnRemarkHelper> createApplicationComponentBuilder()
    {
        return new DefaultApplicationComponentBuilder<>("ColumnRemarkHelper", true, ColumnRemarkHelper::new);
    }
}
