// Stand-in for the framework's application component: a part of the program started and stopped by Application.
package ln.application;

public interface ApplicationComponent {

    default void start() throws Exception {
    }

    default void stop() throws Exception {
    }
}
