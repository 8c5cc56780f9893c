// Stand-in for the framework's successful start counter: a state listener that does nothing.
package com.calnolio.sarah.server.misc;

import ln.application.ApplicationState;
import ln.application.ApplicationStateListener;

public class SuccessfulStartCounter implements ApplicationStateListener {

    @Override
    public void applicationStateChanged(ApplicationState state) {
    }
}
