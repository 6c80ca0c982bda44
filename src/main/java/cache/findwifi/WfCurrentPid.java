/*
 * Maps a latitude and longitude at a zoom level to Web-Mercator tile coordinates and packs tile x,
 * tile y and zoom into one integer id.
 */
package cache.findwifi;

import com.bratenor.types.loc.WfEarthUtils;

class WfCurrentPid {
	private WfCurrentPid(){}
	
	public static int CalculatePid(double latitude, double longitude, int zoom) {
		int tilex = CalcTileX(longitude, zoom);
		int tiley = CalcTileY(latitude,zoom);
		final int TILE_X_FAC = 10000;
		final int TILE_Y_FAC = 100;
		// Example: latitude 0, longitude 0, zoom 2 gives tilex 2 and tiley 2, so the pid is
		// 20000+200+2 = 20202. The fields stay apart only while tiley and zoom are below 100.
		int pid = tilex*TILE_X_FAC + tiley*TILE_Y_FAC + zoom;
		return pid;
	}

	private static int CalcTileX(double longitude,int zoom){
		double x = Math.pow(2, zoom)*(longitude / 360.0 + 0.5);
		return (int) Math.floor(x);
	}
	
	private static int CalcTileY(double latitude,int zoom){//mercator projection of the latitude
		double y_pre = Math.tan(ToRadians(latitude))+Math.sqrt(Math.pow(Math.tan(ToRadians(latitude)), 2) + 1);
		// ln(tan+sec) is the Mercator y. Dividing by 2π and taking 0.5 minus it gives a 0..1
		// fraction counted from the north edge; latitude 0 gives 0.5.
		double y = Math.abs(Math.log(y_pre)/Math.PI/2 - 0.5);
		return (int) Math.floor(y*Math.pow(2, zoom));
	}
	
    private static double ToRadians(double deg){
    	return WfEarthUtils.deg2rad(deg);
    }

}
