/*
 * Adapts the visible items of an options menu into list rows that each show the item's icon and
 * title over a translucent background.
 */
package com.bratenor.ui.main.homescreen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wefiuilibs.R;

import java.util.ArrayList;

public class HomeScreenOptionsMenuAdapter extends ArrayAdapter<MenuItem> {
	
	public HomeScreenOptionsMenuAdapter(Context context, int resource,
			int textViewResourceId, ArrayList<MenuItem> objects) {
		super(context, resource, textViewResourceId, objects);
	}

	public static HomeScreenOptionsMenuAdapter createFromMenu(Context context, Menu menu) {
		ArrayList<MenuItem> items = new ArrayList<MenuItem>(menu.size());
		// Hidden items are skipped, so adapter positions need not match menu indexes; with item 1
		// of 3 hidden, position 1 holds menu item 2.
		for (int i=0; i< menu.size(); ++i) {
			if (menu.getItem(i).isVisible()) {
				items.add(menu.getItem(i));
			}
		}
		return new HomeScreenOptionsMenuAdapter(context, R.layout.options_menu_item, R.id.menuItemTxt, items);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter inflates or reuses an options_menu_item row and fills menuItemTxt from
		// the item's toString; the icon is added below.
		View v = super.getView(position, convertView, parent);
		MenuItem menuItem = getItem(position);
		// Every row gets the same translucent background colour.
		v.setBackgroundColor(getContext().getResources().getColor(R.color.wefiA0TransparentBlack));
		Drawable d = menuItem.getIcon();
		ImageView menuImage = (ImageView) v.findViewById(R.id.menuItemImg);
		menuImage.setImageDrawable(d);
		TextView menuText = (TextView) v.findViewById(R.id.menuItemTxt);
		menuText.setText(menuItem.toString());
		return v;
	}

}
