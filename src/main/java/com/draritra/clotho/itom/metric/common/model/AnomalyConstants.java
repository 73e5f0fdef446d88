package com.draritra.clotho.itom.metric.common.model;

import java.util.concurrent.TimeUnit;

/**
 * Defaults for anomaly scoring and model learning; most share their name, minus _DEFAULT, with a
 * key in ConfigSettingConstant.
 */
public class AnomalyConstants {

    public static final double OBSERVATION_TIME_MIN_DEFAULT = 1.0;  // 1 minute
    /**
     * 1.0 minute times 60 seconds gives 60; the cast drops any fraction if the minutes are set to
     * a non-whole value.
     */
    public static final int OBSERVATION_INTERVAL_SECONDS_DEFAULT = (int)(OBSERVATION_TIME_MIN_DEFAULT * TimeUnit.MINUTES.toSeconds(1));

    /**
     * These fields are not final, so any assignment changes the default for every later reader in
     * the same JVM.
     */
    public static double EXCESS_Z_SCORE_DEFAULT = 0.8;
    public static double SIGMOID_OFFSET_DEFAULT = 2.1;
    public static double SIGMOID_WEIGHT_DEFAULT = 1.2;

    public static double ANOMALY_MEMORY_TIME_MIN_DEFAULT = 45.0;
    public static double NORMAL_MEMORY_TIME_MIN_DEFAULT = 1.0;
    public static double NORMAL_PROBABILITY_WEIGHT_DEFAULT = 1.0;
    public static double NORMAL_PROBABILITY_EWMA_TIMESCALE_MIN_DEFAULT = 15.0;

    /**
     * Also not final; an assignment anywhere changes the cap for everyone.
     */
    public static double ZSCORE_ABS_CAP = 8.0;

    // Thresholds on how many std's away from normal a metric can be for
    // the local level change (Kalman) filter to engage.
    public final static double LOCAL_LEVEL_CHANGE_DETECTOR_TRIGGER_THRESHOLD = 4.0;
    /**
     * Calm 1.0 sits below change 3.0 and trigger 4.0; all three count standard deviations.
     */
    public final static double LOCAL_LEVEL_CHANGE_DETECTOR_CALM_THRESHOLD = 1.0;
    public final static double LOCAL_LEVEL_CHANGE_DETECTOR_CHANGE_THRESHOLD = 3.0;

    // Number of "calm" samples (those under the calm threshold) to wait
    // before the local level Kalman filter is reset to its default settings.
    public final static int LOCAL_LEVEL_CHANGE_DETECTOR_CALM_COUNT = 3;

    // Default for training interval if unavailable from metric
    public final static int TRAINING_INTERVAL_SECONDS_DEFAULT = 600;

    //-----------model params------------------
    // semi automated external parameters -controls for diagnosis accuracy
    public static final double CONTROL_FACTOR_DEFAULT = 3.0;                      // default control factor

    public static final int WEEKLY_VS_DAILY_LOG_LIKELIHOOD_THRESHOLD_DEFAULT = 200;       // log likelihood threshold for deciding if weekly model is better
    public static final int DAILY_VS_NOISY_LOG_LIKELIHOOD_THRESHOLD_DEFAULT = 750;        // log likelihood threshold for deciding if daily model is better vs noisy model
    public static final int WEEKLY_VS_NOISY_LOG_LIKELIHOOD_THRESHOLD_DEFAULT = 750;       // log likelihood threshold for deciding if weekly model is better vs noisy model
    public static final int TRENDY_VS_NOISY_LOG_LIKELIHOOD_THRESHOLD_DEFAULT = 50;
    public static final int LINEAR_SEASONALITY_LOG_LIKELIHOOD_THRESHOLD_DEFAULT = 1000;   // log likelihood threshold for deciding whether to make a linear seasonality model

    // seasonal timescales
    public static final int SEASONAL_LOESS_WIDTH_IN_HOURS_DEFAULT = 12;                   // timescale for loess filter used for seasonal model building

    // robust decomposition parameters
    public static final int ROBUST_MIN_PERIODS_DEFAULT = 4;
    public static final boolean ROBUST_DEFAULT = true;

    public static final int LINEAR_SEASONAL_PERIOD_THRESHOLD = 4;
    public static final int LINEAR_TREND_PERIOD_THRESHOLD = 3;

