// Stand-in for the map app (net.norlalix): a point that the map can show.
package net.norlalix.data;

import android.content.Context;

public interface LocationPoint {

	boolean isVisible();

	PointDescription getPointDescription(Context ctx);
}
