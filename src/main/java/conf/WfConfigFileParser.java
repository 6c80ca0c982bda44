package conf;

import com.bratenor.file.WfTextFileReader;
import com.bratenor.util.lang.xcpt.WfException;

import java.io.IOException;
import java.util.Map;

/**
 * Reads a branch file in the layout WfFileConfigSupplier writes:
 * <pre>
 * [/full/path/of/key]
 * name = I/123
 * name = L/1234567890123
 * name = S/"text"
 * </pre>
 * Sections are separated by blank lines. Every section path must lie in the branch; its missing
 * levels are created. Values are loaded, not set: loading tells no observer. A line that does not
 * fit throws WfException.
 */
/* package private */ class WfConfigFileParser {

	private final WfTextFileReader mReader;
	private final String mBranchPath;
	private final Map<String, WfConfigKeyItf> mNodes;
	private int mLineNumber;

	public static WfConfigFileParser Create(WfTextFileReader reader, String branchPath, Map<String, WfConfigKeyItf> nodes) {
		return new WfConfigFileParser(reader, branchPath, nodes);
	}

	public void Parse() throws IOException, WfException {
		WfConfigKeyItf current = null;
		String line;
		mLineNumber = 0;
		while ((line = mReader.ReadLine()) != null) {
			++mLineNumber;
			String trimmed = line.trim();
			if (trimmed.length() == 0)
				continue;
			if (trimmed.charAt(0) == '[' && trimmed.charAt(trimmed.length() - 1) == ']') {
				current = GetOrCreateKey(trimmed.substring(1, trimmed.length() - 1));
				continue;
			}
			if (current == null)
				throw Error("value outside of a section");
			ParseValue(current, line);
		}
	}

	private void ParseValue(WfConfigKeyItf key, String line) throws WfException {
		int eq = line.indexOf('=');
		if (eq <= 0)
			throw Error("missing '='");
		String name = line.substring(0, eq).trim();
		// Only the leading blanks go: the tail may be part of a string that goes on.
		String rest = line.substring(eq + 1).stripLeading();
		if (name.length() == 0 || rest.length() < 2 || rest.charAt(1) != '/')
			throw Error("bad value");
		char type = rest.charAt(0);
		String text = rest.substring(2);
		WfConfigValue value;
		switch (type) {
		case 'I':
			value = WfConfigValue.Create(ParseInt(text));
			break;
		case 'L':
			value = WfConfigValue.Create(ParseLong(text));
			break;
		case 'S':
			// Strings are written between quotes with nothing escaped, so the value is
			// everything between the first and the last quote. A value holding a line break
			// goes on over the next lines, up to a line that ends with the closing quote.
			text = ReadRestOfString(text);
			int first = text.indexOf('"');
			int last = text.lastIndexOf('"');
			if (first != 0 || last <= first)
				throw Error("bad string value");
			value = WfConfigValue.Create(text.substring(first + 1, last));
			break;
		default:
			throw Error("unknown value type '" + type + "'");
		}
		// The branch's nodes take the value as loaded, not as a change to tell the observers of.
		if (!(key instanceof WfMemoryConfigNode))
			throw Error("key " + key.GetFullPath() + " is not a memory node");
		((WfMemoryConfigNode) key).LoadValue(name, value);
	}

	private String ReadRestOfString(String text) throws WfException {
		StringBuilder sb = new StringBuilder(text);
		try {
			while (!EndsWithClosingQuote(sb)) {
				String next = mReader.ReadLine();
				if (next == null)
					throw Error("string value without its closing quote");
				++mLineNumber;
				sb.append('\n').append(next);
			}
		} catch (java.io.IOException e) {
			throw Error(e.toString());
		}
		return sb.toString().stripTrailing();
	}

	private static boolean EndsWithClosingQuote(StringBuilder sb) {
		String s = sb.toString().stripTrailing();
		return s.length() >= 2 && s.charAt(s.length() - 1) == '"';
	}

	private WfConfigKeyItf GetOrCreateKey(String path) throws WfException {
		WfConfigKeyItf key = mNodes.get(path);
		if (key != null)
			return key;
		if (!path.startsWith(mBranchPath + "/"))
			throw Error("section [" + path + "] is not in branch " + mBranchPath);
		key = mNodes.get(mBranchPath);
		if (key == null)
			throw Error("no root key for branch " + mBranchPath);
		String[] levels = path.substring(mBranchPath.length() + 1).split("/");
		for (String level : levels) {
			if (level.length() == 0)
				throw Error("empty level in [" + path + "]");
			WfConfigKeyItf parent = key;
			parent.Open();
			try {
				key = parent.GetSub(level);
				if (key == null)
					key = parent.CreateSub(level);
			} finally {
				parent.Close();
			}
		}
		return key;
	}

	private int ParseInt(String text) throws WfException {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			throw Error("bad int32 \"" + text + "\"");
		}
	}

	private long ParseLong(String text) throws WfException {
		try {
			return Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			throw Error("bad int64 \"" + text + "\"");
		}
	}

	private WfException Error(String what) {
		return new WfException("config file line " + mLineNumber + ": " + what);
	}

	private WfConfigFileParser(WfTextFileReader reader, String branchPath, Map<String, WfConfigKeyItf> nodes) {
		mReader = reader;
		mBranchPath = branchPath;
		mNodes = nodes;
	}
}