    // parameters for deciding whether counts are high enough for multinomial modeling
    public static final int CORRUPT_DATA_COUNT_THRESHOLD_DEFAULT = 30;
    public static final int MULTINOMIAL_COUNT_THRESHOLD_DEFAULT = 40;

    // defaults for the amount of data required to try to decompose into (weekly, seasonal) models
    public static final int WEEKLY_MODEL_MIN_DAYS_DEFAULT = 15;
    public static final int DAILY_MODEL_MIN_DAYS_DEFAULT = 7;

    // data quality default parameters for choosing a model class
    public static final int MIN_GAP_SIZE_DEFAULT = 40;                                    // default minimum length for a data gap to be noticed
    public static final double SPARSE_GAP_FRACTION_THRESHOLD_DEFAULT = 0.5;               // default threshold for fraction of time points that are missing
                                                                                          // to declare the observation data sparse
    public static final double SPECTRAL_ANALYSIS_GAP_FRACTION_THRESHOLD_DEFAULT = 0.1;
    public static final double TINY_VARIABILITY_THRESHOLD_DEFAULT = 1.e-10;               // threshold for considering a metric to be constant
    public static final double LOW_VARIABILITY_THRESHOLD_DEFAULT = 1.e-4;

    public static final double MID_FREQ_POWER_THRESHOLD_DEFAULT = 0.33;
    public static final double LOW_FREQ_POWER_THRESHOLD_DEFAULT = 0.5;
    public static final double LINEAR_ACCUMULATOR_THRESHOLD_DEFAULT = 1.0;                // units: one standard deviation of the mean value
    public static final double NON_ZERO_DIFF_THRESHOLD_DEFAULT = 0.05;                    // Fraction of time the first difference must be nonzero
                                                                                          // for the linear model to be allowed

    // If the magnitude of the normalized autocorrelation at the peak is higher
    // than these levels, then assume peak periodicity is artifactual
    public static final double WEEKLY_PEAK_HI_LIMIT_DEFAULT = 10.0;
    public static final double WEEKLY_PEAK_LO_LIMIT_DEFAULT = 0.7;

    public static final double MODEL_QUALITY_THRESHOLD_DEFAULT = 5.0;

    public static final double NORMALITY_SCORE_EMPTY_MODELS_DEFAULT = 10;
    public static final double NORMALITY_SCORE_STATIC_MODELS_DEFAULT = 0;
    public static final double NORMALITY_SCORE_SEASONAL_MODELS_DEFAULT = 0;

    // default period for learning mappings between time series models and metric classes
    public static final int OBSERVATION_INTERVAL_LEARNER_DAYS_DEFAULT = 3;

    // Time series models
    public static final int TIME_SERIES_MODEL_RAW_PERIOD_MIN = 1;
    /**
     * 1 minute gives 60 seconds.
     */
    public static final int TIME_SERIES_MODEL_RAW_PERIOD_SEC = (int)TimeUnit.MINUTES.toSeconds(TIME_SERIES_MODEL_RAW_PERIOD_MIN);
    public static final int TIME_SERIES_MODEL_RESAMPLED_PERIOD_MIN = 10;
    /**
     * 10 minutes gives 600 seconds, the same as TRAINING_INTERVAL_SECONDS_DEFAULT.
     */
    public static final int TIME_SERIES_MODEL_RESAMPLED_PERIOD_SEC =  (int)TimeUnit.MINUTES.toSeconds(TIME_SERIES_MODEL_RESAMPLED_PERIOD_MIN);
    public static final int TIME_SERIES_MODEL_LEARNER_DAYS_DEFAULT = 32;

    // Mutexing parameters
    public static final long MUTEX_METRIC_LEARNER_JOB_EXPIRATION_MS = 3600000L;   // one hour
    public static final boolean REBULD_CONFIG_DEFAULT = true;
    public static final boolean STORE_MODELS_DEFAULT = true;
    public static final boolean PARAM_DEBUG_DEFAULT = true;
    public static final boolean BUILD_SNPM_DEFAULT = true;
    public static final int SNPM_LEARNER_DATA_PERIOD_IN_DAYS_DEFAULT = 7;
    public static final double SNPM_MIN_VALUE_THRESHOLD_DEFAULT = 0.0;

    public static final int LOCAL_LEVEL_VS_TRENDY_LOG_LIKELIHOOD_THRESHOLD_DEFAULT = 0;
    public static final double ANOMALY_SCORE_MIN_THRESHOLD_DEFAULT = 4.0;   // lower level for reporting anomaly score

