package dtct;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test hook of the page decoder: collects from an HTML page the src/href URLs of the element kinds
 * named by the load commands (e.g. "script", "iframe"; "*" for every kind) and hands them out one
 * by one, each once.
 */
public class WfHtmlExternalSourceLoadMgr implements WfHtmlExternalSourceLoadMgrItf
{
	private static final Pattern ELEMENT = Pattern.compile("<\\s*([a-zA-Z][a-zA-Z0-9]*)\\b([^>]*)>");
	private static final Pattern SOURCE = Pattern.compile("\\b(?:src|href)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))",
			Pattern.CASE_INSENSITIVE);

	private final ArrayList<String>		mLoadCommands = new ArrayList<String>();
	private final LinkedHashSet<String>	mSeen = new LinkedHashSet<String>();
	private final ArrayList<String>		mPending = new ArrayList<String>();

	public static WfHtmlExternalSourceLoadMgrItf Create(ArrayList<String> loadCommands)
	{
		return new WfHtmlExternalSourceLoadMgr(loadCommands);
	}

	private WfHtmlExternalSourceLoadMgr(ArrayList<String> loadCommands)
	{
		if (loadCommands != null)
		{
			for (String command : loadCommands)
			{
				if (command != null && command.trim().length() > 0)
					mLoadCommands.add(command.trim().toLowerCase(Locale.US));
			}
		}
	}

	@Override
	public synchronized String NextExternalSource()
	{
		if (mPending.isEmpty())
			return null;
		return mPending.remove(0);
	}

	@Override
	public synchronized void CheckHtmlPageForExternalSrouces(String html)
	{
		if (html == null)
			return;
		Matcher element = ELEMENT.matcher(html);
		while (element.find())
		{
			String tag = element.group(1).toLowerCase(Locale.US);
			if (!IsLoaded(tag))
				continue;
			Matcher source = SOURCE.matcher(element.group(2));
			if (!source.find())
				continue;
			String url = source.group(1) != null ? source.group(1) : source.group(2) != null ? source.group(2) : source.group(3);
			if (url.length() > 0 && !url.startsWith("#") && !url.toLowerCase(Locale.US).startsWith("javascript:") && mSeen.add(url))
				mPending.add(url);
		}
	}

	private boolean IsLoaded(String tag)
	{
		return mLoadCommands.contains("*") || mLoadCommands.contains(tag);
	}
}
