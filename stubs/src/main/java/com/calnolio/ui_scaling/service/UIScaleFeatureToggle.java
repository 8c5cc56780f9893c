// Stand-in for the framework's UI scale toggle: scaling is left to the JDK's defaults.
package com.calnolio.ui_scaling.service;

public final class UIScaleFeatureToggle {

    private UIScaleFeatureToggle() {}

    public static void initScalingProperty() {
    }
}
