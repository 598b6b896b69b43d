package mellaRel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers for the documents that are cut by markers rather than tokenized.
 */
public class ParserTools {

	/**
	 * Removes line and block comments; text inside double quotes, e.g. "https://...", is kept.
	 */
	public String removeComments(String text) {
		Matcher m = Pattern.compile("(\"[^\"]*\")|//.*|/\\*[\\s\\S]*?\\*/").matcher(text);
		return m.replaceAll(r -> r.group(1) != null ? Matcher.quoteReplacement(r.group(1)) : " ");
	}

	public String removeMultiWhiteSpaces(String text) {
		return text.trim().replaceAll("\\s+", " ");
	}

	/**
	 * Returns the text from the marker "from" to the marker "to" that follows it. An empty "from"
	 * means the start of the text, an empty "to" its end. A missing marker gives "" when
	 * emptyWhenMissing is set, else null.
	 */
	public String smartsubstring(String text, String from, String to, boolean cutFrom, boolean cutTo, boolean trim,
			boolean emptyWhenMissing) {
		int start = from.isEmpty() ? 0 : text.indexOf(from);
		if (start < 0)
			return emptyWhenMissing ? "" : null;
		int end = to.isEmpty() ? text.length() : text.indexOf(to, start + from.length());
		if (end < 0)
			return emptyWhenMissing ? "" : null;
		if (cutFrom)
			start += from.length();
		if (!cutTo)
			end += to.length();
		String cut = text.substring(start, end);
		return trim ? cut.trim() : cut;
	}

	public int countNumberOfOccurrencesOfSubstringInString(String text, String part) {
		int count = 0;
		// Counts non-overlapping matches: "aaaa" holds "aa" twice.
		for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + part.length()))
			count++;
		return count;
	}
}
