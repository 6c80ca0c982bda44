package com.bratenor.behave;

import com.bratenor.util.logger.WfLog;

import java.util.ArrayList;

/**
 * In-memory holding area for measurements and events, with one list per kind. Each Add stores a
 * new object filled from the argument through Copy, so the caller keeps ownership of the instance
 * it passed.
 */
class PendingItems
{
	private static final String module = "PendingItems";

	private ArrayList<WifiMeasurement>	mWiFiMeasurements;
	private ArrayList<CellMeasurement>	mCellMeasurements;
	private ArrayList<WimaxMeasurement>	mWimaxMeasurements;
	private ArrayList<NoConnMeasurement> mNoConnMeasurements;

	private ArrayList<Event>			mEvents;

	private PendingItems ()
	{
	}

	/**
	 * The constructor is private so every instance goes through Construct. The lists are therefore
	 * never null, and the getters and NumItems need no null checks.
	 */
	public static PendingItems Create ()
	{
		PendingItems	items;

		items = new PendingItems();
		items.Construct();

		return items;
	}

	/**
	 * @brief Add a WiFi behavior record to the pending items
	 * @param item [in] the item to add
	 * @return Error code
	 */
	public int Add (WifiMeasurement item)
	{
		// Returns 0 when the item is stored, or a nonzero error code when an OutOfMemoryError is
		// thrown. The code is preset so the catch needs no assignment.
		int rc;

		rc = -1007;

		try
		{
			DoAdd (item);
			rc = 0;
		}
		catch (OutOfMemoryError e)
		{
		}

		return rc;
	}

	/**
	 * @brief Add a cell behavior record to the pending items
	 * @param item [in] the item to add
	 * @return Error code
	 */
	public int Add (CellMeasurement item)
	{
		int rc;

		rc = -1030;

		try
		{
			DoAdd (item);
			rc = 0;
		}
		catch (OutOfMemoryError e)
		{
		}

		return rc;
	}

	/**
	 * @brief Add a WiMAX behavior record to the pending items
	 * @param item [in] the item to add
	 * @return Error code
	 */
	public int Add (WimaxMeasurement item)
	{
		int rc;

		rc = -1032;

		try
		{
			DoAdd(item);
			rc = 0;
		}
		catch (OutOfMemoryError e)
		{
		}

		return rc;
	}

	/**
	 * @brief Add a no-connectivity measurement to the pending items
	 * @param item [in] the item to add
	 * @return Error code
	 */
	public int Add (NoConnMeasurement item)
	{
		int rc;

		rc = -1035;

		try
		{
			DoAdd(item);
			rc = 0;
		}
		catch (OutOfMemoryError e)
		{
		}

		return rc;
	}

	/**
	 * @brief Add a event record to the pending items
	 * @param item [in] the item to add
	 * @return Error code
	 */
	public int Add (Event item)
	{
		int rc;

		rc = -1007;

		try
		{
			DoAdd (item);
			rc = 0;
		}
		catch (OutOfMemoryError e)
		{
		}

		return rc;
	}

	/**
	 * The getters return the live lists, not copies. Changes made through them show up in NumItems
	 * and are cleared by PurgeData.
	 */
	public ArrayList<WifiMeasurement> GetWiFiMeasurements()
			{ return mWiFiMeasurements; }

	public ArrayList<CellMeasurement> GetCellMeasurements()
			{ return mCellMeasurements;}

	public ArrayList<WimaxMeasurement> GetWimaxMeasurements()
			{ return mWimaxMeasurements; }

	public ArrayList<NoConnMeasurement> GetNoConnMeasurements()
			{ return mNoConnMeasurements; }

	public ArrayList<Event> GetEvents()
			{ return mEvents; }

	/**
	 * Get pending items num
	 *
	 * @return Num of pending items
	 */
	public int NumItems ()
	{
		int	n;

		// This is the sum over all five lists. For example, 2 Wi-Fi, 1 cell and 3 events give 6.
		n = mWiFiMeasurements.size() + mCellMeasurements.size() + mWimaxMeasurements.size() +
		    mNoConnMeasurements.size() + mEvents.size();

		return n;
	}

	/**
	 * Delete pending items data
	 *
	 */
	public void PurgeData()
	{
		WfLog.Debug (module, "Purging pending events");

		mWiFiMeasurements.clear();
		mCellMeasurements.clear();
		mWimaxMeasurements.clear();
		mNoConnMeasurements.clear();
		mEvents.clear();
	}

	private void Construct ()
	{
		mWiFiMeasurements = new ArrayList<WifiMeasurement>();
		mCellMeasurements = new ArrayList<CellMeasurement>();
		mWimaxMeasurements = new ArrayList<WimaxMeasurement>();
		mNoConnMeasurements = new ArrayList<NoConnMeasurement>();

		mEvents	            = new ArrayList<Event>();
	}

	private void DoAdd (WifiMeasurement item)
	{
		WifiMeasurement		copy;

		WfLog.Debug(module, "Adding a pending measurement");

		copy = WifiMeasurement.Create();
		copy.Copy (item);

		// The count is logged after the add, so the logged numbers include the new item.
		mWiFiMeasurements.add (copy);

		LogNumItems ("Wi-Fi msr added");
	}

	private void DoAdd (CellMeasurement item)
	{
		CellMeasurement	copy;

		WfLog.Debug (module, "Adding a pending cell measurement");

		copy = CellMeasurement.Create();
		copy.Copy (item);

		mCellMeasurements.add (copy);

		LogNumItems ("Cell msr added");
	}

	private void DoAdd(WimaxMeasurement item)
	{
		WimaxMeasurement copy;

		WfLog.Debug(module, "Adding a pending WiMAX measurement");

		copy = WimaxMeasurement.Create();
		copy.Copy (item);
		mWimaxMeasurements.add(copy);

		LogNumItems ("WiMAX msr added");
	}

	private void DoAdd (NoConnMeasurement item)
	{
		NoConnMeasurement	copy;

		WfLog.Debug (module, "Adding a pending no-conn measurement");

		copy = NoConnMeasurement.Create();
		copy.Copy (item);
		mNoConnMeasurements.add (copy);

		LogNumItems ("No-conn msr added");
	}

	private void DoAdd (Event item)
	{
		Event	copy;

		WfLog.Debug (module, "Adding a pending event");

		copy = Event.Create();
		copy.Copy (item);
		mEvents.add (copy);
		LogNumItems ("Event added");
	}

	/**
	 * Write a debug message with the current num of pending items
	 *
	 */
	private void LogNumItems (String msg)
	{
		WfLog.Debug (module,
		             new StringBuilder(msg)
				     .append(". Pending items now: ")
				     .append(mWiFiMeasurements.size())
				     .append(" Wi-Fi msrs, ")
				     .append(mCellMeasurements.size())
				     .append(" Cell msrs, ")
				     .append(mWimaxMeasurements.size())
				     .append(" WiMAX msrs, ")
				     .append(mNoConnMeasurements.size())
				     .append(" No-conn msrs, ")
				     .append(mEvents.size())
				     .append(" events").toString());
	}
}
