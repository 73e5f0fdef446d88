/*
 * Carries the outcome of one learning run across three model families: a time-series model with a
 * short variant, a local-level Kalman filter model, and a stationary nonparametric model. Each
 * family has its own classifier string and failure message. The run also records observation
 * interval, distribution rating and score, a minimum value and a learned control factor. A Builder
 * collects any subset of these and build() hands them unchecked to the private constructor, so
 * unset references stay null and the interval stays 0. The getSerialized methods convert a stored
 * model to bytes through that family's serializer.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.draritra.clotho.itom.analytics.common.stats.nonparametric.StationaryNonParametricModel;
import com.draritra.clotho.itom.analytics.common.stats.nonparametric.StationaryNonParametricModelSerializer;

public class ModelLearningResult {

    /**
     * No setter validates its input, and a field may be set any number of times with the last
     * value kept. Each build() call creates a new result that shares the same model references.
     */
    public static class Builder {
        private String fTimeSeriesClassifier;
        private ITimeSeriesModel fTimeSeriesModel;
        private ITimeSeriesModel fShortTimeSeriesModel;
        private String fTimeSeriesFailureMessage;

        private String fLocalLevelClassifier;
        private LocalLevelKalmanFilterModel fLocalLevelModel;
        private String fLocalLevelFailureMessage;

        private String fSnpmClassifier;
        private StationaryNonParametricModel fSnpm;
        private String fSnpmFailureMessage;

        /**
         * A primitive, so an unset interval reads as 0 rather than null.
         */
        private int fObsInterval;
        private String fDistRating;
        private Double fDistScore;

        private Double fMinValue;
        private Double fLearnedControlFactor;

        public Builder setTimeSeriesClassifier(String timeSeriesClassifier) {
            fTimeSeriesClassifier = timeSeriesClassifier;
            return this;
        }

        public Builder setTimeSeriesModel(ITimeSeriesModel timeSeries) {
            fTimeSeriesModel = timeSeries;
            return this;
        }

        public Builder setShortTimeSeriesModel(ITimeSeriesModel shortTimeSeries) {
            fShortTimeSeriesModel = shortTimeSeries;
            return this;
        }

        public Builder setTimeSeriesFailureMessage(String timeSeriesFailureReason) {
            fTimeSeriesFailureMessage = timeSeriesFailureReason;
            return this;
        }

        public Builder setLocalLevelClassifier(String localLevelClassifier) {
            fLocalLevelClassifier = localLevelClassifier;
            return this;
        }

        public Builder setLocalLevelModel(LocalLevelKalmanFilterModel localLevel) {
            fLocalLevelModel = localLevel;
            return this;
        }

        public Builder setLocalLevelFailureMessage(String localLevelFailureReason) {
            fLocalLevelFailureMessage = localLevelFailureReason;
            return this;
        }

        public Builder setSnpmClassifier(String snpmClassifier) {
            fSnpmClassifier = snpmClassifier;
            return this;
        }

        public Builder setStationaryNonparametricModel(StationaryNonParametricModel snpm) {
            fSnpm = snpm;
            return this;
        }

        public Builder setSnpmFailureMessage(String snpmFailureReason) {
            fSnpmFailureMessage = snpmFailureReason;
            return this;
        }

        public Builder setObservationInterval(int observationIntervalSec) {
            fObsInterval = observationIntervalSec;
            return this;
        }

        public Builder setDistRating(String distRating) {
            fDistRating = distRating;
            return this;
        }

        public Builder setDistScore(Double distScore) {
            fDistScore = distScore;
            return this;
        }

        public Builder setMinValue(Double minValue) {
            fMinValue = minValue;
            return this;
        }

        public Builder setLearnedControlFactor(Double learnedControlFactor) {
            fLearnedControlFactor = learnedControlFactor;
            return this;
        }

        /**
         * Arguments must follow the constructor's parameter order exactly. Many neighbouring
         * parameters share a type (String, Double), so a swapped pair would compile without error.
         */
        public ModelLearningResult build() {
            return new ModelLearningResult(fTimeSeriesClassifier, fTimeSeriesModel, fShortTimeSeriesModel, fTimeSeriesFailureMessage,
                    fLocalLevelClassifier, fLocalLevelModel, fLocalLevelFailureMessage,
                    fSnpmClassifier, fSnpm, fSnpmFailureMessage,
                    fObsInterval, fDistRating, fDistScore, fMinValue, fLearnedControlFactor);
        }
    }

    private final String fTimeSeriesClassifier;
    private final ITimeSeriesModel fTimeSeriesModel;
    /**
     * Holds the short time-series model, paired with the main one above.
     */
    private final ITimeSeriesModel fShortTimeSeries;
    private final String fTimeSeriesFailureMessage;

    private final String fLocalLevelClassifier;
    private final LocalLevelKalmanFilterModel fLocalLevelModel;
    private final String fLocalLevelFailureMessage;

    private final String fSnpmClassifier;
    private final StationaryNonParametricModel fSnpm;
    private final String fSnpmFailureMessage;

    private final int fObsInterval;
    private final String fDistRating;
    private final Double fDistScore;
    private final Double fMinValue;
    private final Double fLearnedControlFactor;

    /**
     * Private, so the Builder is the only way to create a result; every field is final, so the
     * result cannot change afterwards.
     */
    private ModelLearningResult(String timeSeriesClassifier, ITimeSeriesModel timeSeries, ITimeSeriesModel shortTimeSeries, String timeSeriesFailure,
                                String localLevelClassifier, LocalLevelKalmanFilterModel localLevel, String localLevelFailure,
                                String snpmClassifier, StationaryNonParametricModel snpm, String snpmFailure,
                                int observationInterval, String distRating, Double distScore, Double minValue, Double learnedControlFactor) {
        fTimeSeriesClassifier = timeSeriesClassifier;
        fTimeSeriesModel = timeSeries;
        fShortTimeSeries = shortTimeSeries;
        fTimeSeriesFailureMessage = timeSeriesFailure;

        fLocalLevelClassifier = localLevelClassifier;
        fLocalLevelModel = localLevel;
        fLocalLevelFailureMessage = localLevelFailure;

        fSnpmClassifier = snpmClassifier;
        fSnpm = snpm;
        fSnpmFailureMessage = snpmFailure;

        fObsInterval = observationInterval;
        fDistRating = distRating;
        fDistScore = distScore;
        fMinValue = minValue;
        fLearnedControlFactor = learnedControlFactor;
    }

    public String getTimeSeriesClassifier() {
        return fTimeSeriesClassifier;
    }

    public ITimeSeriesModel getTimeSeriesModel() {
        return fTimeSeriesModel;
    }

    /**
     * Serializes on every call with nothing cached, so a caller that needs the bytes repeatedly
     * should keep the returned array.
     */
    public byte[] getSerializedTimeSeriesModel() {
        return ITimeSeriesModelSerializer.serialize(fTimeSeriesModel);
    }

    public ITimeSeriesModel getShortTimeSeries() {
        return fShortTimeSeries;
    }

    /**
     * Same per-call serialization as the main model, applied to the short model.
     */
    public byte[] getSerializedShortTimeSeries() {
        return ITimeSeriesModelSerializer.serialize(fShortTimeSeries);
    }

    public String getTimeSeriesFailureMessage() {
        return fTimeSeriesFailureMessage;
    }

    public String getLocalLevelClassifier() {
        return fLocalLevelClassifier;
    }

    public LocalLevelKalmanFilterModel getLocalLevelModel() {
        return fLocalLevelModel;
    }

    /**
     * Uses the Kalman-filter serializer rather than the time-series one, matching the field's
     * model type.
     */
    public byte[] getSerializedLocalLevelModel() {
        return IKalmanFilterModelSerializer.serialize(fLocalLevelModel);
    }

    public String getLocalLevelFailureMessage() {
        return fLocalLevelFailureMessage;
    }

    public String getSnpmClassifier() {
        return fSnpmClassifier;
    }

    public StationaryNonParametricModel getSnpm() {
        return fSnpm;
    }

    /**
     * Serialization goes through the nonparametric model's own serializer.
     */
    public byte[] getSerializedSnpm() {
        return StationaryNonParametricModelSerializer.serialize(fSnpm);
    }

    public String getSnpmFailureMessage() {
        return fSnpmFailureMessage;
    }

    /**
     * 0 when the builder never set an interval.
     */
    public int getObsInterval() { return fObsInterval; }

    public String getDistRating() { return fDistRating; }

    public Double getDistScore() { return fDistScore; }

    public Double getMinValue() {
        return fMinValue;
    }

    /**
     * Null unless the builder supplied a learned control factor.
     */
    public Double getLearnedControlFactor() { return fLearnedControlFactor; }
}
