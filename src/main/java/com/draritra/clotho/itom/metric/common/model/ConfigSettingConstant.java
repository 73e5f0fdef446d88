/*
 * Collects string literals shared across the metric code: fitter names, setting keys, class-type
 * labels, data-set prefixes and dotted parameter-group suffixes. It also has four nested enums
 * that each map VERSION_n constants to short codes such as "V0". Nothing here reads, checks or
 * combines these strings. Every String field is static final with a literal initializer, so it is
 * a compile-time constant that javac copies into each class using it; a changed value reaches
 * those classes only when they are recompiled.
 */
package com.draritra.clotho.itom.metric.common.model;

/**
 * Declares no constructor, so Java supplies a public no-argument one; an instance can be created
 * but carries no state, as every member is static.
 */
public class ConfigSettingConstant {

    //----------- fitters-------------
    public static final String ITOM_FITTER_NAME = "itom";
    /**
     * The fitter names mix spellings: snake_case ("kalman_comparison"), camelCase
     * ("kalmanFilterBounds") and a short form ("obsInterval") for the stats calculator. Match the
     * exact literal rather than deriving it from the constant name.
     */
    public static final String BACKTEST_FITTER_NAME = "backtest";
    public static final String KALMAN_COMPARISON_FITTER_NAME = "kalman_comparison";
    public static final String KALMAN_FILTER_BOUNDS_FITTER_NAME = "kalmanFilterBounds";
    public static final String KALMAN_FILTER_FITTER_NAME = "kalman_filter_model";
    public static final String STATS_CALCULATOR_FITTER_NAME = "obsInterval";
    public static final String SNPM_FITTER_NAME = "snpm";
    public static final String COMBINED_FITTER_NAME = "combined";

    //----------- time series params -------------
    public static final String OBSERVATION_INTERVAL_SECONDS = "observation_interval_seconds";
    public static final String ROBUST_CENTRAL_PERCENTAGE = "robust_central_percentage";
    public static final String MODEL_BUILDING_FAILED_PREFIX = "model_building_failed";

    //-----------model params------------------
    // semi automated external parameters -controls for diagnosis accuracy
    public static final String CONTROL_FACTOR = "control_factor";
    /**
     * AnomalyConstants declares a _DEFAULT constant with the same stem for many keys here, for
     * example WEEKLY_VS_DAILY_LOG_LIKELIHOOD_THRESHOLD_DEFAULT = 200 for this key; nothing in
     * either class ties the pair together, so changing one leaves the other as it was.
     */
    public static final String WEEKLY_VS_DAILY_LOG_LIKELIHOOD_THRESHOLD = "weekly_vs_daily_log_likelihood_threshold";
    public static final String DAILY_VS_NOISY_LOG_LIKELIHOOD_THRESHOLD = "daily_vs_noisy_log_likelihood_threshold";
    public static final String WEEKLY_VS_NOISY_LOG_LIKELIHOOD_THRESHOLD = "weekly_vs_noisy_log_likelihood_treshold";
    public static final String TRENDY_VS_NOISY_LOG_LIKELIHOOD_THRESHOLD = "trendy_vs_noisy_log_likelihood_threshold";
    public static final String LINEAR_SEASONALITY_LOG_LIKELIHOOD_THRESHOLD = "linear_seasonality_log_likelihood_threshold";

    // seasonal time scales
    public static final String SEASONAL_LOESS_WIDTH_IN_HOURS = "seasonal_loess_width_in_hours";

    // robust decomposition parameters
    public static final String ROBUST_MIN_PERIODS = "robust_min_periods";
    public static final String ROBUSTNESS = "robustness";

    // parameters for deciding whether counts are high enough for multinomial modeling
    public static final String CORRUPT_DATA_COUNT_THRESHOLD = "corrupt_data_count_threshold";
    public static final String MULTINOMIAL_COUNT_THRESHOLD = "multinomial_count_threshold";

    // default period for model building
    public static final String WEEKLY_MODEL_MIN_DAYS = "weekly_model_min_days";
    public static final String DAILY_MODEL_MIN_DAYS = "daily_model_min_days";

