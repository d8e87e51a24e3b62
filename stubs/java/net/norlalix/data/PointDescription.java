// Stand-in for the map app (net.norlalix): how a point is named in the map's menus.
package net.norlalix.data;

public class PointDescription {
	public static final String POINT_TYPE_FAVORITE = "favorite";

	private final String type;
	private final String name;

	public PointDescription(String type, String name) {
		this.type = type;
		this.name = name;
	}
}
