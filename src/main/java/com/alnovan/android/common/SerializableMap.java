/*
 * Wraps a map in a Serializable holder so it can travel in an Intent. Serialization works only if
 * the map and its values are serializable themselves.
 */
package com.alnovan.android.common;

import java.io.Serializable;
import java.util.Map;

/**
 * 可序列化的Map，用于Intent传递
 */
public class SerializableMap implements Serializable {
	private static final long serialVersionUID = 1L;

	private Map<String, Object> map;

	public Map<String, Object> getMap() {
		return map;
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
	}
}
