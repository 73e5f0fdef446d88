/*
 * Base for reflective JSON adapters that write an object's fields as properties and rebuild it
 * through an annotated constructor. Serialization walks the runtime class hierarchy, renaming each
 * field by dropping its leading f. Deserialization picks a non-private constructor whose Param
 * names cover the JSON properties exactly, decodes each property to its parameter type and invokes
 * it. Subclasses use getShortName and getClass as a pair to store and resolve the concrete class.
 */
package com.draritra.clotho.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

abstract class AnnotatedTypeAdapter<T> implements JsonSerializer<T>, JsonDeserializer<T> {

	protected boolean isSerializable(Field field) {
		int modifiers = field.getModifiers();
		return (!field.isSynthetic() &&
				!Modifier.isStatic(modifiers) &&
				!Modifier.isTransient(modifiers));
	}

	protected String getFieldName(Field field) {
		String name = field.getName();
		// Drops the prefix and lowercases the next letter: fSeriesId becomes seriesId.
		assert (name.matches("^f[A-Z][A-Za-z]+")) : "field names must follow glide convention: " + name;
		StringBuilder property = new StringBuilder();
		property.append(name.substring(1, 2).toLowerCase());
		property.append(name.substring(2));
		return property.toString();
	}

	protected void serializeFields(JsonObject e, Class<? extends T> baseClass, T src, JsonSerializationContext context) throws IllegalAccessException {
		Class<?> clazz = src.getClass();
		// TreeMap orders the output properties alphabetically by name.
		Map<String, Field> fieldMap = new TreeMap<>();
		// Stops at the first ancestor outside baseClass, so fields of its supertypes are never
		// written. Subclass fields are seen first; a superclass field mapping to the same name
		// replaces them.
		while (baseClass.isAssignableFrom(clazz)) {
			for (Field f : clazz.getDeclaredFields()) {
				if (isSerializable(f)) {
					f.setAccessible(true);
					fieldMap.put(getFieldName(f), f);
				}
			}
			clazz = clazz.getSuperclass();
		}

		for (Map.Entry<String, Field> entry : fieldMap.entrySet()) {
			e.add(entry.getKey(), context.serialize(entry.getValue().get(src)));
		}
	}

	protected T newInstance(Class<? extends T> clazz, JsonObject jsonObject, JsonDeserializationContext context) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
		// The first matching constructor in reflection order is used.
		for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
			if (Modifier.isPrivate(constructor.getModifiers())) continue;
			Parameter[] parameters = constructor.getParameters();

			String[] parameterNames = matches(jsonObject, parameters);
			if (parameterNames != null) {
				Map<String, Parameter> paramMap = new TreeMap<>();
				Map<String, Integer> paramIDs = new HashMap<>();
				for (int i = 0; i < parameterNames.length; i++) {
					paramMap.put(parameterNames[i], parameters[i]);
					paramIDs.put(parameterNames[i], i);
				}

				Object[] values = new Object[parameters.length];
				// paramIDs maps each name back to its argument position, so the alphabetical
				// decoding order does not affect the argument array.
				for (Map.Entry<String, Parameter> entry : paramMap.entrySet()) {
					String param = entry.getKey();
					values[paramIDs.get(param)] = context.deserialize(jsonObject.get(param), entry.getValue().getType());
				}

				constructor.setAccessible(true);
				@SuppressWarnings("unchecked")
				T model = (T) constructor.newInstance(values);
				return model;
			}
		}
		throw new NoSuchMethodException(String.format("Could not find a constructor for %s with parameters: %s", clazz.getSimpleName(),
				jsonObject.entrySet().stream().map(e -> e.getKey()).collect(Collectors.joining(","))));
	}

	/**
	 * Returns the Param names in parameter order, or null to reject the constructor: an
	 * unannotated parameter, an absent non-nullable property, or any unused JSON property each
	 * reject. E.g. with parameters a and nullable b, {"a":1} matches and {"a":1,"c":2} does not.
	 */
	protected String[] matches(JsonObject jsonObject, Parameter[] parameters) {
		int jsonPropertiesUsed = 0;
		String[] parameterNames = new String[parameters.length];

		for (int i = 0; i < parameters.length; i++) {
			String name = getParameterName(parameters[i]);
			if (name == null) return null;
			if (jsonObject.has(name)) {
				jsonPropertiesUsed++;
			} else {
				if (!isNullable(parameters[i])) return null;
			}

			parameterNames[i] = name;
		}

		if (jsonPropertiesUsed != jsonObject.entrySet().size()) return null;

		return parameterNames;
	}

	/**
	 * Classes in the base package are written by simple name, e.g. Foo; any other class keeps its
	 * fully qualified name.
	 */
	protected String getShortName(Package basePackage, Class<? extends T> clazz) {
		if (basePackage.equals(clazz.getPackage())) {
			return clazz.getSimpleName();
		} else {
			return clazz.getName();
		}
	}

	@SuppressWarnings("unchecked")
	protected Class<? extends T> getClass(Package basePackage, Class<? extends T> baseClass, String shortName) throws ClassNotFoundException {
		// A name without a dot is taken as a short name and gets the base package; the loaded
		// class must be a subtype of baseClass or ClassNotFoundException is thrown.
		if (!shortName.contains(".")) {
			shortName = basePackage.getName() + "." + shortName;
		}

		Class<?> clazz = this.getClass().getClassLoader().loadClass(shortName);
		if (!baseClass.isAssignableFrom(clazz)) throw new ClassNotFoundException(String.format("%s does not extend %s", clazz, baseClass));
		return (Class<? extends T>) clazz;
	}

	protected String getParameterName(Parameter constructorParameter) {
		Param param = constructorParameter.getAnnotation(Param.class);
		if (param != null && !param.value().isEmpty()) {
			return param.value();
		} else {
			return null;
		}
	}

	protected boolean isNullable(Parameter constructorParameter) {
		Param param = constructorParameter.getAnnotation(Param.class);
		return (param != null && param.nullable());
	}
}
