// Stand-in for the map app (net.norlalix): its navigation profiles and the widgets each one shows.
package net.norlalix.plus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum ApplicationMode {
	DEFAULT, CAR, TRUCK;

	private static final Map<String, List<ApplicationMode>> widgetsVisibility = new HashMap<>();

	/**
	 * No modes given means the widget shows in every mode.
	 */
	public static void regWidgetVisibility(String widgetId, ApplicationMode... modes) {
		widgetsVisibility.put(widgetId, Arrays.asList(modes == null ? values() : modes));
	}
}
