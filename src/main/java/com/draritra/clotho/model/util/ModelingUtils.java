package com.draritra.clotho.model.util;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.data.DiscreteData;
import com.draritra.clotho.data.LikelihoodAware;
import com.draritra.clotho.model.AbstractModel;

import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class ModelingUtils {

	/**
	 * Gives the series of data only if all data objects are of the same series type
	 * @param data the collection of data you wish to test for same series (if any)
	 * @return return null if the collection of Data is not of the same type, or return
	 * the series that all data is reported in
	 */
	public static SeriesReference getSeries(Collection<? extends Data> data){
		SeriesReference last = null;
		for(Data datum : data){
			if(last == null){
				last = datum.getSeries();
				continue;
			}
			// The first datum sets the reference and any later mismatch returns null. An empty
			// collection also returns null.
			if(!last.equals(datum.getSeries())){
				return null;
			}
		}
		return last;

	}

	/**
	 * Take a collection of data and return a new collection of data the same series and period
	 * but with differenced values. If there are only one data point, then return a new data with a new instant
	 */
	public static Collection<? extends Data> differenceData(Collection<? extends Data> data) {
		Collection<Data> differencedData = new ArrayList<>();
		
		for(Data datum : data){
			if(datum.size() > 0){
				float[] values = datum.getValues();
				float[] differencedValues = new float[values.length - 1];
				
				int period = datum.getType().getPeriod();
				
				// loop through values
				for(int i = 1; i < values.length; i++){
					float currentValue = values[i];
					float prevValue = values[i - 1];
					if(Float.isNaN(currentValue) || Float.isNaN(prevValue)){
						differencedValues[i-1] = Float.NaN;
					}else{
						// The difference is a change per second. For example, 10 then 40 at period
						// 30 gives (40 - 10) / 30 = 1.0. A NaN on either side gives NaN.
						differencedValues[i-1] = (currentValue - prevValue) / period;
					}
				}
				
				TimeRange oldRange = datum.getRange();
				// The first value has no predecessor, so the start moves one period later. Only
				// the end is passed on.
				TimeRange newRange = new TimeRange(oldRange.getStart().plusSeconds(period), oldRange.getEnd());
				
				differencedData.add(new DiscreteData(null, datum.getLabel()+"differenced", period, differencedValues, newRange.getEnd()));
			}else{
				// An empty datum goes into the result as the same object.
				differencedData.add(datum);
			}
		}
		return differencedData;
	}
	
	
	/**
	 * Contains information about a collection of data
	 *
	 */
	public static class MetaData {
		private final int fNumDefinedValues;
		private final int fReferencePeriod;
		private final int fTotalValues;
		private final TimeRange fRange;

		/**
		 * Only to be made with a MetaData maker method
		 */
		private MetaData(int numDefinedValues, int referencePeriod, TimeRange range, int totalValues) {
			this.fNumDefinedValues = numDefinedValues;
			this.fReferencePeriod = referencePeriod;
			this.fTotalValues = totalValues;
			this.fRange = range;
		}

		/**
		 * Get the number of non-NaN data points in the data object input
		 * @return
		 */
		public int getNumDefinedValues() {
			return fNumDefinedValues;
		}

		/**
		 * Get the shortest period of time contained in the data object input
		 * @return
		 */
		public int getReferencePeriod() {
			return fReferencePeriod;
		}

		/**
		 * Gets the minimum time range that covers all data
		 * @return
		 */
		public TimeRange getRange() {
			return fRange;
		}

		/**
		 * Get the total number of values, NaNs included, of all collected data
		 * @return
		 */
		public int getTotalValues() {
			return fTotalValues;
		}
	}

	/**
	 * Gets general metadata from a collection of data points in a MetaData object
	 * @param data
	 * @return
	 */
	public static MetaData getMetaData(Collection<? extends Data> data){
		int definedValues = 0;
		int totalValues = 0;
		int referencePeriod = Integer.MAX_VALUE;
		TimeRange range = null;
		for (Data datum : data) {
			// The period is taken from every datum, empty ones too. It stays Integer.MAX_VALUE for
			// an empty collection.
			referencePeriod = Math.min(datum.getType().getPeriod(), referencePeriod);
			if(datum.size() > 0){
				// The range only widens over non-empty data and stays null if there is none.
				range = range == null ? datum.getRange() : range.union(datum.getRange());

				for(float v : datum.getValues()){
					if (!Float.isNaN(v)) {
						definedValues++;
					}
					totalValues++;
				}
			}
		}
		return new MetaData(definedValues, referencePeriod, range, totalValues);
	}
	
	/**
	 * finds the largest non-NaN value from a collection of data
	 * @param data
	 * @return NaN if there are no non-NaN values in the collection
	 */
	public static double max(Collection<? extends Data> data){
		return extremum(data, true);
	}

	/**
	 * finds the smallest non-NaN value from a collection of data
	 * @param data
	 * @return NaN if there are no non-NaN values in the collection
	 */
	public static double min(Collection<? extends Data> data){
		return extremum(data, false);
	}

	/**
	 * Calculates the auto correlation of a collection of Data points chartered by time (regarding the lag to be)
	 * @param data Must all be of same type of series
	 * @param lag must be non-negative integer; denotes number of samples between correlated signal
	 * @return NaN indicates invalid. A fraction on [-1, 1] 
	 */
	public static double autoCorrelation(Collection<? extends Data> data, int lag){
		double variance = variance(data);
		// Constant data gives zero variance, so NaN is returned instead of dividing.
		if (variance == 0) return Double.NaN;
		else return autoCovariance(data, lag) / variance(data);
	}

	/**
	 * Get auto covariance of data series regarding datetime indexes
	 * @param data
	 * @param lagTime must be non-negative integer
	 * @return NaN indicates invalid.
	 */
	public static double autoCovariance(Collection<? extends Data> data, int lagTime){
		// One mean over every defined value of every datum is used for all pairs.
		float mean = getMean(data);
		double total = 0;
		MetaData info = getMetaData(data);
		TimeRange range = info.getRange();
		int referencePeriod = info.getReferencePeriod();
		
		// Returning here means a collection with no non-empty data never reaches the null range
		// below.
		if (info.getNumDefinedValues() == 0) return Double.NaN;

		double[][] aggregatedData = FitterDataUtils.getSortedFitterData(data);

		// Slots run at referencePeriod steps across the whole range, NaNs included. For example,
		// 600 s at a 60 s period gives 10 steps.
		long timeDifference = range.getStart().until(range.getEnd(), ChronoUnit.SECONDS);
		long numValues = timeDifference/ referencePeriod;	//include NaNs
		// When the span divides evenly, both ends are sample slots. For example, 600 s at 60 s
		// gives 11 slots, while 630 s gives 10.
		if(timeDifference % referencePeriod == 0) numValues += 1; // add the last point in range in range has edges

		double[] filledInValues = new double[(int)numValues];
		Arrays.fill(filledInValues, Double.NaN);

		//fill in values
		int i = 0;
		for(int currentDataIndex = 0; currentDataIndex < aggregatedData[0].length; currentDataIndex++){
			double nextTime = (double) aggregatedData[0][currentDataIndex];
			double nextValue = aggregatedData[1][currentDataIndex];

			// Each sample time must equal i * referencePeriod for some slot at or after i,
			// otherwise i runs past filledInValues. Skipped slots stay NaN.
			while(nextTime != i * referencePeriod){
				filledInValues[i] = Double.NaN;
				i++;
			}
			filledInValues[i] = nextValue;
			i++;
		}
		
		int definedValuesCount = 0;
		// Slot i is paired with slot i + lagTime. For example, 11 slots at lag 2 give pairs (0,2)
		// through (8,10), 9 in all. Only pairs with both values defined are summed and counted.
		for(i = 0; (i < numValues - lagTime); i++){
			double currValue = filledInValues[i];
			double lagValue = filledInValues[i + lagTime];

			if(!Double.isNaN(currValue) && !Double.isNaN(lagValue)){
				total += (currValue - mean) * (lagValue - mean);
				definedValuesCount++;
			}
		}

		// The divisor is the number of defined pairs, not slots. If there are none, 0.0 / 0 gives
		// NaN.
		return total / definedValuesCount;
	}

	/**
	 * Get correlogram of the data series from lag 0 to maxLag.
	 * It should always have a hump at lag 0 with value 1
	 * @param data
	 * @param maxLag must be at least 0
	 * @return The correlogram of the data with ones at the corresponding lag times in the double array
	 * @throws IllegalArgumentException if maxLag is negative
	 */
	public static double[] correlogram(Collection<? extends Data> data, int maxLag){
		assertCheck(maxLag >= 0, "Lag Must Be Non-Negative");
		double[] autoCorrelations = new double[maxLag + 1];
		// Lag 0 is set to 1 without computing it, so even constant data shows 1 there while the
		// other lags are NaN.
		autoCorrelations[0] = 1;
		for(int lagTime = 1; lagTime <= maxLag; lagTime++){
			autoCorrelations[lagTime] = autoCorrelation(data, lagTime);
		}
		return autoCorrelations;
	}

	/**
	 * Convenience method to get the autoCovariance of lag 0    
	 * @param data
	 * @return
	 */
	public static double variance(Collection<? extends Data> data){
		return autoCovariance(data, 0);
	}
	
	/**
	 * 
	 * @param data
	 * @return standard deviation of data collection. (NaN if no non-NaN values) 
	 */
	public static double standardDeviation(Collection<? extends Data> data){
		return Math.sqrt(variance(data));
	}
	
	/**
	 * Gives mean of all Data in collection. If there are no non-NaN values, return NaN
	 * @param data
	 * @return
	 */
	public static float getMean(Collection<? extends Data> data) {
		int valueCount = 0;
		double total = 0;
		for(Data datum : data){
			if(data.size() > 0){
				for(float v : datum.getValues()){
					if(!Float.isNaN(v)){
						valueCount++;
						total += v;
					}
				}
			}
		}
		
		// With no defined values this is 0.0f / 0, which is NaN.
		return (float)total / valueCount;
	}
	/**
	 * Convenience method to get 
	 * @param data
	 * @param getMax {
	 * 		true -> maximum ; 
	 * 		false -> minimum}
	 * @return
	 */
	private static double extremum(Collection<? extends Data> data, boolean getMax) {
		float extremum = Float.NaN;
		for(Data datum : data){
			if(data.size() > 0){
				for(float v : datum.getValues()){
					if(!Float.isNaN(v)){
						if (getMax) {
							// The first defined value seeds the result, since Math.max and
							// Math.min return NaN when either argument is NaN.
							extremum = Float.isNaN(extremum) ? v : Math.max(extremum, v);
						} else {
							extremum = Float.isNaN(extremum) ? v : Math.min(extremum, v);
						}
					}
				}
			}
		}
		return extremum;
	}

	/**
	 * Gets Akaike Information Criterion
	 * @param model
	 * @param data
	 * @return
	 */
	public static double akaikeInformationCriterion(LikelihoodAware model, Collection<? extends Data> data) {
		float maxLikelihoodFunction = model.getLogLikelihood(data);
		int numParams = model.getNumParams();
		// This is 2k - 2 lnL. For example, k = 3 and lnL = -10 gives 26.
		return 2 * (numParams-maxLikelihoodFunction);
	}

	/**
	 * Gets Bayesian Information Criterion
	 * @param model
	 * @param data
	 * @return
	 */
	public static double baysianInformationCriterion(LikelihoodAware model, Collection<? extends Data> data) {
		float maxLikelihoodFunction = model.getLogLikelihood(data);
		int numModelParams = model.getNumParams();
		int numDataPoints = getMetaData(data).getNumDefinedValues();
		// This is k ln(n) - 2 lnL, where n counts only non-NaN values. With n = 0 the log is
		// -Infinity.
		return (Math.log(numDataPoints) * numModelParams) - (2 * maxLikelihoodFunction);
	}

	/**
	 * @assumes both information criterion are expressed with the same definitions
	 * @param minInfoCriterion must be the minimum information criterion value
	 * @param otherInfoCriterion
	 * @return
	 */
	public static double informationCriterionCompare(double minInfoCriterion, double otherInfoCriterion){
		assertCheck(minInfoCriterion <= otherInfoCriterion, "Information Criterion 1 must be the minimum value");
		// This gives a relative likelihood on (0, 1]. Equal values give 1, and a gap of 4 gives
		// e^-2, about 0.135.
		return Math.exp((minInfoCriterion - otherInfoCriterion) / 2);
	}

	/**
	 * Gets Small-Sample Akaike Information Criterion
	 * @param model
	 * @param data
	 * @return
	 */
	public static double akaikeInformationCriterionSmallSample(LikelihoodAware model, Collection<? extends Data> data) {
		double maxLogLikelihood = model.getLogLikelihood(data);
		int numModelParams = model.getNumParams();
		int sampleSize = getMetaData(data).getNumDefinedValues();

		// The correction term is 2k(k+1) / (n - k - 1). For example, n = 20 and k = 3 gives 24 /
		// 16 = 1.5. The 2.0 keeps this a double division, so n = k + 1 gives Infinity rather than
		// an exception.
		return (2 * numModelParams) - (2 * maxLogLikelihood) + 
				((2.0 * numModelParams * (numModelParams + 1)) 
						/ (sampleSize - numModelParams - 1));    	
	}
	
	/**
	 * Gets R^2 metric for an observed collection of data with respect to a model
	 * @param observedData
	 * @param model
	 * @return the metric. Should be within the range of (-inf, 1]
	 */
	public static double getRSquared(Collection<? extends Data> observedData, AbstractModel model){
		double explainedSumOfSquares = 0.0;
		double totalSumOfSquares = 0.0;
		double observedMean = getMean(observedData);
		double modelPeriod = model.getType().getPeriod();
		float[] predictedValues = model.getValues();
		MetaData info = getMetaData(observedData);
		// This is the span over the model period. For example, 3600 s at 60 s needs 61 predicted
		// values. It is -1 when no datum is non-empty, which always passes.
		int lastIndex = info.getRange() == null ? -1 : (int)(info.getRange().getSeconds() / modelPeriod);
		assertCheck(lastIndex <= predictedValues.length - 1, "Not enough values predicted by model");
		
		for(Data datum : observedData){
			if(observedData.size() > 0){
				for(Data.Entry nextVal : datum){
					double residual; //LHS Terms
					double error; // RHS Terms
					double observedValue = nextVal.getValue();
					if(!Double.isNaN(observedValue)){
						residual = observedValue - observedMean;
						// The predicted values start at the observed range's start, so the index
						// is the seconds from there divided by the model period.
						int index = (int) ((nextVal.getInstant().getEpochSecond() - info.getRange().getStart().getEpochSecond()) / modelPeriod);
						error = predictedValues[index] - observedValue;
						totalSumOfSquares += residual * residual;
						explainedSumOfSquares += error * error;
					}
				}
			}
		}
		// The result is 1 minus squared prediction errors over squared deviations from the mean.
		// If every defined value equals the mean, the divisor is 0.
		return 1 - explainedSumOfSquares / totalSumOfSquares;
	}

	/**
	 * 
	 * @param v a vector input
	 * @param k the kernel you want to transpose
	 * @return v^T*K or the dot product between v and k
	 * @throws IllegalArgumentException if vectors are of different lengths, vectors are empty
	 */
	public static double dotProduct(double[] v, double[] k){
		if(v.length != k.length) throw new IllegalArgumentException("Vector Dimension Mismatch");
		// A length mismatch is reported before emptiness.
		if(v.length == 0) throw new IllegalArgumentException("Vectors Cannot be Empty");
		double r = 0;
		for(int i = 0; i < v.length; i++){
			r += v[i]*k[i];
		}
		return r;
	}
	
	/**
	 * Helper method and assert call
	 * @param check
	 * @param message
	 */
	private static void assertCheck(Boolean check, String message) throws IllegalArgumentException{
		if(!check) throw new IllegalArgumentException(message);
	}

	/**
	 * Checks the inputs of the levinson recursion function
	 * @param matrix
	 * @param vector
	 */
	private static void levinsonRecursionChecks(double[][] matrix, double[] vector) throws IllegalArgumentException{
		//Matrix Check
		assertCheck(matrix.length > 0, "Matrix must be non-empty");
		// The first row's length sets the size that every later check compares against.
		assertCheck(matrix[0].length > 0, "Vector must be non-empty");

		int firstRowLen = matrix[0].length;

		// matrix uniform dimensions
		for(double[] row : matrix){
			assertCheck(row.length == firstRowLen, "Row Length Mistmatch");
		}

		// square matrix
		assertCheck(firstRowLen == matrix.length, "Non-Square Matrix");
		// matched dimensions
		assertCheck(vector.length == firstRowLen, "Matrix and Vector Dimension Mismatch");
		// no zero diagonal
		for(int i = 0; i < firstRowLen; i++) assertCheck(matrix[i][i] != 0.0, "Diagonal Must be Non-Zero");
		// toeplitz
		for(int i = 0; i < firstRowLen; i++){
			double val = matrix[0][i];
			// This walks the diagonals starting at row 0, column i, and at row i, column 0, and
			// every entry must equal matrix[0][i] or matrix[i][0] respectively.
			for(int k = 0; k < firstRowLen - i; k++){
				assertCheck(matrix[k][i+k] == val, "Matrix is Non-Toeplitz");
				assertCheck(matrix[i+k][k] == matrix[i][0], "Matrix is Non-Toeplitz");
			}
		}	
		// No NaN values
		for(int i = 0; i < firstRowLen; i++){
			for(int k = 0; k < firstRowLen; k++){
				assertCheck(!Double.isNaN(matrix[i][k]), "NaN Value Found in Matrix");
			}
			assertCheck(!Double.isNaN(vector[i]), "NaN Value Found in Vector");
		}
	}

	/**
	 * Solve the system of equations Ax= b for x where A is a toeplitz matrix
	 * @param matrix matrix A
	 * @param vector vector b
	 * @return = x
	 * @throws IllegalArgumentException if the input does checks performed in levinsonRecursionChecks()
	 */
	public static double[] levinsonRecursion(double[][] matrix, double[] vector) throws IllegalArgumentException{
		return levinsonRecursion(matrix, vector, true);
	}
	
	/**
	 * Solve the system of equations Ax= b for x where A is a toeplitz matrix
	 * @param matrix matrix A
	 * @param vector vector b
	 * @param checkInputs true -> exceptions will be thrown on the checks performed in levinsonRecursionChecks()
	 * @return = x
	 * @throws IllegalArgumentException if the input does not pass the checks performed in levinsonRecursionChecks()
	 */
	public static double[] levinsonRecursion(double[][] matrix, double[] vector, boolean checkInputs) throws IllegalArgumentException{
		if(checkInputs) levinsonRecursionChecks(matrix, vector);
		double[] solution = new double[vector.length];
		double[] prevBackwardVector = new double[vector.length];
		double[] prevForwardVector = new double[vector.length];
		double[] currentBackwardVector = new double[vector.length];
		double[] currentForwardVector = new double[vector.length];

		// Start from the 1x1 system, where the forward and backward vectors are both 1 / a00.
		double temp = 1/matrix[0][0];
		solution[0] = vector[0] * temp;
		prevBackwardVector[0] = temp;
		prevForwardVector[0] = temp;

		for(int n = 1; n < vector.length; n++){
			double forwardVectorError = 0;
			double backwardVectorError = 0;
			double coeff = vector[n];

			for(int i = 0; i < n; i++){
				// The forward error reads the first column and the backward error reads the first
				// row, so the two diagonals need not match.
				forwardVectorError += prevForwardVector[i] * matrix[n-i][0];
				backwardVectorError += prevBackwardVector[i] * matrix[0][i+1];
				// coeff is the residual of b[n] against row n and the current solution.
				coeff = coeff - (solution[i] * matrix[n][i]); 
			}
			// The input checks do not exclude this being 0.
			double denom = 1-(backwardVectorError*forwardVectorError);
			currentForwardVector[0] = prevForwardVector[0]/ denom;
			currentBackwardVector[0] = (-backwardVectorError*prevForwardVector[0])/denom;
			solution[0] = solution[0] + (coeff * currentBackwardVector[0]);
			
			currentForwardVector[n] = (-forwardVectorError*prevBackwardVector[n-1])/denom;
			currentBackwardVector[n] = prevBackwardVector[n-1]/denom;
			solution[n] = solution[n] + (coeff * currentBackwardVector[n]);
			
			for(int i = 1; i <= n-1; i++){
				currentForwardVector[i] = (prevForwardVector[i] - (forwardVectorError*prevBackwardVector[i-1]))/ denom;
				currentBackwardVector[i] = ((prevBackwardVector[i-1])-(backwardVectorError*prevForwardVector[i]))/denom;
				solution[i] = solution[i] + (coeff * currentBackwardVector[i]);
				// prev[i-1] is overwritten only after step i has read prev[i-1] and prev[i].
				// Updating it earlier would mix in new values.
				prevBackwardVector[i-1] = currentBackwardVector[i-1];
				prevForwardVector[i-1] = currentForwardVector[i-1];
			}

			// For n = 1 the loop above does not run, so these lines do the whole copy.
			prevBackwardVector[n-1] = currentBackwardVector[n-1];
			prevForwardVector[n-1] = currentForwardVector[n-1];
			prevBackwardVector[n] = currentBackwardVector[n];
			prevForwardVector[n] = currentForwardVector[n];
		}
		return solution;
	}

	/**
	 * Q statistic from a sample size and sample autocorrelations
	 * @param sampleSize
	 * @param sampleAutocorrelations max lag = corr.length - 1
	 * @return 
	 * @throws IllegalArgumentException if any correlations are not in the range [-1, 1], 
	 * or sampleSize is negative, or sampleSize <= corr.length
	 */

	public static double ljungBoxStatistic(int sampleSize, float[] sampleAutocorrelations){
		for(float corr : sampleAutocorrelations){
			assertCheck(corr >= -1 && corr <= 1, "Correlation just be in [-1, 1]");
		}
		assertCheck(sampleSize >= 0, "Sample size must be non-negative");
		// Keeping length below sampleSize makes every divisor sampleSize - k at least 1.
		assertCheck(sampleAutocorrelations.length < sampleSize, "Autocorrelations must be smaller than sample size");
		if (sampleAutocorrelations.length > 0)
			assertCheck(sampleAutocorrelations[0] == 1, "Unexpected non-unity autocorrelation of lag 0");
		double sum = 0.0;
		for(int k = 1; k < sampleAutocorrelations.length; k++){
			// Lag k is divided by sampleSize - k, skipping lag 0. For example, n = 10 and r = [1, 0.5]
			// gives 0.25/9 ≈ 0.02778, and times 120 that is about 3.333.
			sum += (sampleAutocorrelations[k]*sampleAutocorrelations[k])/(sampleSize - k);
		}
		return (double) sampleSize * (sampleSize + 2) * sum;

	}
}
