// Stand-in for the map app (net.norlalix): the base of its settings screens.
package net.norlalix.plus.activities;

import android.app.Activity;
import android.os.Bundle;

public class SettingsBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getClass().getSimpleName());
	}
}
