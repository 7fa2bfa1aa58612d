package net.duohuo.dhroid.adapter;

import android.view.View;

/**
 * Binds the value of key in a row item to the view refId of the row; fix may change the value first.
 */
public class FieldMap {
	private final String key;
	private final int refId;
	private final String type;

	public FieldMap(String key, int refId) {
		this(key, refId, null);
	}

	public FieldMap(String key, int refId, String type) {
		this.key = key;
		this.refId = refId;
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public int getRefId() {
		return refId;
	}

	public String getType() {
		return type;
	}

	/** Returns what is bound: o is the row's value of key, jo the whole row item. */
	public Object fix(View itemV, Integer position, Object o, Object jo) {
		return o;
	}
}