    public static final String SPARSE_GAP_FRACTION_THRESHOLD = "sparse_gap_fraction_threshold";
    public static final String TINY_VARIABILITY_THRESHOLD = "tiny_variability_threshold";
    public static final String LOW_VARIABILITY_THRESHOLD = "low_variability_threshold";
    public static final String MID_FREQ_POWER_THRESHOLD = "mid_freq_power_threshold";
    public static final String LOW_FREQ_POWER_THRESHOLD = "low_freq_power_threshold";
    public static final String LINEAR_ACCUMULATOR_THRESHOLD = "linear_accumulator_threshold";
    public static final String NON_ZERO_DIFF_THRESHOLD = "non_zero_diff_threshold";

    // weekly periodicity limits
    public static final String WEEKLY_PEAK_HI_LIMIT = "weekly_peak_hi_limit";
    public static final String WEEKLY_PEAK_LO_LIMIT = "weekly_peak_lo_limit";


    public static final String LEARNER_EXCLUSION_WINDOW = "learner_exclusion_window"; // no model update if data within this window has anomalies
    public static final String CI_SYS_ID = "ci_sys_id";

    public static final String MODEL_QUALITY_THRESHOLD = "model_quality_threshold";
    public static final String DIST_TYPE_SCORE = "dist_type_score";

    /**
     * These four are label values, not setting names, and two of them use a hyphen
     * ("static-centered", "static-skewed") where the keys use underscores, so a string comparison
     * must keep the hyphen.
     */
    public static final String STATIC_CLASS_TYPE = "static";
    public static final String STATIC_CENTERED_CLASS_TYPE = "static-centered";
    public static final String STATIC_SKEWED_CLASS_TYPE = "static-skewed";
    public static final String OTHER_CLASS_TYPE = "other";

    public static final String METRIC_CLASS_TYPE = "metric_class_type";
    public static final String METRIC_LOWER_BOUND = "metric_lower_bound";
    public static final String METRIC_UPPER_BOUND = "metric_upper_bound";

    public static final String METRIC_MAX_LOWER_BOUND = "metric_max_lower_bound";
    public static final String METRIC_MIN_UPPER_BOUND = "metric_min_upper_bound";
    public static final String LOWER_WIDTH_OVERRIDE = "lower_width_override";
    public static final String UPPER_WIDTH_OVERRIDE = "upper_width_override";

    public static final String UPPER_BOUND_DELTA = "upper_bound_delta";
    public static final String LOWER_BOUND_DELTA = "lower_bound_delta";
    public static final String UPPER_BOUND_ALERT_TIME = "upper_bound_alert_time";
    public static final String LOWER_BOUND_ALERT_TIME = "lower_bound_alert_time";

    public static final String CRITICAL_LEVEL = "critical_level";
    public static final String OBSERVATION_INTERVAL_LEARNER_DAYS = "observation_interval_learner_days";

    //----------------PREFIXES-----------------
    public static final String RAW_DATA = "raw";
    /**
     * The combined forms begin with "combined_", so "combined_raw" does not start with RAW_DATA's
     * "raw"; a startsWith test against RAW_DATA or RESAMPLED_DATA alone misses the combined data
     * sets.
     */
    public static final String RESAMPLED_DATA = "resampled";
    public static final String COMBINED_RAW_DATA = "combined_raw";
    public static final String COMBINED_RESAMPLED_DATA = "combined_resampled";


    /**
     * Each constant's name differs from its code: VERSION_1.name() is "VERSION_1" while
     * getVersion() returns "V1", so ItomFitterVersion.valueOf("V1") throws
     * IllegalArgumentException. To go from a code to a constant, loop over values() and compare
     * getVersion(). Declaration order fixes ordinal() and compareTo, with VERSION_0 lowest and
     * VERSION_2 highest.
     */
    public enum ItomFitterVersion {
        VERSION_0("V0"),    // original version
        VERSION_1("V1"),
        VERSION_2("V2");

