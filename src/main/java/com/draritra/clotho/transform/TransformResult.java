/*
 * Wraps a collection of transform output data in a read-only Map keyed by label. Single-key
 * lookups scan the collection on each call. The mutating Map methods always throw
 * UnsupportedOperationException. mapByLabel and mapByGroup build a fresh unmodifiable map on each
 * call and throw TransformException when two data share a key. entrySet goes through mapByLabel,
 * so it can throw for the same reason, while size and values reflect the raw collection.
 */
package com.draritra.clotho.transform;

import com.draritra.clotho.data.Data;
import com.draritra.clotho.data.Group;
import com.draritra.clotho.data.Tag;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class TransformResult<T extends Data> implements Map<String, T> {

    /**
     * Kept as passed in, not copied, so later changes to the caller's collection show through
     * every method here.
     */
    private final Collection<? extends T> fData;
    public TransformResult(Collection<? extends T> data) {
        fData = data;
    }

    @Override
    public int size() {
        return fData.size();
    }

    @Override
    public boolean isEmpty() {
        return fData.isEmpty();
    }

    @Override @Deprecated
    public boolean containsKey(Object label) {
        return fData.stream().filter(d -> d.getLabel().equals(label)).findAny().isPresent();
    }

    @Override @Deprecated
    public boolean containsValue(Object data) {
        return fData.contains(data);
    }

    @Override
    public T get(Object labelOrTag) {
        // A Tag argument matches any datum whose tags contain it; anything else is compared
        // against labels with equals.
        Predicate<? super T> predicate;
        if (labelOrTag instanceof Tag) {
            predicate = d -> d.getTags().contains(labelOrTag);
        } else {
            predicate = d -> d.getLabel().equals(labelOrTag);
        }
        // findAny gives no fixed choice when several data match, and null is returned when none
        // match.
        Optional<? extends T> data = fData.stream().filter(predicate).findAny();
        return data.orElse(null);
    }

    public TransformResult<T> filter(Tag tag) {
        // Builds a new result over a list of only the data carrying the tag; this is empty when
        // none carry it.
        return filter(d -> d.getTags().contains(tag));
    }

    private TransformResult<T> filter(Predicate<T> filter) {
        return new TransformResult<>(fData.stream().filter(filter).collect(Collectors.toList()));
    }

    /**
     * Provided to fill the map interface. TransformResult is Immutable and therefore unsupported.
     */
    @Override @Deprecated
    public T put(String key, Data value) {
        throw new UnsupportedOperationException();
    }

    /**
     * Provided to fill the map interface. TransformResult is Immutable and therefore unsupported.
     */
    @Override @Deprecated
    public T remove(Object key) {
        throw new UnsupportedOperationException();
    }

    /**
     * Provided to fill the map interface. TransformResult is Immutable and therefore unsupported.
     */
    @Override @Deprecated
    public void putAll(Map<? extends String, ? extends T> m) {
        throw new UnsupportedOperationException();
    }

    /**
     * Provided to fill the map interface. TransformResult is Immutable and therefore unsupported.
     */
    @Override @Deprecated
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override @Deprecated
    public Set<String> keySet() {
        // Labels go into a set, so duplicate labels collapse and this set can be smaller than
        // size().
        return fData.stream().map(d -> d.getLabel()).collect(Collectors.toSet());
    }

    @Override
    public Collection<T> values() {
        // Unchecked cast that hands back the backing collection itself.
        return (Collection<T>) fData;
    }

    @Override @Deprecated
    public Set<Entry<String, T>> entrySet() {
        return mapByLabel().entrySet();
    }

    public Map<String, T> mapByLabel() {
        return mapBy(Data::getLabel);
    }

    public Map<String, T> mapByGroup(String groupingBy) {
        return mapBy(d -> getGroupValue(d, groupingBy));
    }

    private String getGroupValue(T data, String groupingBy) {
        // Gathers the group of every Group tag whose grouping equals groupingBy. Two such tags
        // with the same group collapse to one value; none gives null, so mapBy leaves the datum
        // out; two different groups throw.
        Set<String> groupValues = data.getTags().stream()
            .filter(t -> t instanceof Group && groupingBy.equals(((Group) t).getGroupingBy()))
            .map(t -> ((Group) t).getGroup()).collect(Collectors.toSet());
        if (groupValues.isEmpty()) {
            return null;
        } else if (groupValues.size() == 1) {
            return groupValues.iterator().next();
        } else {
            throw new TransformException(String.format("\"%s\" is in multiple groups of %s: %s", data, groupingBy, String.join(",", groupValues)));
        }
    }

    private Map<String, T> mapBy(Function<T, String> mapping) {
        Map<String, T> map = new HashMap(fData.size());
        for (T data : fData) {
            String key = mapping.apply(data);
            // put returns the earlier value for that key, so a second datum with the same key
            // throws. Data whose key is null are skipped.
            if (Objects.nonNull(key) && Objects.nonNull(map.put(key, data))) {
                throw new TransformException(
                    String.format("\"%s\" is already used", key)
                );
            }
        }
        return Collections.unmodifiableMap(map);
    }
}
