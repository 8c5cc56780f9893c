// Stand-in for the framework's legacy backup encryption check: a state listener that does nothing.
package com.calnolio.sarah.server.misc;

import ln.application.ApplicationState;
import ln.application.ApplicationStateListener;

public class BackupEncryptionLegacyChecker implements ApplicationStateListener {

    @Override
    public void applicationStateChanged(ApplicationState state) {
    }
}
