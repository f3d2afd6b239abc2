package com.zaldania.beautykit.model.makeup;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * DynaEnum for all zones.
 * 
 */
public class Zone extends DynaEnum<Zone> {

	private static boolean isInit = false;

	protected Zone(String name, int ordinal) {
		super(name, ordinal);
	}

	/**
	 * Method which allows to add all values to DynaEnum.
	 * 
	 * @param values
	 *            LinkedHashSet
	 */
	private static void initValues(LinkedHashSet<String> values) {
		// This runs only once. Later calls are ignored even when given a different set. Iteration
		// order sets each zone's ordinal, for example the first name gets 0.
		if (!isInit) {
			Iterator<String> it = values.iterator();
			for (int i = 0; it.hasNext(); i++) {
				new Zone(it.next(), i);
			}
		}
		isInit = true;
	}

}
