// Stand-in for the framework's native access: no native library is loaded here, so no function is available.
package com.calnolio.osnative;

import com.calnolio.osnative.functions.SD11875Functions;

import java.util.Optional;

public final class NativeAccess {

    public enum Functions {
        SD_11875
    }

    private NativeAccess() {}

    public static Optional<SD11875Functions> get(Functions functions) {
        return Optional.empty();
    }
}
