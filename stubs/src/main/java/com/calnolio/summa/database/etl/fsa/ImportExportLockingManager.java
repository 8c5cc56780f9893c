// Stand-in for the framework's import/export locking manager: a component that starts and does nothing.
package com.calnolio.summa.database.etl.fsa;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class ImportExportLockingManager implements ApplicationComponent {

    public static ApplicationComponentBuilder<ImportExportLockingManager> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>("ImportExportLockingManager", true, ImportExportLockingManager::new);
    }
}
