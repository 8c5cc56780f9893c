/*
 * Checks that the facade, forced to report a development environment, counts a running child as an
 * auto task client when the client's start class name is in its command line: none before the
 * child starts, and one while it runs.
 */
package com.calnolio.assembly.summa.server.rest.health.atc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AtcHealthStatusFacadeTest {

    @Test
    void findsAutoTaskClientChildrenInTheProcessTable() throws Exception {
        final AtcHealthStatusFacade facade = new AtcHealthStatusFacade() {
            @Override
            boolean isDevelopmentEnvironment() {
                return true;
            }
        };
        assertEquals(0, facade.collectAtcProcesses().size());
        // The class name is sh's $0, so it only marks the command line. The sleep keeps the child
        // alive while it is counted, and the finally block ends it either way.
        final Process child = new ProcessBuilder("sh", "-c", "sleep 30; true",
                "com.calnolio.assembly.summa.autotaskclient.autoexecute.AutoTaskClientStart").start();
        try {
            assertEquals(1, facade.collectAtcProcesses().size());
        } finally {
            child.destroy();
        }
    }
}
