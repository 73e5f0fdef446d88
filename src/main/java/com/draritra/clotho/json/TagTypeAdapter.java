/*
 * Encodes tags as compact strings and parses them back, with the JSON serializer and deserializer
 * simply wrapping toString and fromString. Markers, limit tags and decompose tags are a
 * one-character prefix ("#", "!", "~") followed by their value; groups start with a separator
 * chosen from ":%$" that also splits groupingBy, group and optional label. getSeparator picks the
 * first candidate absent from every part, so parsing can split on it without escaping.
 */
package com.draritra.clotho.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.draritra.clotho.ClothoException;
import com.draritra.clotho.data.DecomposeTag;
import com.draritra.clotho.data.Group;
import com.draritra.clotho.data.LimitTag;
import com.draritra.clotho.data.Marker;
import com.draritra.clotho.data.Tag;

import java.lang.reflect.Type;
import java.util.StringJoiner;

/**
 * Tags are serialized as JSON primitives in a compact string format.
 */
public class TagTypeAdapter implements JsonSerializer<Tag>, JsonDeserializer<Tag> {

    /**
     * Order matters: ":" is tried first, "%" only when some part contains ":", and "$" only when
     * "%" is taken as well.
     */
    public static final String GROUP_SEPARATORS = ":%$";
    private static final String MARKER_PREFIX = "#";
    private static final String LIMIT_PREFIX = "!";
    private static final String DECOMPOSE_PREFIX = "~";

    public String toString(Tag tag) {
        if (tag instanceof Marker) {
            return String.format("%s%s", MARKER_PREFIX, ((Marker)tag).getMarker());
        }
        else if (tag instanceof LimitTag) {
            return LIMIT_PREFIX + ((LimitTag) tag).getLimitType().name();
        }
        else if (tag instanceof DecomposeTag) {
            return DECOMPOSE_PREFIX + ((DecomposeTag) tag).getDecomposeType();
        }
        else if (tag instanceof Group) {
            Group group = (Group)tag;
            String separator;
            if (group.hasLabel()) {
                // Example: groupingBy "host", group "a:b", label "x" gives "%host%a:b%x", since
                // ":" appears in the group.
                separator = getSeparator(GROUP_SEPARATORS, group.getGroup(), group.getGroupingBy(), group.getLabel());
                return String.format("%s%s%s%s%s%s", separator, group.getGroupingBy(), separator, group.getGroup(), separator, group.getLabel());
            }
            else {
                separator = getSeparator(GROUP_SEPARATORS, group.getGroup(), group.getGroupingBy());
                return String.format("%s%s%s%s", separator, group.getGroupingBy(), separator, group.getGroup());
            }
        }
        throw new ClothoException(String.format("unexpected Tag type %s", tag.getClass()));
    }

    public Tag fromString(String string) {
        // Prefixes are tested before the group branch; none of "#", "!" or "~" is in
        // GROUP_SEPARATORS, so a group string, which always starts with a separator, never matches
        // them.
        if (string.startsWith(MARKER_PREFIX)) {
            return new Marker(string.substring(1));
        }
        if (string.startsWith(LIMIT_PREFIX)) {
            return new LimitTag(string.substring(1));
        }
        if (string.startsWith(DECOMPOSE_PREFIX)) {
            return new DecomposeTag(string.substring(1));
        }
        String separator = string.substring(0, 1);
        if (GROUP_SEPARATORS.contains(separator)) {
            // split1 ends the first part; if another separator follows it, the string has three
            // parts including a label, otherwise the rest after split1 is the second and last
            // part.
            int split1 = string.indexOf(separator.codePointAt(0), 1);
            int split2 = string.indexOf(separator.codePointAt(0), split1 + 1);
            if (split2 >= 0) {
                return new Group(string.substring(1, split1), string.substring(split1 + 1, split2), string.substring(split2 + 1, string.length()));
            }
            else {
                return new Group(string.substring(1, split1), string.substring(split1 + 1, string.length()));
            }
        }
        throw new ClothoException(String.format("Unrecognized tag serialization: %s", string));
    }

    @Override
    public JsonElement serialize(final Tag src, final Type typeOfSrc,
            final JsonSerializationContext context) {
        return new JsonPrimitive(toString(src));
    }

    public String getSeparator(String possibleSeparators, String... stringsToTokenize) {
        for (int i = 0; i < possibleSeparators.length(); i++) {
            String separator = possibleSeparators.substring(i, i + 1);
            if (!contains(separator, stringsToTokenize))
                return separator;
        }
        // Reached only when every candidate occurs in some part; the message lists all parts so
        // the clashing value can be found.
        StringJoiner all = new StringJoiner(",");
        for (String stringToTokenize : stringsToTokenize) {
            all.add(stringToTokenize);
        }
        throw new ClothoException(String.format("%s cannot contain all of %s", all.toString(), possibleSeparators));
    }

    private boolean contains(String element, String... containers) {
        for (int i = 0; i < containers.length; i++) {
            // Null parts, such as a missing label, are skipped instead of failing the search.
            if (containers[i] != null && containers[i].contains(element)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Tag deserialize(final JsonElement json, final Type typeOfT,
            final JsonDeserializationContext context) throws JsonParseException {
        String string = json.getAsString();
        return fromString(string);
    }

}
