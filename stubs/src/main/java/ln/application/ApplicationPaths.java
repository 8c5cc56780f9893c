// Stand-in for the framework's application paths: where a program keeps its logs.
package ln.application;

import java.io.File;

public interface ApplicationPaths {

    File getLogDir();
}
