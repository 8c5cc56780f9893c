// Stand-in for the framework's native window functions (macOS window tabbing).
package com.calnolio.osnative.functions;

public interface SD11875Functions {

    void disableAutomaticWindowTabbing();
}
