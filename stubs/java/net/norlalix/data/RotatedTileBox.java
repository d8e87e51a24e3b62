// Stand-in for the map app (net.norlalix): the part of the map on screen, in Web Mercator pixels.
package net.norlalix.data;

public class RotatedTileBox {
	private static final int TILE_SIZE = 256;

	private final double centerX;
	private final double centerY;
	private final int zoom;
	private final float rotate;
	private final int width;
	private final int height;
	private final float density;

	public RotatedTileBox(double lat, double lon, int zoom, float rotate, int width, int height, float density) {
		this.zoom = zoom;
		this.rotate = rotate;
		this.width = width;
		this.height = height;
		this.density = density;
		this.centerX = worldX(lon);
		this.centerY = worldY(lat);
	}

	private double worldX(double lon) {
		return (lon + 180) / 360 * TILE_SIZE * Math.pow(2, zoom);
	}

	private double worldY(double lat) {
		double sin = Math.sin(Math.toRadians(lat));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * TILE_SIZE * Math.pow(2, zoom);
	}

	public int getZoom() {
		return zoom;
	}

	public float getDensity() {
		return density;
	}

	public int getPixWidth() {
		return width;
	}

	public int getPixHeight() {
		return height;
	}

	public float getPixXFromLonNoRot(double lon) {
		return (float) (worldX(lon) - centerX + width / 2.0);
	}

	public float getPixYFromLatNoRot(double lat) {
		return (float) (worldY(lat) - centerY + height / 2.0);
	}

	/**
	 * The unrotated pixel turned by the map's rotation around the screen centre.
	 */
	public float getPixXFromLatLon(double lat, double lon) {
		double dx = getPixXFromLonNoRot(lon) - width / 2.0;
		double dy = getPixYFromLatNoRot(lat) - height / 2.0;
		double r = Math.toRadians(rotate);
		return (float) (dx * Math.cos(r) - dy * Math.sin(r) + width / 2.0);
	}

	public float getPixYFromLatLon(double lat, double lon) {
		double dx = getPixXFromLonNoRot(lon) - width / 2.0;
		double dy = getPixYFromLatNoRot(lat) - height / 2.0;
		double r = Math.toRadians(rotate);
		return (float) (dx * Math.sin(r) + dy * Math.cos(r) + height / 2.0);
	}

	public boolean containsLatLon(double lat, double lon) {
		float x = getPixXFromLatLon(lat, lon);
		float y = getPixYFromLatLon(lat, lon);
		return x >= 0 && x <= width && y >= 0 && y <= height;
	}
}
