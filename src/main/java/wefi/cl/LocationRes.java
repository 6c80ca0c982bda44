package wefi.cl;

import java.io.Serializable;

public class LocationRes implements Serializable {

	private static final long serialVersionUID = 1L;

	private double lat;
	private double longt;
	private int mapType;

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

	public int getMapType() {
		return mapType;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}
}
