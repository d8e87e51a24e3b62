/*
 * Settings screen the plugin returns, adding nothing to its base activity.
 */
package com.renrerex.routePreview;

import net.norlalix.plus.activities.SettingsBaseActivity;

public class RoutePreviewPluginSettings extends SettingsBaseActivity {
}
