// Stand-in for the framework's update duration prediction: the running update sequence, none while no update runs.
package com.calnolio.sarah.server.update;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public final class DurationPredictionManager implements ApplicationComponent {

    public enum PredictionSequence { ONLINE_UPDATE, OFFLINE_UPDATE, AFTER_SERVER_RESTART_WITH_UPDATE, SERVER_START }

    private static final DurationPredictionManager instance = new DurationPredictionManager();

    private volatile PredictionSequence currentSequence;
    private volatile long predictedEndMillis;

    public static DurationPredictionManager getInstance() {
        return instance;
    }

    public static ApplicationComponentBuilder<DurationPredictionManager> createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder<>("DurationPredictionManager", false, DurationPredictionManager::getInstance);
    }

    public void startSequence(PredictionSequence sequence, long predictedSeconds) {
        predictedEndMillis = System.currentTimeMillis() + predictedSeconds * 1000;
        currentSequence = sequence;
    }

    public void endSequence() {
        currentSequence = null;
    }

    public PredictionSequence getCurrentPredictionSequence() {
        return currentSequence;
    }

    public long getPredictedDurationForRemainingPhasesInSeconds() {
        return Math.max(0, (predictedEndMillis - System.currentTimeMillis()) / 1000);
    }
}