        /**
         * Not declared final, but only the constructor assigns it and no setter exists, so each
         * constant keeps the code it was built with.
         */
        private String fVersion;

        private ItomFitterVersion(String version) {
            this.fVersion = version;
        }

        public String getVersion() {
            return fVersion;
        }
    }

    /**
     * Same shape as ItomFitterVersion with one constant, so values() has length one and "V0" is
     * the only code getVersion can return.
     */
    public enum StationaryNonParametricModelFitterVersion {
        VERSION_0("V0");

        private String fVersion;

        private StationaryNonParametricModelFitterVersion(String version) {
            this.fVersion = version;
        }

        public String getVersion() {
            return fVersion;
        }
    }

    public enum KalmanFilterModelFitterVersion {
        VERSION_0("V0"),
        VERSION_1("V1");

        private String fVersion;

        private KalmanFilterModelFitterVersion(String version) {
            this.fVersion = version;
        }

        public String getVersion() {
            return fVersion;
        }
    }

    /**
     * Like KalmanFilterModelFitterVersion, maps VERSION_0 to "V0" and VERSION_1 to "V1"; valueOf
     * accepts only the enum names, not these codes.
     */
    public enum StatsCalculatorVersion {
        VERSION_0("V0"),
        VERSION_1("V1");

        private String fVersion;

        private StatsCalculatorVersion(String version) {
            this.fVersion = version;
        }

        public String getVersion() {
            return fVersion;
        }
    }

    /**
     * Every PARAM_ value starts with a dot, and the four _PREFIX values also end with an
     * underscore. Appending PARAM_CI_PREFIX and "42" to "base" gives "base.ci_42", while appending
     * PARAM_GROUP_GLOBALS gives "base.globals".
     */
    public static final String PARAM_GROUP_GLOBALS = ".globals";
    public static final String PARAM_GROUP_VERSION = ".version";
    public static final String PARAM_DEBUG = ".debug";
    public static final String PARAM_CLASS_PREFIX = ".class_";
    public static final String PARAM_SERIES_PREFIX = ".series_";
    public static final String PARAM_CI_PREFIX = ".ci_";
    public static final String PARAM_RESOURCE_PREFIX = ".resource_";
    public static final String PARAM_METRIC_CLASS = ".metric_class";

    /**
     * The matching AnomalyConstants defaults for these two keys are both 4.605170185988092, which
     * is ln(100), so exponentiating the default gives 100.
     */
    public static final String LOG_OBSERVATION_NOISE_VARIANCE = "log_observation_noise_variance";
    public static final String LOG_STATE_NOISE_VARIANCE = "log_state_noise_variance";
    public static final String KALMAN_FILTER_MODEL_TYPE = "kalman_filter_model_type";
    /**
     * The key text ends in "_seconds", not "_in_seconds" as the constant name reads; the matching
     * AnomalyConstants default is 15 minutes, which is 900 seconds.
     */
    public static final String CHANGE_DETECTION_TIMESCALE_IN_SECONDS = "change_detection_timescale_seconds";
    public static final String CHANGE_DETECTION_MAX_KALMAN_GAIN = "change_detection_max_kalman_gain";
    public static final String USE_MEDIAN_VARIANCE = "use_median_variance";
    public static final String WINDOW_SIZE_IN_MINUTES = "window_size_in_minutes";
    public static final String MAX_WEIGHT_ALPHA = "max_weight_alpha";
    public static final String MIN_STD_JUMP_FRACTION = "min_std_jump_fraction";

    /**
     * These keys use dotted names such as "metric_learner.model.default.expiration.days" instead
     * of the flat snake_case above, and MODEL_LEARNER_BATCH_SIZE starts with "sa_metric." rather
     * than "metric_learner."; lookups must keep the dots.
     */
    public static final String MODEL_LEARNER_BATCH_SIZE = "sa_metric.learner.batch_size";
    public static final String LEARNER_MODEL_DEFAULT_EXPIRATION_IN_DAYS = "metric_learner.model.default.expiration.days";
    public static final String METRIC_NAME_TO_ID_CACHE_SIZE = "metric_name.cache.size";
    public static final String LEARNER_DATA_PERIOD_END_TIME_EXCLUSION_IN_HOURS = "metric_learner.data.period.end.time.in.hours";
    public static final String LEARNER_SAMPLING_PERIOD_IN_SECS = "metric_learner.sampling.period.secs";
    public static final String MUTEX_METRIC_LEARNER_JOB = "mutex_time_series_learner_job";

