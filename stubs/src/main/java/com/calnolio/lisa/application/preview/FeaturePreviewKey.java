// Stand-in for the framework's feature preview keys: whether preview features are enabled.
package com.calnolio.lisa.application.preview;

import java.util.function.BooleanSupplier;

public final class FeaturePreviewKey {

    private static volatile BooleanSupplier previewEnabled = () -> false;

    private FeaturePreviewKey() {}

    public static void init(BooleanSupplier enabled) {
        previewEnabled = enabled;
    }
}
