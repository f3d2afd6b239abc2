package com.zaldania.beautykit.model.makeup;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Enum whose values are created at run time; each new value is registered under its class.
 */
public abstract class DynaEnum<E extends DynaEnum<E>> {

	/**
	 * The map is keyed by the runtime subclass. Within one class, a later value with an existing
	 * name replaces the earlier one, and insertion order is kept.
	 */
	private static final Map<Class<?>, Map<String, DynaEnum<?>>> elements = new HashMap<>();

	private final String name;
	private final int ordinal;

	protected DynaEnum(String name, int ordinal) {
		this.name = name;
		this.ordinal = ordinal;
		Map<String, DynaEnum<?>> typeElements = elements.get(getClass());
		if (typeElements == null) {
			typeElements = new LinkedHashMap<>();
			elements.put(getClass(), typeElements);
		}
		typeElements.put(name, this);
	}
}
