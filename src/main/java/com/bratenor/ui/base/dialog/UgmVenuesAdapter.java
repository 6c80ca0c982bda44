/*
 * Backs a list of venues with one extra last row for a location that is not listed. Positions
 * below the data size bind a venue's name and distance into a recycled item view; the position
 * equal to the size returns a single view built once in the constructor. Two view types keep the
 * list from recycling a venue row into the extra row or the reverse.
 */
package com.bratenor.ui.base.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bratenor.sdk.common.Venue;
import com.wefiuilibs.R;

import java.util.List;

public class UgmVenuesAdapter extends BaseAdapter implements ListAdapter {
    public static final int VIEW_TYPE_VENUE = 0;
    public static final int VIEW_TYPE_NOT_LISTED = 1;
	private List<Venue> m_data;
	private Context m_context;
	private LayoutInflater m_inflater;
	private View m_locationNotListedView;
	
	public UgmVenuesAdapter(Context context, List<Venue> data) {
		m_data = data;
		m_context = context;
		m_inflater = LayoutInflater.from(context);
		// Inflated once without a parent and returned for the extra row every time, so it is never
		// rebuilt.
		m_locationNotListedView = m_inflater.inflate(R.layout.ugm_venue_not_listed, null);
	}

	@Override
	public int getCount() {
		// One more than the data size for the extra row: 3 venues give a count of 4, with position
		// 3 as the extra row; null data gives 0, so no row methods run.
		return m_data == null ? 0 : m_data.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The extra row has no venue behind it, so it yields null.
		return (getItemViewType(position) == VIEW_TYPE_VENUE) ? m_data.get(position) : null; 
	}
	
	@Override
	public int getViewTypeCount() {
	    return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
	    // Only the position equal to the list size is the extra row; all lower positions are
	    // venues.
	    return (position == m_data.size()) ? VIEW_TYPE_NOT_LISTED : VIEW_TYPE_VENUE;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View view = convertView;
	    switch (getItemViewType(position)) {
	        case VIEW_TYPE_NOT_LISTED:
	            view = m_locationNotListedView;
	            break;
	        case VIEW_TYPE_VENUE: {
                VenueViewHolder holder;
                
                // On first use the item view is inflated and its two text views cached in a holder
                // on its tag; recycled views get the holder back from the tag.
                if (convertView == null) {
                    view = m_inflater.inflate(R.layout.ugm_venue_list_item, null);
                    holder = new VenueViewHolder();
                    holder.name = (TextView) view.findViewById(R.id.venue_name);
                    holder.proximity = (TextView) view.findViewById(R.id.venue_proximity);
                    view.setTag(holder);
                    
                } else {
                    holder = (VenueViewHolder) convertView.getTag();
                }
                
                Venue venue = (Venue) getItem(position);
                
                holder.name.setText(venue.getName());
                String distance = venue.getLocation().getDistance();
                String meters = m_context.getString(R.string.ugmMeters);
                // Wraps the distance and the meters word in parentheses: a distance of "120" gives
                // "(120 " plus the meters text plus ")".
                holder.proximity.setText('(' + distance + ' ' + meters + ')');
	        } break;
	    }
		return view;
	}

	private static class VenueViewHolder {
		TextView name;
		TextView proximity;
	}
}
