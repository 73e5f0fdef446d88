/*
 * Names the distribution shapes a rating can take, from normal through short and one-sided long
 * tails to bimodal.
 */
package com.draritra.clotho.itom.analytics.common.stats.normality;

public enum DistributionRating {
    UNKNOWN, VERY_NORMAL, NORMAL, SHORT_TAIL, 
    SOMEWHAT_LONG_TAIL, SUPER_LONG_TAIL_LEFT, VERY_LONG_TAIL_LEFT, LONG_TAIL_LEFT,
    SUPER_LONG_TAIL_RIGHT, VERY_LONG_TAIL_RIGHT, LONG_TAIL_RIGHT, BIMODAL
}
