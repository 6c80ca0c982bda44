/*
 * Renders a mutable list of settings rows, picking one of three layouts from each row's type and
 * recycling views by that type. getView sets shared colors and texts, grays out disabled rows,
 * then adds type-specific state: a checkmark for check boxes and a highlight for expanded groups.
 * extendedItemClicked toggles a group row by splicing its children and a trailing separator into
 * the list right after it, or removing them, then asks the list to redraw.
 */
package com.bratenor.ui.main.settings;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.wefiuilibs.R;

import java.util.List;

class SettingsListAdapter extends ArrayAdapter<SettingsListItem> {

	private Context m_context = null;
	/**
	 * Same list object handed to the superclass and the caller; extendedItemClicked edits it in
	 * place, and getCount, getItemViewType and isEnabled read it.
	 */
	private List<SettingsListItem> m_settingsList = null;

	public SettingsListAdapter(Context context, int textViewResourceId,
			List<SettingsListItem> objects) {
		super(context, textViewResourceId, objects);
		m_context = context;
		m_settingsList = objects;

	}

	@Override
	public int getCount() {
		return m_settingsList.size();
	}

	@Override
	public int getViewTypeCount() {
		// Four view types, one per Type value below TYPES_NUM, so a recycled view always comes
		// from the matching layout.
		return SettingsListItem.Type.TYPES_NUM.value;
	}

	@Override
	public int getItemViewType(int position) {
		return m_settingsList.get(position).type.value;
	}

	// custom view to change some list item properties
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SettingsListItem listItem = m_settingsList.get(position);

		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(m_context);
			// Inflated only when nothing is recycled; a recycled view already has this type's
			// layout because reuse is keyed by getItemViewType.
			view = inflater.inflate(getItemLayout(position), null);
		}

		TextView text1 = (TextView) view.findViewById(android.R.id.text1);
		TextView text2 = (TextView) view.findViewById(android.R.id.text2);

		if (null != text1) {
			try {
				text1.setTextSize(20);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Separator rows keep their layout's look and get no text.
		if (!listItem.type.equals(SettingsListItem.Type.SEPARATOR)) {
			view.setBackgroundColor(m_context.getResources().getColor(
					android.R.color.transparent));
			text1.setTextColor(m_context.getResources().getColor(
					R.color.weFiSecondaryColor));
			text2.setTextColor(m_context.getResources().getColor(
					android.R.color.secondary_text_dark));

			text1.setText(listItem.title);
			text2.setText(listItem.summary);
		}
		// Applied after the colors above, so disabled rows end up dark gray, including the
		// separators inserted on expand.
		if (!isEnabled(position)) {
			view.setBackgroundColor(Color.DKGRAY);
		}
		// special properties for some types of items
		switch (SettingsListItem.Type.getType(this.getItemViewType(position))) {
		case CHECK_BOX:
			// Relies on the check-box layout's text1 being a CheckedTextView, and value must be a
			// Boolean.
			CheckedTextView checkTextView = (CheckedTextView) text1;
			checkTextView.setChecked((Boolean) listItem.value);
			break;
		case EXTENDED:
			Boolean isChecked = (Boolean) listItem.value;
			if (isChecked) {
				view.setBackgroundColor(m_context.getResources().getColor(
						R.color.wefiPrimaryColor));
				text2.setTextColor(m_context.getResources().getColor(
						R.color.wefi43Gray));
			}
			break;
		default:
			break;

		}
		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		return m_settingsList.get(position).enabled;
	}

	public void extendedItemClicked(SettingsListItem extendedItem) {
		if (!extendedItem.type.equals(SettingsListItem.Type.EXTENDED))
			return;
		// value holds the current expanded state, so an item whose value is true collapses.
		boolean willExpand = !(Boolean) extendedItem.value;
		// Matches by identity, since SettingsListItem does not override equals.
		int pos = m_settingsList.indexOf(extendedItem);
		int extendedCount = extendedItem.extendedItems.size();
		extendedItem.value = willExpand;
		if (!willExpand) { // collapse
			// Removes the children plus the separator added on expand: with two children the loop
			// runs for 2, 1 and 0, giving three removals at pos + 1.
			for (; extendedCount >= 0; extendedCount--) {
				m_settingsList.remove(pos + 1); // same position
			}
		} else { // expand
			for (SettingsListItem innerExtendedItem : extendedItem.extendedItems) {
				m_settingsList.add(++pos, innerExtendedItem);
			}
			m_settingsList.add(++pos, new SettingsListItem() {
				{
					type = SettingsListItem.Type.SEPARATOR;
					enabled = false;
				}
			});
		}
		this.notifyDataSetChanged();
	}

	private int getItemLayout(int position) {
		switch (SettingsListItem.Type.getType(this.getItemViewType(position))) {
		case CHECK_BOX:
			return R.layout.wefi_settings_simple_list_item_multiple_choice;
		case SEPARATOR:
			return R.layout.wefi_settings_list_item_separator;
		default:
			return android.R.layout.simple_list_item_2;

		}
	}

}
