/*
 * Two-level index of cell OPN records. AddRecord sends a record to a specific trail keyed by the
 * integer that GetParam extracts from its canonical name, or to the wildcard trail when that
 * integer is null. Each trail is a child pick from CreateChildPick. PickRecord looks up the trail
 * for the cell's GetValue as well as the wildcard trail, and keeps the better match.
 */
package cache.opn;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.WfCellItf;

import java.util.Map;

/**
 * Picks CDMA and GSM OPN records 
 */
abstract class WfOpnPickCellInt implements WfOpnPickCellIntItf
{
	@Override
	public void AddRecord(WfCanonicalNameItf canon, WfOpnRecord record)
	{
		final Integer param = GetParam(canon);	
		if(param == null)
			AddToWildcardTrail(canon, record);
		else
			AddToSpecificTrail(param, canon, record);			
	}
	@Override
	public WfOpnRecord PickRecord(WfCellItf cell)
	{
		// When both trails match, the lower serial number wins and equal numbers go to the
		// wildcard record, e.g. specific serial 5 against wildcard serial 3 returns the wildcard
		// one.
		final WfOpnRecord rec1 = FromSpecificTrail(cell); 
		final WfOpnRecord rec2 = FromWildcardTrail(cell);
		if(rec1 == null)
			return rec2;
		if(rec2 == null)
			return rec1;
		
		/* Both are present: decide according to serial number */
		if(rec1.GetSerialNumber() < rec2.GetSerialNumber())
			return rec1; //highest priority 
		else
			return rec2;	
	}
	private WfOpnRecord FromSpecificTrail(WfCellItf cell)	
	{
		if(mSpecificTrails == null)
			return null;
		final Integer val = GetValue(cell);
		final WfOpnPickCellItf pick = mSpecificTrails.get(val);
		if(pick == null)
			return null;
		else
			return pick.PickRecord(cell);
	}
	private WfOpnRecord FromWildcardTrail(WfCellItf cell)	
	{
		if(mWildcardTrail == null)
			return null;
		return mWildcardTrail.PickRecord(cell);
	}
	private void AddToWildcardTrail(WfCanonicalNameItf canon, WfOpnRecord record)
	{
		if(mWildcardTrail == null)
			mWildcardTrail = CreateTrail();
		mWildcardTrail.AddRecord(canon, record);
	}	
	private void AddToSpecificTrail(Integer param, WfCanonicalNameItf canon, WfOpnRecord record)
	{
		WfOpnPickCellItf pick = GetOrCreateSpecificTrail(param);
		pick.AddRecord(canon, record);		
	}
	private WfOpnPickCellItf GetOrCreateSpecificTrail(Integer param) 
	{
		if(mSpecificTrails == null)
			mSpecificTrails = BaseUtilExt.createMap();
		WfOpnPickCellItf pick = mSpecificTrails.get(param);
		if(pick == null)
		{
			pick = CreateTrail();
			mSpecificTrails.put(param, pick);
		}
		return pick;
	}
	
	private WfOpnPickCellItf CreateTrail()
	{
		return CreateChildPick();
	}
	/**
	 * Replaces any trail already stored for zoneId; together with SetWildcardTrail it lets a
	 * caller build the structure directly instead of through AddRecord.
	 */
	public void AddSpecificTrail(int zoneId, WfOpnPickCellItf pick2)
	{
		if(mSpecificTrails == null)
		{
			mSpecificTrails = BaseUtilExt.createMap();
		}
		mSpecificTrails.put(zoneId, pick2);
	}
	 public void SetWildcardTrail(WfOpnPickCellItf pick2)
	 {
		 mWildcardTrail = pick2;
	 }
	 
	private Map<Integer, WfOpnPickCellItf> mSpecificTrails = null;
	private WfOpnPickCellItf mWildcardTrail = null;
}
