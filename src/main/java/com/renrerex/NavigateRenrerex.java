/*
 * Drives server-based turn-by-turn navigation inside the map activity. The constructor registers a
 * broadcast receiver, optionally subscribes to a Firebase topic named in the launch intent, sets
 * map rotation and restarts a background ping thread shared by all instances. navigateToRoutePoint
 * or navigateToCoordinates waits for a location fix and asks the REST layer for a GPX route.
 * recalculate then loads that GPX into the routing helper and parses its parking and violation
 * points for getPoints and getViolationsPoints. Push messages with action REFRESH_ROUTE_FILE
 * refetch the active route and repeat the same GPX path.
 */
package com.renrerex;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.renrerex.model.LatLng;
import com.renrerex.model.Route;
import com.renrerex.model.RoutePoint;
import com.renrerex.parking.ParkingPoint;
import com.renrerex.rest.Rest;
import com.renrerex.rest.RestClient;
import com.renrerex.utils.Ping;
import com.renrerex.utils.Utils;
import com.renrerex.violations.ViolationPoint;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.norlalix.Location;
import net.norlalix.PlatformUtil;
import net.norlalix.R;
import net.norlalix.plus.GPXUtilities;
import net.norlalix.plus.OsmandApplication;
import net.norlalix.plus.activities.MapActivity;
import net.norlalix.plus.routing.RoutingHelper;

import okhttp3.ResponseBody;

