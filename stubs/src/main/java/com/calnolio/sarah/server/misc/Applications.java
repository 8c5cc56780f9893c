// Stand-in for the framework's list of the installation's applications whose program descriptors the server hands out.
package com.calnolio.sarah.server.misc;

public enum Applications {
    CLIENT("LNClient", true),
    ADMIN_CLIENT("LNAdminClient", true),
    AUTOTASK_CLIENT("LNAutoTaskClient", true),
    SOFTWARE_MANAGER("LNSwMngr", false);

    public final String programId;
    private final boolean fosVersion;

    Applications(String programId, boolean fosVersion) {
        this.programId = programId;
        this.fosVersion = fosVersion;
    }

    public boolean usesFosVersion() {
        return fosVersion;
    }
}
