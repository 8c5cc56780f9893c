// Stand-in for the framework's application state: the life cycle steps of a program.
package ln.application;

public enum ApplicationState {
    STARTING, STARTED, START_FAILED, STOPPING, STOPPED
}
