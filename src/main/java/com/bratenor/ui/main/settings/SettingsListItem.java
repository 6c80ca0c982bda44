/*
 * Holds one settings row: type picks its layout and rendering, value is the Boolean check or
 * expanded state, and extendedItems lists a group's children.
 */
package com.bratenor.ui.main.settings;

import java.util.List;

/**
 * 
 * basic class for list
 * 
 */
class SettingsListItem {
	enum Type {
		SIMPLE(0), CHECK_BOX(1), EXTENDED(2), SEPARATOR(3), TYPES_NUM(4);
		int value = 0;

		private Type(int value) {
			this.value = value;
		}

		/**
		 * Inverse of value for the four row types; TYPES_NUM's 4 and other numbers throw.
		 */
		static Type getType(int val) {
			switch (val) {
			case 0:
				return SIMPLE;
			case 1:
				return CHECK_BOX;
			case 2:
				return EXTENDED;
			case 3:
				return SEPARATOR;
			default:
				throw new IllegalArgumentException();
			}
		}

	};

	interface Action {
		public void onClick(Object value);
	};

	List<SettingsListItem> extendedItems = null;

	boolean enabled = true;
	String title;
	String summary;
	Type type;
	Object value;
	Action action;

	@Override
	public String toString() {
		return "type:" + this.type + ",val:" + this.value;
	}
}
