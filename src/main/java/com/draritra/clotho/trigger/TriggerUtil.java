package com.draritra.clotho.trigger;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public abstract class TriggerUtil
{
    /**
     * Compares 2 triggers in their various attributes and returns true if they match, otherwise false.
     * Used to check if a trigger has changed.  Date created/updated are not used in the comparison.
     * 
     * @param trigger1
     * @param trigger2
     * @return true if all attributes of the triggers match, otherwise false
     */
    public static boolean isTriggerEquivalent(Trigger trigger1, Trigger trigger2) {
        // Two nulls are equivalent; exactly one null is not.
        if (trigger1 == null)
            return (trigger2 == null);
        else if (trigger2 == null)
            return false;

        // trigger1's dimension name must be non-null.
        if (!trigger1.getDimensionName().equals(trigger2.getDimensionName()))
            return false;
            
        // Requires the exact same class, so a subclass never matches its parent. This also makes
        // the casts below safe.
        if (!trigger1.getClass().equals(trigger2.getClass()))
            return false;
        
        if (trigger1 instanceof BandTrigger)
            return isBandTriggerEquivalent((BandTrigger)trigger1, (BandTrigger)trigger2);
        else if (trigger1 instanceof LinearPredictorTrigger)
            return isLinearPredictorTriggerEquivalent((LinearPredictorTrigger)trigger1, (LinearPredictorTrigger)trigger2);
        else if (trigger1 instanceof GapTrigger)
        {
            // Gap triggers are compared on dimension name and levels only.
            return isTriggerLevelEquivalent(trigger1, trigger2);
        }
            
        // Any other Trigger type is never equivalent, even when both arguments are the same
        // instance.
        return false;
    }
    
    /**
     * Compares 2 band triggers in their various attributes and returns true if they match, otherwise false.
     * Used to check if a trigger has changed.  Date created/updated are not used in the comparison.
     * 
     * @param band1
     * @param band2
     * @return true if all attributes of the triggers match, otherwise false
     */
    private static boolean isBandTriggerEquivalent(BandTrigger band1, BandTrigger band2) {
        // Null-safe aggregator comparison: two nulls match.
        if (band1.getAggregator() == null) {
            if (band2.getAggregator() != null)
                return false;
        } else if (!band1.getAggregator().equals(band2.getAggregator()))
            return false;
        
        if (!isTriggerWindowEquivalent(band1.getWindow(), band2.getWindow()))
            return false;

        return isTriggerLevelEquivalent(band1, band2);
    }
    
    /**
     * Compares 2 linear predictor triggers in their various attributes and returns true if they match, otherwise false.
     * Used to check if a trigger has changed.  Date created/updated are not used in the comparison.
     * 
     * @param linear1
     * @param linear2
     * @return true if all attributes of the triggers match, otherwise false
     */
    private static boolean isLinearPredictorTriggerEquivalent(LinearPredictorTrigger linear1, LinearPredictorTrigger linear2) {
        // Compared with != and no tolerance.
        if (linear1.getConfidence() != linear2.getConfidence())
            return false;
        
        if (linear1.getExpectedSlopePositive() != linear2.getExpectedSlopePositive())
            return false;
        
        if (linear1.getThreshold() != linear2.getThreshold())
            return false;

        if (!isTriggerWindowEquivalent(linear1.getWindow(), linear2.getWindow()))
            return false;

        return isTriggerLevelEquivalent(linear1, linear2);
    }
    
    /**
     * Null-safe Duration equality: two null windows match.
     */
    private static boolean isTriggerWindowEquivalent(Duration window1, Duration window2) {
        if (window1 == null) { 
            if (window2 != null)
                return false;
        } else if (!window1.equals(window2))
            return false;
        
        return true;
    }

    /**
     * Compares 2 triggers levels arrays and returns true if they match ignoring order, otherwise false.
     * Used to determine if a trigger has changed.  Date created/updated are not used in the comparison.
     * 
     * @param trigger1
     * @param trigger2
     * @return true if the trigger levels of the triggers match, otherwise false
     */
    private static boolean isTriggerLevelEquivalent(Trigger trigger1, Trigger trigger2) {
        // Match each trigger1 level to a distinct trigger2 level; any trigger2 level left unmatched means a difference.
        List<TriggerLevel> levels = new ArrayList<>(trigger2.getLevels());
        // Multiset matching: each trigger1 level consumes one equivalent trigger2 level, so
        // duplicates must occur equally often. Example: [A, A, B] against [A, B, B] fails on the
        // second A.
        for (TriggerLevel original : trigger1.getLevels()) {
            boolean bFound = false;
            for (int i = 0; i < levels.size(); i++) {
                TriggerLevel level = levels.get(i);
                if (isTriggerLevelEquivalent(original, level)) {
                    // Removal stops one level from satisfying two duplicates. The break is needed
                    // because indices shift after remove().
                    levels.remove(i);
                    bFound = true;
                    break;
                }
            }

            if (!bFound)
                return false;
        }

        // Leftover levels mean trigger2 has extras.
        if (levels.size() > 0)
            return false;
        
        return true;
    }
    
    /**
     * Compares 2 trigger level objects in their various attributes and returns true if they match, otherwise false.
     * Used to determine if a trigger level has changed.  Date created/updated are not used in the comparison.
     * 
     * @param level1
     * @param level2
     * @return true if all attributes of the trigger levels match, otherwise false
     */
    private static boolean isTriggerLevelEquivalent(TriggerLevel level1, TriggerLevel level2)
    {
        if (level1 == null)
            return (level2 == null);
        else if (level2 == null)
            return false;
        
        if (level1.getLevel() != level2.getLevel())
            return false;
        
        // getTolerance() and getFunction() must be non-null on both levels.
        if (level1.getTolerance().getValue() != level2.getTolerance().getValue())
            return false;

        TriggerFunctionBand[] original = level1.getFunction().getBands();
        TriggerFunctionBand[] current = level2.getFunction().getBands();
        if (original.length != current.length)
            return false;

        // Bands are compared by position, unlike levels, so the same bands in a different order,
        // or nulls in different slots, are not equivalent.
        for (int i = 0; i < original.length; i++) {
            if (original[i] == null) {
                if (current[i] != null)
                    return false;
            } else {
                if (current[i] == null)
                    return false;
                
                if (original[i].getTarget() != current[i].getTarget())
                    return false;
                
                // The operator is an enum (it is switched on below), so != is a value comparison.
                if (original[i].getOperator() != current[i].getOperator())
                    return false;
            }
        }
        
        return true;
    }
    
    /**
     * Evaluates if the current value meets the Trigger Function criteria.
     * Match logic uses comparisons as follows: value (+/- delta) {@link TriggerFunctionOperator} target, and requires a match of all non-null bands.
     * 
     * @param triggerFunction
     * @param value the value to compare to the trigger function values
     * @param delta the range of acceptable values to qualify as a match
     * @return true if the current value was a match to the function, false if not
     */
    public static boolean valueMatch(TriggerFunction triggerFunction, float value, float delta) {
        // Null bands are skipped. An empty or all-null band array matches any value.
        for (TriggerFunctionBand band : triggerFunction.getBands()) {
            if (band == null)
                continue;
            
            if (!valueMatches(band, value, delta))
                return false;
        }

        // All bands matched..so, consider the point a match
        return true;
    }

    /**
     * Evaluates if the current value meets the band criteria.
     * Match logic uses comparisons as follows: value (+/- delta) {@link TriggerFunctionOperator} target
     * 
     * @param band the band of trigger function values the current value is compared against
     * @param value the value to compare to the band
     * @param delta the range of acceptable values to qualify as a match
     * @return true if the current value matched the band, false otherwise
     */
    private static boolean valueMatches(TriggerFunctionBand band, float value, float delta) {
        if (!valueMatches(band.getOperator(), band.getTarget(), value, delta))
            return false;
        
        return true;
    }

    /**
     * Evaluates if the current value meets the Trigger Function criteria, with band targets scaled by the aggregator value.
     * Match logic uses comparisons as follows: value (+/- delta) {@link TriggerFunctionOperator} aggregatorValue * target, and requires a match of all non-null bands.
     * 
     * @param triggerFunction
     * @param aggregatorValue
     * @param currentValue the value to compare to the trigger function values
     * @param delta the range of acceptable values to qualify as a match
     * @return true if the current value was a match to the function, false if not
     */
    public static boolean valueMatch(TriggerFunction triggerFunction, float aggregatorValue, float currentValue, float delta)
    {
        // Null bands are skipped. An empty or all-null band array matches any value.
        for (TriggerFunctionBand band : triggerFunction.getBands()) {
            if (band == null)
                continue;
            
            if (!valueMatches(band, aggregatorValue, currentValue, delta))
                return false;
        }

        // All bands matched..so, consider the point a match
        return true;
    }

    /**
     * Evaluates if the current value meets the band criteria.
     * Match logic uses comparisons as follows: currentValue (+/- delta) {@link TriggerFunctionOperator} aggregatorValue * target
     * 
     * @param band the band of trigger function values the current value is compared against
     * @param aggregatorValue the factor the band target is multiplied by
     * @param currentValue the value to compare to the band
     * @param delta the range of acceptable values to qualify as a match
     * @return true if the current value matched the band, false otherwise
     */
    private static boolean valueMatches(TriggerFunctionBand band, float aggregatorValue, float currentValue, float delta)
    {
        // The target is scaled before comparing. Example: aggregatorValue 10 and target 1.5
        // compare against 15.
        if (!valueMatches(band.getOperator(), aggregatorValue * band.getTarget(), currentValue, delta))
            return false;
        else
            return true;
    }

    /**
     * Compares operator to values and returns true if a match, otherwise false
     */
    private static boolean valueMatches(TriggerFunctionOperator operator, float target, float value, float delta)
    {
        // |delta| always shifts the value toward passing, so the sign of delta never matters.
        // Example: MORE, target 10, value 9, delta -2 gives 11 > 10, a match. Any other operator
        // never matches, and a null operator throws NullPointerException.
        switch (operator) {
        case MORE:                    return ( (value + Math.abs(delta)) > target);
        case MOREOREQUALS:            return ( (value + Math.abs(delta)) >= target);
        case LESS:                    return ( (value - Math.abs(delta)) < target);
        case LESSOREQUALS:            return ( (value - Math.abs(delta)) <= target);
        default:                    return false;
        }
    }
}
