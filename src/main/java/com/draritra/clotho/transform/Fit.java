/*
 * Describes a fit of an input transform, holding the candidate model classes, a fitter name and a
 * map of fitter parameters. Each of the three is meant to be set once, through withModel, using
 * and withParams, and each of these calls returns a new Fit. Parameters are checked at
 * construction against a name pattern and a list of allowed value classes. They are read back
 * through typed getParam overloads that convert values of other types.
 */
package com.draritra.clotho.transform;

import com.draritra.clotho.ClothoException;
import com.draritra.clotho.TimeRange;

import java.lang.reflect.Array;
import java.time.Duration;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * TODO: better construction and accessor handling (i.e. encapsulation)
 */
@SuppressWarnings("JavaDoc")
public class Fit implements Transform
	{
	/**
	 * A value passes if its class is assignable to one of these, so any Number subclass is
	 * allowed, but among lists only ArrayList and its subclasses and among arrays only String[].
	 */
	private final static Collection<Class<?>> PARAM_CLASSES = Arrays.asList(
		String.class,
		Number.class,
		Boolean.class,
		Instant.class,
		Duration.class,
		TimeRange.class,
		String[].class,
		ArrayList.class);

	/**
	 * Matches parameter names that are rejected: reserved names, or names containing
	 * characters other than word characters and dots.
	 */
	private static final Pattern PARAM_NAME_CHECKER = Pattern.compile("(input|ref|modelTypes|fitter|id|.*[^\\w.].*)");

	/** Input transform */
	private final Transform fInput;

	private final Collection<Class<?>> fModelTypes;
	private final String fFitter;
	private final Map<String, Object>  fParams;

	public Fit(final Transform input)
		{
		this(input, null, null, null);
		}

	Fit(final Transform input,
	        final Collection<Class<?>> modelTypes,
	        final String fitter,
	        final Map<String, ? extends Object> fitterParams)
		{
		assert input != null;

		fInput = input;
		// The collection is wrapped, not copied, so later changes to the caller's list remain
		// visible through getModelTypes.
		fModelTypes = modelTypes == null ? Collections.emptyList() : Collections.unmodifiableCollection(
			modelTypes);
		fFitter = fitter;
		fParams = getParams(fitterParams);
		}

	@SuppressWarnings("WeakerAccess")
	private Map<String, Object> getParams(final Map<String, ? extends Object> fitterParams)
		{
		if (fitterParams == null)
			return Collections.emptyMap();

		fitterParams.entrySet().forEach((e) -> validateParam(e.getKey(), e.getValue()));
		// The first invalid entry throws ClothoException; the returned map is a read-only view
		// over the caller's map.
		return Collections.unmodifiableMap(fitterParams);
		}

	private void validateParam(final String name, final Object value)
		{
		// matches() requires the whole name to fit the pattern, so "inputs" and "window.size" pass
		// while "input" and "a-b" are rejected.
		if (name == null || PARAM_NAME_CHECKER.matcher(name).matches())
			throw new ClothoException(String.format("invalid fitter parameter name: %s", name));

		if (value == null)
			throw new ClothoException(String.format("fitter parameters cannot be null: %s", name));

		if (PARAM_CLASSES.stream().filter(c -> c.isAssignableFrom(value.getClass())).findAny().isPresent())
			return;

		throw new ClothoException(String.format("invalid fitter parameter class: %s -> %s", name, value.getClass()));
		}

	public final Fit withModel(final Class<?>... modelTypes)
		{
		// These asserts run only with assertions enabled; without them, a second call replaces the
		// earlier setting.
		assert(fModelTypes.isEmpty()) : "models already specified";
		return new Fit(fInput, Arrays.asList(modelTypes), fFitter, fParams);
		}

	public final Fit using(final String fitter)
		{
		assert(fFitter == null) : "fitter already specified";
		return new Fit(fInput, fModelTypes, fitter, fParams);
		}

	public Fit withParams(final Map<String, ? extends Object> fitterParams)
		{
		// The new map is validated again through the constructor.
		assert(fParams.isEmpty()) : "params already specified";
		return new Fit(fInput, fModelTypes, fFitter, fitterParams);
		}

	/**
	 * @return the input transform
	 */
	public Transform getInput()
		{
		return fInput;
		}

	/**
	 * @return the fitter to use
	 */
	public String getFitter()
		{
		return fFitter;
		}

	/**
	 * @return the models to fit, colleciton may be empty, i.e. "any"
	 */
	public Collection<Class<?>> getModelTypes()
		{
		return fModelTypes;
		}

	/**
	 * @return the fitter parameters
	 */
	public Map<String, ?> getParams()
		{
		return fParams;
		}

	/**
	 * Gets the parameter from the parameters collection.
	 *
	 * @param name         name of the parameter
	 * @param defaultValue the value returned of the parameter is not present
	 * @param converter function for converting stray values to T
	 * @return {@code defaultValue} or the converted actual value
	 *
	 * @throws TransformException if the parameter value type conversion cannot proceed
	 */
	@SuppressWarnings("unchecked")
	private <T> T getParam(final String name, final T defaultValue, final Function<Object, T> converter)
		{
		// A missing key yields the default.
		final Object value = fParams.get(name);
		if (value == null)
			return defaultValue;

		try
			{
			// A stored value of the default's class is returned as is, and so is any value when
			// the default is null; otherwise the converter runs. For getParam("n", 5), a Double
			// 3.7 becomes 3 and the string "12" becomes 12. The string "abc" raises
			// NumberFormatException, which is caught as an IllegalArgumentException and rethrown
			// as TransformException.
			if (defaultValue == null || defaultValue.getClass().isAssignableFrom(value.getClass()))
				return (T) value;

			return converter.apply(value);
			}
		catch (ClassCastException | IllegalArgumentException | DateTimeParseException e)
			{
			throw new TransformException(
				String.format("unexpected parameter type or value: %s=%s is a %s, expected %s",
					name, value.toString(), value.getClass(), defaultValue.getClass()), e);
			}
		}

	@SuppressWarnings({"WeakerAccess", "UnusedReturnValue"})
	public int getParam(final String name, final int defaultValue)
		{
		return getParam(name, defaultValue,
		                v -> v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString()));
		}

	@SuppressWarnings("WeakerAccess")
	public double getParam(final String name, final double defaultValue)
		{
		return getParam(name, defaultValue,
		                v -> v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString()));
		}

	@SuppressWarnings("unused")
	public Duration getParam(final String name, final Duration defaultValue)
		{
		// A Duration value is returned directly, and text is parsed in ISO-8601 form such as
		// "PT15M"; a bad string raises DateTimeParseException, which becomes a TransformException.
		return getParam(name, defaultValue, v -> Duration.parse(v.toString()));
		}

	@SuppressWarnings("WeakerAccess")
	public String getParam(final String name, final String defaultValue)
		{
		return getParam(name, defaultValue, Object::toString);
		}

	@SuppressWarnings("unused")
	public String[] getArrayParam(final String name, final String[] defaultValue)
		{
		return getParam(name, defaultValue,
		                v ->
			                {
			                // An ArrayList such as [1, 2] becomes {"1", "2"}, a String[] was
			                // already returned by the class check in getParam, and a single value
			                // such as "x" becomes {"x"}.
			                if (v instanceof Collection)
				                return (String[]) ((Collection) v).stream().map(Object::toString).toArray(String[]::new);

			                if (v.getClass().isArray())
				                {
				                final int length = Array.getLength(v);
				                final String[] array = new String[length];
				                for (int i = 0; i < length; i++)
					                array[i] = String.valueOf(Array.get(v, i));

				                return array;
				                }

			                return new String[] {v.toString()};
			                });
		}

	@Override
	public String toString()
		{
		final StringBuilder builder = new StringBuilder();
		// Produces "Fit[f:ConstantValue]" for fitter "f" and one model class, and "Fit[]" when
		// neither is set.
		builder.append("Fit[");
		if (fFitter != null)
			builder.append(fFitter).append(":");
		if (!fModelTypes.isEmpty())
			builder.append(fModelTypes.stream().map(m -> m.getSimpleName()).collect(Collectors.joining(",")));
		builder.append("]");
		return builder.toString();
		}
	}
