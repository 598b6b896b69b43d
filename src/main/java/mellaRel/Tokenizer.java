package mellaRel;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a document into tokens. At each position the first registered pattern that matches right
 * there wins, so the order of registration decides between a keyword and an identifier.
 */
public class Tokenizer {

	public static class Token {
		public final int token;
		public final String sequence;

		public Token(int token, String sequence) {
			this.token = token;
			this.sequence = sequence;
		}
	}

	private static class TokenInfo {
		final Pattern regex;
		final int token;
		final boolean multiLine;

		TokenInfo(Pattern regex, int token, boolean multiLine) {
			this.regex = regex;
			this.token = token;
			this.multiLine = multiLine;
		}
	}

	private LinkedList<TokenInfo> tokenInfos = new LinkedList<TokenInfo>();
	/**
	 * Tokens from every tokenize call on this instance are appended here, and nothing clears the
	 * list.
	 */
	private LinkedList<Token> tokens = new LinkedList<Token>();

	/**
	 * Registers a pattern whose match ends at the end of its line.
	 */
	public void add(String regex, int token) {
		tokenInfos.add(new TokenInfo(Pattern.compile(regex), token, false));
	}

	/**
	 * Registers a pattern whose match may span lines, e.g. a block comment.
	 */
	public void addML(String regex, int token) {
		tokenInfos.add(new TokenInfo(Pattern.compile(regex), token, true));
	}

	public void tokenize(String str) {
		int pos = 0;
		while (pos < str.length()) {
			if (Character.isWhitespace(str.charAt(pos))) {
				pos++;
				continue;
			}
			// A plain pattern may match only up to this line end. A multi-line one gets the rest
			// of the text.
			int lineEnd = str.indexOf('\n', pos);
			if (lineEnd < 0)
				lineEnd = str.length();
			boolean match = false;
			for (TokenInfo info : tokenInfos) {
				Matcher m = info.regex.matcher(str);
				m.region(pos, info.multiLine ? str.length() : lineEnd);
				// lookingAt needs the match to start at pos but not to fill the region.
				if (m.lookingAt()) {
					tokens.add(new Token(info.token, m.group()));
					pos = m.end();
					match = true;
					break;
				}
			}
			if (!match) {
				// The line is the number of pieces before pos, counting from 1. The -1 keeps a
				// trailing empty piece, so at the "?" of "abc\nde ? fg" the line is 2.
				int line = str.substring(0, pos).split("\n", -1).length;
				throw new ParserException("ERROR: Unexpected character in input at line " + line + ": " + str.substring(pos, lineEnd));
			}
		}
	}

	public LinkedList<Token> getTokens() {
		return tokens;
	}
}
