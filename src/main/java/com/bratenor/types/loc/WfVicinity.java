package com.bratenor.types.loc;

/**
 * WfVicinity represent an area/region on Earth surface
 * It is defined by center and radius from the center
 */
public class WfVicinity
{
	//Members:
	
	private WfCoordinates   mCenter;
	
	private double          mRadius;
	
	
	//Methods:
	
	
	/**
	 * Wrapping information for object creation
	 */
	public static WfVicinity Create (WfCoordinates center, double radius)
	{
		WfVicinity obj = new WfVicinity();

		obj.SetCenter (center);
		obj.SetRadius (radius);
	
		return obj;
	}

	
	/**
	 * The constructor
	 */
	private WfVicinity ()
	{
	}


	/**
	 * Get a CLONE of the center coordinate of the vicinity
	 */
	public WfCoordinates GetCenter()
	{
		// Returns a clone, so callers changing the result do not move this vicinity.
		return mCenter.Clone();
	}
	
	
	/**
	 * Sets the center of the vicinity. It keeps a CLONE of the parameter
	 */
	private void SetCenter (WfCoordinates center)
	{
		// Cloning goes through WfCoordinates.Create, so an out-of-range center throws here.
		mCenter = center.Clone();
	}
	
	
	public double GetRadius()
	{
		return mRadius;
	}
	
	
	private void SetRadius (double radius)
	{
		// Zero radius is accepted. NaN also passes, since the comparison is false.
		if (radius < 0)
		{
			throw new IllegalArgumentException ("WfVicinity: Negative radius");
		}
		
		mRadius = radius;
	}


}
