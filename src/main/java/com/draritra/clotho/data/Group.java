/*
 * A grouping tag naming what data was grouped by and which group it falls in, with an optional
 * display label. Equality and hashing use only groupingBy and group, so tags differing only in
 * label count as one in a tag set.
 */
package com.draritra.clotho.data;

import java.util.Objects;

public class Group implements Tag {
	private final String fGroupingBy;
	private final String fGroup;
	private final String fLabel;
	
	public Group(String groupingBy, String group) {
		this(groupingBy, group, null);
	}
	
	public Group(String groupingBy, String group, String label) {
		assert groupingBy != null && !groupingBy.isEmpty();
		
		fGroupingBy = groupingBy;
		fGroup = group;
		// An empty label is stored as null, so hasLabel is false and getLabel falls back to the
		// group.
		fLabel = label == null || label.isEmpty() ? null : label;
	}
	
	public String getGroupingBy() {
		return fGroupingBy;
	}
	
	public String getGroup() {
		return fGroup;
	}
	
	public String getLabel() {
		return fLabel == null ? fGroup : fLabel;
	}
	
	public boolean hasLabel() {
		return fLabel != null;
	}

	@Override
	public int hashCode() {
		return Objects.hash(fGroupingBy, fGroup);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Group))
			return false;
		
		Group that = (Group)obj;
		return Objects.equals(fGroupingBy, that.fGroupingBy) && 
		       Objects.equals(fGroup, that.fGroup);
	}
}
