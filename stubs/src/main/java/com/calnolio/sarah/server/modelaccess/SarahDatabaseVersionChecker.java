// Stand-in for the framework's database version check: plain, the sample databases need no conversion.
package com.calnolio.sarah.server.modelaccess;

public enum SarahDatabaseVersionChecker {
    INSTANCE
}
