/*
 * Settings screen for this plugin, inheriting all behaviour from SettingsBaseActivity.
 */
package com.renrerex.parking;

import net.norlalix.plus.activities.SettingsBaseActivity;

public class SettingsRenrerexParking extends SettingsBaseActivity {
}
