// Stand-in for the map app (net.norlalix): the device facts it hands to outside services.
package net.norlalix.plus.helpers;

import android.content.Context;
import android.telephony.TelephonyManager;

public class ExternalApiHelper {

	public static String getImei(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getImei();
	}
}