import org.apache.commons.logging.Log;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NavigateRenrerex {

	private static final Log LOG = PlatformUtil
			.getLog(NavigateRenrerex.class);
	/**
	 * Query parameter of the launch intent's data URI that names the Firebase topic to subscribe
	 * to; see initFirebase.
	 */
	public final static String PARAM_FIREBASE_TOPIC = "param_firebase_topic";
	public final static String PARAM_LANG = "param_lang";
	/**
	 * Broadcast action the receiver is registered for; a notification broadcast must use this
	 * action to reach NotificationReceiver.
	 */
	public static final String INTENT_FILTER          = "NOTIFICATION_INTENT";
	/**
	 * Raw text of the last GPX response, overwritten by each successful recalculate.
	 */
	private String gpxFileStr = null;


	private final Intent intent;
	private final OsmandApplication app;
	private final MapActivity mapActivity;
	/**
	 * Set by navigateToRoutePoint or navigateToCoordinates and read by recalculateOffRoute to
	 * repeat the same kind of request; null until one of them has run.
	 */
	private NavType navType;
	private Rest rest;
	private NotificationReceiver receiver;
	private RestClient restClient;
	/**
	 * Static, so it is shared by every instance: a new instance interrupts the previous ping
	 * thread before starting its own, which stops the older loop.
	 */
	private static Thread thread;
	/**
	 * Parking and violation points of the current route; null before the first GPX is loaded and
	 * again after clearRoute.
	 */
	private ParseGpx parseGpx;

	enum NavType {
		TO_ROUTE_POINT, TO_COORDINATES
	}

	/**
	 * initFirebase reads a query parameter from the intent's data URI directly, so the intent must
	 * carry a data URI.
	 */
	public NavigateRenrerex(Intent intent, OsmandApplication app, MapActivity mapActivity) {
		this.intent = intent;
		this.app = app;
		this.mapActivity = mapActivity;
		this.rest = new Rest(intent, mapActivity);
		this.restClient = Rest.getRestClient();
		registerReceiver();
		initFirebase(intent);
		initMap();

		if (thread != null && thread.isAlive()) {
			thread.interrupt();
		}
		thread = new Thread() {
			@Override
			public void run() {
				LOG.debug("ping thread start");
				try {
					// The first ping goes out 5 seconds after construction, then one every 300000
					// ms (5 minutes) while the application still holds a RenreRex object; an
					// interrupt during either sleep lands in the catch and ends the thread.
					sleep(5000);
					while (app.getRenreRex() != null && !Thread.currentThread().isInterrupted()) {
						// Sends 1 while this app's process is in the foreground and 0 otherwise.
						rest.ping(isAppOnTop() ? 1 : 0);
						sleep(300000);
					}
				} catch(InterruptedException e) {
					LOG.error(e);
				}
			}
		};
		thread.start();
	}

	public void routePreview() {
		new RoutePreviewFM(intent, app, mapActivity).routePreview();
	}

	/**
	 * Looks for a running process whose name equals the package name and whose importance is
	 * foreground; a null process list yields false.
	 */
	private boolean isAppOnTop() {
		boolean isOnTop = false;
		ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return isOnTop;
		}
		final String packageName = app.getPackageName();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
				isOnTop = true;
			}
		}
		return isOnTop;
	}

	private void initMap() {
		app.getSettings().ROTATE_MAP.set(1);
	}

	private void initFirebase(Intent intent) {
		// Without this parameter, Firebase is not initialized and no topic subscription is made.
		String firebaseTopic = intent.getData().getQueryParameter(PARAM_FIREBASE_TOPIC);
		if (firebaseTopic != null) {
			FirebaseApp.initializeApp(mapActivity);
			FirebaseMessaging.getInstance().subscribeToTopic(firebaseTopic);
		}
	}

	/**
	 * Waits off the main thread for a location fix, then requests a GPX route from that fix to the
	 * server-side route point and passes it to recalculate.
	 */
	public void navigateToRoutePoint() {
		navType = NavType.TO_ROUTE_POINT;
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... strings) {
				int count = 0;
				// Polls once per second while count runs from 0 through 600, so the wait gives up
				// after about 601 seconds; onPostExecute checks the location again and does
				// nothing if there is still no fix.
				while (app.getLocationProvider().getLastKnownLocation() == null && count <= 600) {
					count++;
					android.util.Log.d("navigateToRoutePoint", "Waiting for location...");
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				Location loc = app.getLocationProvider().getLastKnownLocation();
				if (loc != null) {
					Call<ResponseBody> gpxFile = rest.getGpxToRoutePoint(loc);
					recalculate(gpxFile);
				}
			}
		}.execute("", "", "");
	}

	/**
	 * Empties the routing helper, removes every waypoint and drops the parsed points, so the next
	 * GPX starts from an empty route.
	 */
	private void clearRoute() {
		app.getRoutingHelper().clearCurrentRoute(null, new ArrayList<>());
		app.getTargetPointsHelper().removeAllWayPoints(false, false);
		parseGpx = null;
	}

	/**
	 * Same wait-for-location flow as navigateToRoutePoint, but the GPX is requested from the
	 * current position to navTo.
	 */
	public void navigateToCoordinates(LatLng navTo) {
		navType = NavType.TO_COORDINATES;
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... strings) {
				int count = 0;
				while (app.getLocationProvider().getLastKnownLocation() == null && count <= 600) {
					count++;
					android.util.Log.d("navigateToCoordinates", "Waiting for location...");
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				Location loc = app.getLocationProvider().getLastKnownLocation();
				if (loc != null) {
					LatLng locLatLng = Utils.getLatLng(loc);
					Call<ResponseBody> gpxFile = rest.getGpxToCoordinates(locLatLng, navTo);
					recalculate(gpxFile);
				}
			}
		}.execute("", "", "");
	}


	/**
	 * Repeats only the request kind stored in navType, so one of the navigate methods must have
	 * run first; navTo is used only for TO_COORDINATES. With no connection it shows the
	 * no-internet banner and requests nothing.
	 */
	public void recalculateOffRoute(LatLng navTo) {
		if (!app.getSettings().isInternetConnectionAvailable(true)) {
			mapActivity.findViewById(R.id.map_no_internet).setVisibility(View.VISIBLE);
		} else {
			mapActivity.findViewById(R.id.map_no_internet).setVisibility(View.GONE);
			switch (navType) {
				case TO_ROUTE_POINT:
					navigateToRoutePoint();
					break;
				case TO_COORDINATES:
					navigateToCoordinates(navTo);
					break;
			}
		}

	}

	/**
	 * Runs the GPX call asynchronously. On success it starts navigation from the GPX and then
	 * parses its extra points; on failure it pings to decide whether to show the no-internet
	 * banner.
	 */
	public void recalculate(Call<ResponseBody> gpxFile) {
		gpxFile.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if (response != null && response.body() != null) {
					try {
						gpxFileStr = response.body().string();
						if (gpxFileStr == null) {
							app.showToastMessage("gpxFile is null");
						} else {
							InputStream in = new ByteArrayInputStream(gpxFileStr.getBytes());
							GPXUtilities.GPXFile gpx = GPXUtilities.loadGPXFile(mapActivity, in);

							// startNavigation calls clearRoute, which sets parseGpx to null, so
							// the new ParseGpx must be built after this call or it would be
							// discarded.
							startNavigation(gpx);
							in.close();

							parseGpx = new ParseGpx(gpxFileStr);

							// A successful load hides the banner that an earlier failure may have
							// shown.
							mapActivity.findViewById(R.id.map_no_internet).setVisibility(View.GONE);
						}
					} catch (IOException e) {
						LOG.error(e);
					}
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				LOG.error(t);
				// A failed call alone does not show the banner; the banner appears only when the
				// ping also reports no connection.
				new Ping(new Ping.OnPostExecuteListener() {
					@Override
					public void execute(Boolean isInternetAvailable) {
						if (!isInternetAvailable) {
							mapActivity.findViewById(R.id.map_no_internet).setVisibility(View.VISIBLE);
						}
					}
				}).execute();
			}
		});
	}

	/**
	 * Replaces the current route with the GPX track and, if a target point can be set from it,
	 * switches to following that route from the current location.
	 */
	private void startNavigation(GPXUtilities.GPXFile gpx) {
		clearRoute();
		RoutingHelper routingHelper = app.getRoutingHelper();
		mapActivity.getMapActions().enterRoutePlanningModeGivenGpx(gpx, null, null, false, false);
		boolean created = app.getTargetPointsHelper().checkPointToNavigateShort();
		if (!created) {
			// if we can't calculate route show menu where tracks could be selected
			mapActivity.getMapLayers().getMapControlsLayer().getMapRouteInfoMenu().show();
		} else {
			// Keeps the saved application mode in step with the mode the routing helper uses for
			// the GPX route.
			if (app.getSettings().APPLICATION_MODE.get() != routingHelper.getAppMode()) {
				app.getSettings().APPLICATION_MODE.set(routingHelper.getAppMode());
			}
			mapActivity.getMapViewTrackingUtilities().backToLocationImpl();
			app.getSettings().FOLLOW_THE_ROUTE.set(true);
			// Turning on following and leaving planning mode makes the new route active at once
			// instead of stopping in planning mode.
			routingHelper.setFollowingMode(true);
			routingHelper.setRoutePlanningMode(false);
			mapActivity.getMapViewTrackingUtilities().switchToRoutePlanningMode();
			app.getRoutingHelper().notifyIfRouteIsCalculated();
			routingHelper.setCurrentLocation(app.getLocationProvider().getLastKnownLocation(), false);
		}
	}

	/**
	 * The receiver object is created once and reused, so registering again after
	 * unregisterReceiver uses the same instance. From Android 13 (TIRAMISU) it is registered as
	 * not exported, so only broadcasts from this app reach it.
	 */
	public void registerReceiver() {
		if (receiver == null) receiver = new NotificationReceiver();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mapActivity.registerReceiver(receiver, new IntentFilter(INTENT_FILTER), Context.RECEIVER_NOT_EXPORTED);
		} else {
			mapActivity.registerReceiver(receiver, new IntentFilter(INTENT_FILTER));
		}
	}

	/**
	 * Android throws when a receiver is not registered, so that exception is only logged, which
	 * lets this be called more than once.
	 */
	public void unregisterReceiver() {
		try {
			mapActivity.unregisterReceiver(receiver);
		} catch (RuntimeException e) {
			LOG.error(e);
		}
	}

	/**
	 * Returns null, not an empty list, when no GPX has been parsed yet or after the route was
	 * cleared.
	 */
	public List<ParkingPoint> getPoints() {
		return parseGpx != null ? parseGpx.getParkingList() : null;
	}
	public List<ViolationPoint> getViolationsPoints() {
		return parseGpx != null ? parseGpx.getViolationsList() : null;
	}

	/**
	 * Handles broadcasts that carry a Firebase RemoteMessage under the extra "notification" and
	 * acts on the "action" key of its data map.
	 */
	private class NotificationReceiver extends BroadcastReceiver {
		private static final String REFRESH_ROUTE      = "REFRESH_ROUTE";
		private static final String REFRESH_ROUTE_FILE = "REFRESH_ROUTE_FILE";
		private final Log LOG = PlatformUtil.getLog(NotificationReceiver.class);


		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			if (extras == null) {
				return;
			}
			final RemoteMessage message = extras.getParcelable("notification");
			if (message != null && message.getData() != null && !message.getData().isEmpty()) {
				JSONObject json = new JSONObject(message.getData());
				String action;
				try {
					// A message whose data has no action key is logged and ignored.
					action = json.getString("action");
				} catch (JSONException e) {
					LOG.error(e);
					return;
				}
				// Only REFRESH_ROUTE_FILE leads to any work; REFRESH_ROUTE and any other action
				// end here with no effect.
				switch (action) {
					case REFRESH_ROUTE:
						break;
					case REFRESH_ROUTE_FILE:
						recalculateRoute();
						break;
				}
			}
		}

		/**
		 * Asks the server for the active route, stores its current route point id on rest, then
		 * requests a GPX from the last fix to that point and passes it to recalculate.
		 */
		private void recalculateRoute() {
			rest.getActiveRoute().enqueue(new Callback<Route>() {
				@Override
				public void onResponse(Call<Route> call, Response<Route> response) {
					Route route = response.body();
					// Fewer than two route points counts as bad server data and only shows a
					// toast; the current route stays as it was.
					if (route == null || route.getRoutePoints().size() < 2) {
						app.showToastMessage("Wrong route data from rest! route == null || route.getRoutePoints().size() <2");
					} else {
						RoutePoint routePoint = route.getCurrentRoutePoint();
						Location loc = app.getLocationProvider().getLastKnownLocation();

						// The id is stored on rest before the GPX request, because
						// getGpxToRoutePoint takes only the location.
						rest.setRoutePointId(routePoint.getId());
						Call<ResponseBody> gpx = rest.getGpxToRoutePoint(loc);
						recalculate(gpx);
					}
				}

				@Override
				public void onFailure(Call<Route> call, Throwable t) {
					LOG.error(t);
					new Ping(new Ping.OnPostExecuteListener() {
						@Override
						public void execute(Boolean isInternetAvailable) {
							if (!isInternetAvailable) {
								mapActivity.findViewById(R.id.map_no_internet).setVisibility(View.VISIBLE);
							}
						}
					}).execute();
				}
			});

		}
		/**
		 * Clears the route and drops the application's RenreRex reference, which also ends the
		 * ping loop at its next check, then finishes the activity.
		 */
		private void closeApp() {
			mapActivity.getRoutingHelper().clearCurrentRoute(null, null);
			mapActivity.getMyApplication().setRenreRex(null);
			mapActivity.finish();
		}
	}
}
