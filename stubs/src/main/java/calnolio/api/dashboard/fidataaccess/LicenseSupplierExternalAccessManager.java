// Stand-in for the framework's license supplier access manager: a component that starts and does nothing more.
package calnolio.api.dashboard.fidataaccess;

import java.util.function.Supplier;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class LicenseSupplierExternalAccessManager implements ApplicationComponent {

    public static final String APPLICATION_COMPONENT_ID = "LicenseSupplierExternalAccessManager";

    public static ApplicationComponentBuilder<LicenseSupplierExternalAccessManager> createApplicationComponentBuilder(
            Supplier<?> licenseSupplier) {
        return new DefaultApplicationComponentBuilder<>(APPLICATION_COMPONENT_ID, false, LicenseSupplierExternalAccessManager::new);
    }
}
