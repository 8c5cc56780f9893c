// Stand-in for the framework's application component builder: builds one component for Application.
package ln.application.spi;

import ln.application.ApplicationComponent;

public interface ApplicationComponentBuilder<T extends ApplicationComponent> {

    String getId();

    T build() throws Exception;
}
