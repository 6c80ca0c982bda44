package com.bratenor.types.loc;

	/**
	 * Geo square of a map tile. This Geo Square is a square on the earth map. GPS position might
	 * be converted to tile in this square
	 * minLat - the minimal latitude of the square.
	 */
	public class WfGeoSquare 
	{
		// Members:	
		private double  m_minLat;					// minimal latitude
		private double  m_maxLat;					//maximal latitude
		private double  m_minLong;					//minimal longitude
		private double  m_maxLong;					//maximal longitude
		
		
		/**
		 * Wrapping information for geo square object creation
		 */
		public static WfGeoSquare Create(double minLat,double maxLat,double minLong,double maxLong)
		{
			// This is the only way to build a square, since the constructor is private.
			return new WfGeoSquare(minLat,maxLat,minLong,maxLong);
		}
		
		/**
		 * The constructor of the geo square object.
		 */
		private WfGeoSquare(double minLat,double maxLat,double minLong,double maxLong)
		{
			// Values are stored as given. Nothing checks that min is below max or that values lie
			// within Earth ranges.
			m_minLat  = minLat;
			m_maxLat  = maxLat;
			m_minLong = minLong;
			m_maxLong = maxLong;			
		}
		
		/**
		 * Gets the minLat of the GeoSquare
		 * @return the minLat of the GeoSquare
		 */
		public double GetMinLat() {
			return m_minLat;
		}
		/**
		 * Sets the minLat of the GeoSquare
		 * @param minLat sets the minLat of the GeoSquare
		 */
		public void SetMinLat(double minLat) {
			// Each bound changes on its own. Callers that move a square must update the matching
			// min and max together, or the square is inverted.
			this.m_minLat = minLat;
		}	
		
		/**
		 * Gets the maxLat of the GeoSquare
		 * @return the maxLat of the GeoSquare
		 */
		public double GetMaxLat() {
			return m_maxLat;
		}
		
		/**
		 * Sets the maxLat of the GeoSquare
		 * @param maxLat is the maxLat of the GeoSquare
		 */
		public void SetMaxLat(double maxLat) {
			this.m_maxLat = maxLat;
		}	
		
		/**
		 * Gets the minLong of the GeoSquare
		 * @return the minLong of the GeoSquare
		 */
		public double GetMinLong() {
			return m_minLong;
		}
		
		/**
		 * Sets the minLong of the GeoSquare
		 * @param minLong is the minLong of the GeoSquare
		 */
		public void SetMinLong(double minLong) {
			this.m_minLong = minLong;
		}	
		
		/**
		 * Gets the maxLong of the GeoSquare
		 * @return the maxLong of the GeoSquare
		 */
		public double GetMaxLong() {
			return m_maxLong;
		}
		
		/**
		 * Sets the maxLong of the GeoSquare
		 * @param maxLong is the maxLong of the GeoSquare
		 */
		public void SetMaxLong(double maxLong) {
			this.m_maxLong = maxLong;
		}			
	}
