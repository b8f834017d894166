package com.kw.tigermib;

import java.util.Comparator;

/**
 * Orders dotted numeric OIDs component by component as numbers, a prefix before the OIDs it
 * starts: 1.3.6.1 < 1.3.6.1.2 < 1.3.6.1.10.
 */
public class OidCompare implements Comparator<String> {
	@Override
	public int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < x.length && i < y.length; i++) {
			int c = Long.compare(Long.parseLong(x[i]), Long.parseLong(y[i]));
			if (c != 0) {
				return c;
			}
		}
		return Integer.compare(x.length, y.length);
	}
}
