/*
 * Checks the string rules that the document parsers rest on: the tokenizer's first-match order and
 * its line limit, cutting between markers with smartsubstring, and comment removal that spares
 * quoted text.
 */
package mellaRel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The rules that the document parsers rest on.
 */
class ParserRulesTest {

	@Test
	void tokenizerTakesTheFirstRegisteredPatternAndSkipsWhiteSpace() {
		Tokenizer t = new Tokenizer();
		// The multi-line comment pattern is registered first, and InputPortLink before InputPort,
		// so the longer keyword wins where both match.
		t.addML("/\\*\\*[\\s\\S]*?\\*/", 200);
		t.add("InputPortLink", 25);
		t.add("InputPort", 5);
		t.add("\\{", 100);
		t.add("\"[a-zA-Z0-9\\s]*\"", 201);
		t.add("[a-zA-Z][a-zA-Z0-9._]*", 202);
		// InputPortX splits into InputPort and X because the keyword pattern matches first at that
		// position; the tab before the quote is skipped as white space.
		t.tokenize("/** a\n * b */\n InputPortLink InputPort InputPortX {\t\"a b\"");
		List<String> tokens = t.getTokens().stream().map(k -> k.token + ":" + k.sequence).collect(Collectors.toList());
		assertEquals(List.of("200:/** a\n * b */", "25:InputPortLink", "5:InputPort", "5:InputPort", "202:X", "100:{", "201:\"a b\""),
				tokens);
	}

	@Test
	void tokenizerRejectsTextThatNoPatternMatches() {
		Tokenizer t = new Tokenizer();
		t.add("[a-z]+", 202);
		t.add("\"[a-z\\s]*\"", 201);
		// The error names a 1-based line, counted from the newlines before the failing position,
		// and quotes the rest of that line from there.
		ParserException e = assertThrows(ParserException.class, () -> t.tokenize("abc\nde ? fg"));
		assertTrue(e.getMessage().contains("line 2: ? fg"), e.getMessage());
		// a plain pattern does not reach past the end of its line
		assertThrows(ParserException.class, () -> t.tokenize("\"ab\ncd\""));
	}

	@Test
	void smartsubstringCutsBetweenMarkers() {
		ParserTools pt = new ParserTools();
		String entry = "Street : \"Main 1\" [[SemanticId : \"IRDI\" | \"0173-1#02\"]] ;";
		// With cutFrom and cutTo set, both markers drop out and the rest is trimmed; in the next
		// call, with neither set, both markers stay.
		assertEquals("\"Main 1\"", pt.smartsubstring(entry, "Street :", "[[", true, true, true, true));
		assertEquals("Street : \"Main 1\" [[", pt.smartsubstring(entry, "Street :", "[[", false, false, false, true));
		String sid = pt.smartsubstring(entry, "[[SemanticId :", "]]", true, true, true, true);
		assertEquals("\"IRDI\"", pt.smartsubstring(sid, "", "|", true, true, true, true));
		assertEquals("\"0173-1#02\"", pt.smartsubstring(sid, "|", "", true, true, true, true));
		// the end marker is searched after the start marker
		assertEquals(" b ", pt.smartsubstring("| a | b |", "a |", "|", true, true, false, true));
		// A missing start marker gives an empty string when emptyWhenMissing is set; in the next
		// call a missing end marker gives null because it is not.
		assertEquals("", pt.smartsubstring(entry, "Zipcode :", "[[", true, true, true, true));
		assertNull(pt.smartsubstring(entry, "Street :", "}}", true, true, true, false));
	}

	@Test
	void commentsGoButQuotedTextStays() {
		ParserTools pt = new ParserTools();
		String text = "// head\nA : \"https://example.org/a/*b*/\" /* gone\n */ B // tail\n  C";
		// The comment markers inside the quoted text survive because the quoted alternative
		// matches there first; each removed comment becomes a space and every whitespace run
		// collapses to one.
		assertEquals("A : \"https://example.org/a/*b*/\" B C", pt.removeMultiWhiteSpaces(pt.removeComments(text)));
		// Matching is by plain text, so FaxNumber, which lacks the following " : ", is not
		// counted.
		assertEquals(2, pt.countNumberOfOccurrencesOfSubstringInString(" Fax : x Fax : y FaxNumber : z", " Fax : "));
	}
}
