package conf;

import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

/**
 * An indexed list of config keys. AddItem(int) inserts at a position, AddItem() takes none. Size
 * reports the count, IsOpen the state.
 */
public interface WfConfigArrayItf extends WfUnknownItf {

	/**
	 * @return - Whether this array is open
	 */
	public boolean IsOpen();
	/**
	 * Opens this array.
	 * @throws WfException - if opening attempt fails.
	 */
	public void Open() throws WfException;	
	/**
	 * Closes this array.
	 */
	public void Close();
	/**
	 * Retrieves a key at given index in this array
	 * @param index - index of the item
	 * @return Key at the given index
	 */
	WfConfigKeyItf GetItem(int index) throws WfException;
	/**
	 * Adds an item at given index.
	 * @param index - Index of the new array element
	 * @return New item
	 */	
	WfConfigKeyItf AddItem(int index) throws WfException;
	/** Adds an item
	 * @return New item
	 */
	WfConfigKeyItf AddItem() throws WfException;
	/**
	 * Removes all elements from this array
	 */
	void RemoveAll() throws WfException;
	/**
	 * Removes an item.
	 * @param index - Index of the item to remove
	 */
	void RemoveItem(int index) throws WfException;
	/**
	 * @return A number of items in this array
	 */
	int Size();	
}