    public static final String LOCAL_LEVEL_KALMAN_FILTER_MODEL = "local_level_kalman_filter_model";
    public static final String TIME_SERIES_MODEL_PARAMS = "time_series_model_params";
    public static final String KALMAN_FILTER_MODEL_PARAMS = "kalman_filter_model_params";
    public static final String STATIONARY_MODEL_PARAMS = "stationary_model_params";

    public static final String CURRENT_TIME = "current_time";
    /**
     * Shares the dotted "metric_learner." form, while SNPM_LEARNER_DATA_PERIOD_IN_DAYS is a
     * separate flat key, so the two periods are set independently.
     */
    public static final String LEARNER_DATA_PERIOD_IN_DAYS = "metric_learner.data.period.days";
    public static final String BACKTEST_DAYS = "backtest_days";

    public static final String COMPARISON_TIME_SERIES_TRENDY_MODEL = "comparison_time_series_trendy_model";
    public static final String COMPARISON_LOCAL_LEVEL_KALMAN_MODEL = "comparison_local_level_kalman_model";

    // for SNPM
    public static final String PREFERRED_DYNAMIC_BIN_COUNT = "preferred_dynamic_bin_count";

    public static final String SNPM_MINIMUM_DATA_COUNT = "snpm_minimum_data_count";
    public static final String SNPM_MAX_OBSERVATION_INTERVAL_IN_SECS = "snpm_max_observation_interval_in_secs";
    public static final String SNPM_LEARNER_DATA_PERIOD_IN_DAYS = "snpm_learner_data_period_in_days";
    public static final String SNPM_LEARNER_JOB_MUTEX = "snpm_learner_job_mutex";
    public static final String SNPM_LEANRER_SAMPLING_PERIOD_IN_SECS = "snpm_learner_sampling_period_in_secs";
    public static final String SNPM_MIN_VALUE_THRESHOLD = "snpm_min_value_threshold";
    public static final String BUILD_SNPM_MODEL = "build_snpm_model";

    //Histogram
    public static final String TIME_SERIES_MODEL = "time_series_model";

    // overall calculator
    public static final String STATS_CALCULATOR_PREFERRED_BIN_COUNT = "stats_calculator_preferred_bin_count";

    // dynamic threshold
    public static final String ERROR_SMOOTHING = "dynamic_threshold_error_smoothing";
    /**
     * The only key in this group without the "dynamic_threshold_" prefix; its AnomalyConstants
     * default, 1 / 36.5, is about 0.0274.
     */
    public static final String EWMA_ALPHA = "ewma_alpha";
    public static final String BEGINNING_SMOOTHING_LENGTH = "dynamic_threshold_beginning_smoothing_length";
    public static final String ERROR_BUFFER_MINUTES = "dynamic_threshold_error_buffer_minutes";
    /**
     * Taken as start, step and count, the AnomalyConstants defaults 3.0, 0.5 and 19 run from 3.0
     * to 3.0 + 18 × 0.5 = 12.0.
     */
    public static final String CONTROL_FACTOR_SEARCH_START = "dynamic_threshold_search_start";
    public static final String CONTROL_FACTOR_SEARCH_INTERVAL = "dynamic_threshold_search_interval";
    public static final String CONTROL_FACTOR_SEARCH_COUNT = "dynamic_threshold_search_count";
    public static final String ERROR_SEQUENCE_LIMIT = "dynamic_threshold_error_sequence_limit";
    public static final String DYNAMIC_THRESHOLD_MINIMUM_DATA_COUNT = "dynamic_threshold_minimum_data_count";
}
