package com.bratenor.types.loc;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.lang.util.WfHashMapIterator;

import java.util.ArrayList;
import java.util.Map;

/**
 * Utilities for map tile calculations
 */
public class WfTileUtils 
{
	/**
	 * Constructor
	 * Hidden constructor
	 */
	private  WfTileUtils()
	{}
	
	/**
	 * Calculate the distance in meter between two points on the Earth
	 * @param lat1 Latitude point A
	 * @param lon1 Longitude point A
	 * @param lat2 Latitude point B
	 * @param lon2 Longitude  point B
	 * @return Distance in meters
	 */
	private static double CalcDistanceBetweenTwoPoints(double lat1, double lon1, double lat2, double lon2)
	{
		  // 57.3 approximates 180/PI (about 57.2958). The other conversions in this class use the
		  // exact factor.
		  lon1 = lon1 / 57.3; 
		  lon2 = lon2 / 57.3; 
		  lat1 = lat1 / 57.3; 
		  lat2 = lat2 / 57.3; 
 

		  //spherical law of cosines; 3437.7387 is the Earth radius in nautical miles, 1.852 km per nautical mile
		  
		  return Math.acos((Math.sin(lat1) * Math.sin(lat2)) + (Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon1-lon2))) * 3437.7387 * 1.852 * 1000.0;  
	}
	
	/**
	 * Create tile grid in specific radius, the tile size is the radius of the grid
	 * @param latitude The latitude of the center tile
	 * @param longitude The longitude of the center tile
	 * @param zoom The zoom level of the tiles
	 * @param radius is the radius to generate tile in 
	 * @return ArrayList of tile id
	 */
	public static ArrayList<Integer> CreateTilesGridInRadius(double latitude,double longitude, int zoom, double radius)
	{

		WfGeoSquare  geoSquare = GetGeoSquareByTile(CalcTileX(longitude, zoom),CalcTileY(latitude, zoom) , zoom);
		// Dividing the tile's diagonal by sqrt(2) gives roughly its side in meters, e.g. a 1414 m
		// diagonal gives a 1000 m ring step.
		double tiDist = CalcDistanceBetweenTwoPoints(geoSquare.GetMinLat(),geoSquare.GetMinLong(),geoSquare.GetMaxLat(),geoSquare.GetMaxLong()) / Math.sqrt(2.0);
		// The center tile is always included, even when radius <= 0 and the loop never runs.
		Integer id = CalculatePid(latitude, longitude, zoom);
		// The map serves as a set keyed by pid, so a tile hit by several rings or bearings appears
		// once.
		Map<Integer,Integer> ids =  BaseUtilExt.createMap(0);
		ids.put(id,id);
		
		double currentDist = 0;
		double nextDist = tiDist;
		
		
		// Rings are sampled at tiDist, 2*tiDist, and so on, with the last clamped to radius. With
		// tiDist 1000 and radius 2500, rings fall at 1000, 2000 and 2500.
		while(currentDist < radius)
		{		
			if (radius - nextDist < 0)
			{
				nextDist = radius;
				// Setting currentDist to radius makes the clamped ring the final pass.
				currentDist = nextDist;
			}						
			CreateTilesByRadius(latitude,longitude,nextDist,zoom,ids);			
			currentDist += tiDist;
			nextDist +=  tiDist;

		}

		  // The result follows map iteration order, not ring order.
		  ArrayList<Integer> arrIds = new ArrayList<Integer>(0);
		  FromMapToList(ids,arrIds);
		  return arrIds;
	}
	
	/**
	 * Create a square according to the tile X,Y and zoom 
	 * @param tileX tile x value
	 * @param tileY tile y value
	 * @param zoom the zoom level
	 * @return geoSquare of a tile
	 */
	private static WfGeoSquare GetGeoSquareByTile(long tileX , long tileY , int zoom)
	{
			//Calculate latitude and longitude from a map tile number (sinh written out with exponents)
	      double minLat = WfEarthUtils.rad2deg(Math.atan((Math.exp(((tileY+1) / Math.pow(2.0, zoom) - 0.5) * 2.0 * Math.PI * -1.0)
	    		  - Math.exp(((tileY+1) / Math.pow(2.0, zoom) - 0.5) * 2.0 * Math.PI)) / 2.0));
	      // Tile Y grows southward, so tileY gives the top edge and tileY+1 the bottom. At zoom 1,
	      // tileY 0 gives maxLat about 85.05 and minLat 0.
	      double maxLat = WfEarthUtils.rad2deg(Math.atan((Math.exp((tileY / Math.pow(2.0, zoom) - 0.5) * 2.0 * Math.PI * -1.0)
	    		  - Math.exp((tileY / Math.pow(2.0, zoom) - 0.5) * 2.0 * Math.PI)) / 2.0));
	      // Longitude edges are linear. At zoom 2, tileX 1 spans -90 to 0.
	      double minLong =  (tileX / Math.pow(2.0, zoom) - 0.5) * 360.0;
	      double maxLong =  ((tileX+1) / Math.pow(2.0, zoom) - 0.5) * 360.0;
	      
	      
	      return WfGeoSquare.Create(minLat, maxLat, minLong, maxLong);
	}
	
	/**
	 *  Calculate Tile id from GPS coordinate and zoom.
	 * @param latitude Latitude of GPS coordinates
	 * @param longitude Longitude of GPS coordinates
	 * @param zoom zoom level of map tiles
	 * @return Tile id in the <b>unnormalized</b> form xxxxyyyyzz.
	 * pid is a combination of tileX, tileY and zoom.
	 * This method returns an integer that identifies the tile:
	 * pid example: ...xxxxyyyyzz (does not contain the leading zeros)
	 * 
	 * where:
	 * xxxx - the value of x;
	 * yyyy - the value of y;
	 * zz   - is zoom level; 
	 */
	private static int CalculatePid(double latitude,double longitude,int zoom)
	{
		// pid = x*10000 + y*100 + zoom, e.g. x=3, y=5, zoom=4 gives 30504. The digit groups stay
		// separate only while y < 100 and zoom < 100.
		int pid = 0;
		int offsetX = 10000;		
		int offsetY = 100;	
		pid  = offsetX * CalcTileX(longitude,zoom);
		pid += offsetY * CalcTileY(latitude,zoom);
		pid += zoom;
		
		return pid;
	}
	
	/**
	 *  Calculate tile X from longitude and zoom
	 * @param longitude - the longitude of the GPS coordinate
	 * @param zoom - the zoom level
	 * @return the X value of Tile 
	 */
	private static int CalcTileX(double longitude,int zoom)
	{
		// For example, longitude 0 at zoom 2 gives floor(0.5*4) = 2. Longitude 180 gives 2^zoom,
		// one past the last column.
		return (int) Math.floor((longitude/360.0 + 0.5 ) * (Math.pow(2.0,zoom)));
	}

	/**
	 * Calculate tile Y from latitude and zoom
	 * @param latitude the latitude of the GPS coordinate
	 * @param zoom the zoom level
	 * @return the Y value of Tile 
	 */
	private static int CalcTileY(double latitude,int zoom)
	{
		// log(tan + sec) is the Mercator y of the latitude. At latitude 0 and zoom 1, |0 - 0.5| *
		// 2 = 1, so y = 1.
		return (int) Math.floor(Math.abs(Math.log(Math.tan(ToRadians(latitude)) 
				+ Math.sqrt(Math.pow((Math.tan(ToRadians(latitude))),2)+1)) / Math.PI / 2 - 0.5) * Math.pow(2,zoom));
	}

	/**
	 * Convert degrees to radian
	 * @param degrees value of degrees
	 * @return value of radians
	 */
	private static double  ToRadians(double degrees)
	{
		// PI/180 = (4*Math.atan(1))/180;
		// (4*Math.atan(1))/180 = 0.0174532925199432957692222;

		return (deg2rad(degrees));
	}

	/**
	 * Create tiles around center point in radius
	 * @param latitude The latitude of the center point.
	 * @param longitude The longitude of the center point.
	 * @param radius The radius to generate the tiles around center.
	 * @param zoom The zoom level of the tiles.
	 * @param ids Map to put all the tile ids. Map must be initialized.
	 */
	private static void CreateTilesByRadius(double latitude,double longitude,double radius,int zoom,Map<Integer,Integer>ids)
	{			
		Integer id;
		// Loop over 8 bearings around the center, 45° apart
		
		for(double angle = 0; angle <= 315.0;angle += 45)
	    {
			// Eight bearings, 0 to 315 in 45° steps. A repeated pid overwrites its own entry.
			id  = CreatePidFromPointInXDistance(latitude,longitude,angle,radius,zoom);	
			ids.put(id,id);		
	    }
		
	}
	
	/**
	 * Copy map values to array list
	 * @param map container that contain id of tiles 
	 * @param arrIds to copy all the tiles ids
	 * */
	private static void FromMapToList(Map<Integer,Integer> map, ArrayList<Integer> arrIds)
	{		
		  Map.Entry<Integer,Integer> entry = null;
		  for (WfHashMapIterator<Integer, Integer> mapIt = CreateHashIterator(map); mapIt.hasNext();) 
		  {
           entry =  mapIt.next();
           arrIds.add(entry.getValue());
		  }       
	}
	
	
	private static WfHashMapIterator<Integer, Integer> CreateHashIterator(Map<Integer,Integer> map)
	{
		return new WfHashMapIterator<Integer, Integer>(map);
	}
	
	/**
	 * Calculate pid of the point at a distance and bearing from a GPS point.
	 * @param latitude Point's latitude in GPS Coordinate
	 * @param longitude Point's longitude in GPS Coordinate 
	 * @param bearing The bearing in degrees
	 * @param distance Distance in meters 
	 * @param zoom zoom level
	 * @return pid 
	 */
	private static Integer CreatePidFromPointInXDistance(double latitude,double longitude,double bearing,double distance,int zoom)
	{
		  double startLon = 0;
		  double startLat = 0;

		  bearing = deg2rad(bearing);		  
		  // 0.01745329... is PI/180, the same factor deg2rad applies.
		  startLon = longitude * 0.0174532925199432957692222;
	      startLat = latitude * 0.0174532925199432957692222;

	      // angular distance; 6.3788E06 is the Earth radius in meters
	      double angularDist = distance / 6.3788E06;
	 
	      // In radians here; a 6378.8 m distance is 0.001 rad.
	      double destLat = Math.asin( Math.sin(startLat) * Math.cos(angularDist) +
                  Math.cos(startLat) * Math.sin(angularDist) * Math.cos(bearing) );

	      double destLon = startLon + Math.atan2(Math.sin(bearing) * Math.sin(angularDist) * Math.cos(startLat),
                  Math.cos(angularDist) - Math.sin(startLat) * Math.sin(destLat));
	 
	      destLat = destLat / 0.0174532925199432957692222;
	      // destLon is not wrapped into [-180,180] before the tile lookup.
	      destLon = destLon / 0.0174532925199432957692222;
	      
	      return CalculatePid(destLat,destLon,zoom);
	}
	
	/**
	 * Convert degrees to radian
	 * @param deg degree value to convert to radian
	 * @return return the value of the degree in radian
	 */
	private static double deg2rad(double deg) 
	{
		return (WfEarthUtils.deg2rad(deg));
	}

}
