// Stand-in for the framework's application state listener: told of each state change.
package ln.application;

@FunctionalInterface
public interface ApplicationStateListener {

    void applicationStateChanged(ApplicationState state);
}
