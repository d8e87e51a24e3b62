// Stand-in for the map app (net.norlalix): the app's settings that the plug-ins read and write.
package net.norlalix.plus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class OsmandSettings {
	public final OsmandPreference<Integer> ROTATE_MAP = new OsmandPreference<>(0);
	public final OsmandPreference<ApplicationMode> APPLICATION_MODE = new OsmandPreference<>(ApplicationMode.DEFAULT);
	public final OsmandPreference<Boolean> FOLLOW_THE_ROUTE = new OsmandPreference<>(false);
	public final OsmandPreference<Boolean> CENTER_POSITION_ON_MAP = new OsmandPreference<>(true);

	private final Context ctx;

	OsmandSettings(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * The argument is kept for the callers; only the active network counts here.
	 */
	public boolean isInternetConnectionAvailable(boolean update) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = cm.getActiveNetworkInfo();
		return active != null && active.isConnected();
	}

	public static class OsmandPreference<T> {
		private T value;

		OsmandPreference(T value) {
			this.value = value;
		}

		public T get() {
			return value;
		}

		public void set(T value) {
			this.value = value;
		}
	}
}
