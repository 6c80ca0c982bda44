package dtct.wispr;

import java.util.ArrayList;

/**
 * Hands out each credentials set of a list once, in list order. Shared by a tester's environment
 * and its clones, so it is synchronized.
 */
public class WfWisprCredentialsIterator implements WfWisprCredentialsIteratorItf
{
	private final ArrayList<WfWisprCredentialsItf>	mCredentials;
	private int										mNext;

	public static WfWisprCredentialsIteratorItf Create(ArrayList<WfWisprCredentialsItf> credentials)
	{
		return new WfWisprCredentialsIterator(credentials);
	}

	private WfWisprCredentialsIterator(ArrayList<WfWisprCredentialsItf> credentials)
	{
		mCredentials = credentials != null ? new ArrayList<WfWisprCredentialsItf>(credentials) : new ArrayList<WfWisprCredentialsItf>();
	}

	@Override
	public synchronized WfWisprCredentialsItf next()
	{
		if (mNext >= mCredentials.size())
			return null;
		return mCredentials.get(mNext++);
	}

	@Override
	public int GetNumberCredentials()
	{
		return mCredentials.size();
	}
}
