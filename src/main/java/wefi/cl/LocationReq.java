package wefi.cl;

import java.io.Serializable;

public class LocationReq implements Serializable {

	private static final long serialVersionUID = 1L;

	private double lat;
	private double longt;
	private int accuracy;
	private int mapType;
	private int msSince;
	private float speed;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLongt() {
		return longt;
	}

	public void setLongt(double longt) {
		this.longt = longt;
	}

	public int getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(int accuracy) {
		this.accuracy = accuracy;
	}

	public int getMapType() {
		return mapType;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public int getMsSince() {
		return msSince;
	}

	public void setMsSince(int msSince) {
		this.msSince = msSince;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}
}
