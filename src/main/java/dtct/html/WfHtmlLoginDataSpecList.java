package dtct.html;

import java.util.ArrayList;

/**
 * Ordered spec items whose resolved texts are concatenated into one value (URL, body, cookie).
 * The lists live in the shared default supplier and are resolved from several testers' HTTP
 * threads, so the iteration cursor is kept per thread: StartIteration takes a snapshot of the items
 * for the calling thread and NextItem walks that snapshot.
 */
public class WfHtmlLoginDataSpecList
{
	private static class Cursor
	{
		WfHtmlLoginDataSpecItem[]	mItems;
		int							mNext;
	}

	private final ArrayList<WfHtmlLoginDataSpecItem>	mItems = new ArrayList<WfHtmlLoginDataSpecItem>();
	private final ThreadLocal<Cursor>					mCursor = new ThreadLocal<Cursor>();

	public static WfHtmlLoginDataSpecList Create()
	{
		return new WfHtmlLoginDataSpecList();
	}

	public static WfHtmlLoginDataSpecList CreateOneItemList(String text, THtmlTextType type)
	{
		WfHtmlLoginDataSpecList list = new WfHtmlLoginDataSpecList();
		list.AddItem(text, type);
		return list;
	}

	private WfHtmlLoginDataSpecList()
	{
	}

	public void AddItem(String text, THtmlTextType type)
	{
		synchronized (mItems)
		{
			mItems.add(WfHtmlLoginDataSpecItem.Create(text, type));
		}
	}

	public void StartIteration()
	{
		Cursor cursor = new Cursor();
		synchronized (mItems)
		{
			cursor.mItems = mItems.toArray(new WfHtmlLoginDataSpecItem[0]);
		}
		mCursor.set(cursor);
	}

	/**
	 * Null at the end of the list, or when StartIteration was not called on this thread.
	 */
	public WfHtmlLoginDataSpecItem NextItem()
	{
		Cursor cursor = mCursor.get();
		if (cursor == null)
			return null;
		if (cursor.mNext >= cursor.mItems.length)
		{
			mCursor.remove();
			return null;
		}
		return cursor.mItems[cursor.mNext++];
	}
}
