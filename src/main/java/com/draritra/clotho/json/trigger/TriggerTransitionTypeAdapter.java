/*
 * Reads any TriggerTransition polymorphically. It takes the simple class name from the
 * "transition" key, which the concrete transition adapters write, and resolves it in
 * TriggerTransition's own package. It then hands the same JSON to the Gson context typed as that
 * class. Serialization is not supported and always throws UnsupportedOperationException.
 */
package com.draritra.clotho.json.trigger;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.draritra.clotho.trigger.TriggerTransition;

import java.lang.reflect.Type;

public class TriggerTransitionTypeAdapter implements JsonSerializer<TriggerTransition>, JsonDeserializer<TriggerTransition>
{
  /**
   * The concrete adapters write the literal "transition", so they must keep that literal in step
   * with this constant.
   */
  public static final String TRANSITION_PROPERTY = "transition";

  public TriggerTransitionTypeAdapter(){}

  @Override
  public JsonElement serialize(final TriggerTransition transition, final Type typeOfT, final JsonSerializationContext context)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public TriggerTransition deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
  {
    final String className = json.getAsJsonObject().get(TRANSITION_PROPERTY).getAsString();
    // For example, "TriggerNormalTransition" becomes
    // com.draritra.clotho.trigger.TriggerNormalTransition, so only classes in that package can be
    // named.
    final String fullClassName = TriggerTransition.class.getPackage().getName() + '.' + className;
    try {
      final Class<?> clazz = getClass().getClassLoader().loadClass(fullClassName);
      // The assert runs only when assertions are enabled. Otherwise a class that is not a
      // TriggerTransition still reaches the context.
      assert TriggerTransition.class.isAssignableFrom(clazz);
      // Deserializing as the concrete class lets the context choose that class's own adapter. If
      // the context sent that class back to this adapter, the call would recurse.
      final TriggerTransition transition = context.deserialize(json, clazz);
      return transition;
    }
    catch (ClassNotFoundException e) {
      // An unknown name surfaces as an unchecked exception carrying the full class name that was
      // tried.
      throw new RuntimeException("TriggerTransition class not found: " + fullClassName, e);
    }
  }
}