    public static final double ANOMALOUS_SCORE_EPSILON = 0.01;
    public static final double ANOMALOUS_SCORE_CHANGE_EPSILON = 0.5;

    //------------------ The following used for model learning ----------------------------------
    public static final int LEARNER_INTERVAL_DAYS_DEFAULT = 2;
    public static final int MODEL_DEFAULT_EXPIRATION_TIME_DAYS = 14;
    /**
     * 14 days is 1,209,600,000 ms; toMillis returns a long, so this does not overflow an int.
     */
    public static final long MODEL_DEFAULT_EXPIRATION_TIME_MS = TimeUnit.DAYS.toMillis(MODEL_DEFAULT_EXPIRATION_TIME_DAYS);

    /**
     * A percentage on a 0 to 100 scale, not a fraction.
     */
    public static final double ROBUST_CENTRAL_PERCENTAGE_DEFAULT = 90;

    /**
     * Held on a log scale: exponentiating either value gives 100, so observation and state noise
     * start equal.
     */
    public static final double LOG_OBSERVATION_NOISE_VARIANCE_DEFAULT = 4.605170185988092;   // ln(100)
    public static final double LOG_STATE_NOISE_VARIANCE_DEFAULT = 4.605170185988092;         // ln(100)
    public static final double CHANGE_DETECTION_MAX_KALMAN_GAIN_DEFAULT = 0.25;                            // Maximum value of the Kalman gain
    public static final int CHANGE_DETECTION_TIMESCALE_MINUTES_DEFAULT = 15;                               // # of minutes to run change detection algorithm
    /**
     * 15 minutes gives 900 seconds.
     */
    public static final int CHANGE_DETECTION_TIMESCALE_SEC_DEFAULT = (int)TimeUnit.MINUTES.toSeconds(CHANGE_DETECTION_TIMESCALE_MINUTES_DEFAULT);
    public static final boolean USE_MEDIAN_VARIANCE_DEFAULT = true;
    public static final int WINDOW_SIZE_IN_MINUTES_DEFAULT = 30;
    public static final double MAX_WEIGHT_ALPHA_DEFAULT = 0.25;
    public static final double MIN_STD_JUMP_FRACTION_DEFAULT = 0.2;
    public static final boolean GET_UPPER_DEFAULT = true;

    public static final int BACKTEST_DAYS_DEFAULT = 7;

    // SNPM
    public static final int SNPM_PREFERRED_DYNAMIC_BIN_COUNT_DEFAULT = -1;
    public static final int SNPM_MINIMUM_DATA_COUNT_DEFAULT = 5000;
    public static final int SNPM_MAXIMUM_EXPECTED_OBS_INTERVAL_IN_SEC_DEFAULT = 120;

    // Histogram
    public static final int CRITICAL_LEVEL_DEFAULT = 9;

    // Overall calculator
    public static final int STATS_CALCULATOR_PREFERRED_BIN_COUNT_DEFAULT = 6;

    // dynamic threshold
    public static final boolean ERROR_SMOOTHING_DEFAULT = true;
    /**
     * 36.5 is a double literal, so this is floating division, about 0.0274; writing 1 / 36 would
     * give integer 0.
     */
    public static final double EWMA_ALPHA_DEFAULT = 1 / 36.5;
    public static final int BEGINNING_SMOOTHING_LENGTH_DEFAULT = 250;
    public static final int ERROR_BUFFER_MINUTES_DEFAULT = 30;
    /**
     * Stepping 19 values from 3.0 by 0.5 reaches 3.0 + 18 × 0.5 = 12.0; the start equals
     * CONTROL_FACTOR_DEFAULT.
     */
    public static final double CONTROL_FACTOR_SEARCH_START_DEFAULT = 3.0;
    public static final double CONTROL_FACTOR_SEARCH_INTERVAL_DEFAULT = 0.5;
    public static final int CONTROL_FACTOR_SEARCH_COUNT_DEFAULT = 19;
    public static final int ERROR_SEQUENCE_LIMIT_DEFAULT = 5;             // controls the number of error sequences we feed to the ML algorithm
    public final static int RAW_DURATION_IN_DAYS = 7;
    public static final int DYNAMIC_THRESHOLD_MINIMUM_DATA_COUNT_DEFAULT = 5000;
}
