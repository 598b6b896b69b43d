package mellaRel;

/**
 * Reads a command document, in which each socket has the form
 * AAS :: CommandINPUTSocket "Name" [[SemanticId : "T" | "V"]] { CommandText : "text" [[SemanticId : "T" | "V"]]; }
 */
public class SmartAASCommandParser {

	public static SmartAASCommandClass Parse(String filetext) {
		ParserTools pt = new ParserTools();
		SmartAASCommandClass obj = new SmartAASCommandClass();
		obj.rawmodel = filetext;
		obj.model = pt.removeMultiWhiteSpaces(pt.removeComments(filetext));

		String cutter = "AAS :: CommandINPUTSocket";
		String rem = obj.model;
		// Each socket runs from its cutter to the next one, or to the end of the model.
		while (rem.contains(cutter)) {
			rem = rem.substring(rem.indexOf(cutter));
			// The search starts past the cutter at index 0, so the current socket's own cutter is
			// not found again.
			int next = rem.indexOf(cutter, cutter.length());
			String socket = next < 0 ? rem : rem.substring(0, next).trim();
			// The trimmed socket is a prefix of rem, so rem keeps the space before the next
			// cutter, which the next pass drops. After the last socket rem is "" and the loop
			// ends.
			rem = rem.substring(socket.length());

			// With emptyWhenMissing set, an absent part gives "" rather than null, so the replace
			// calls below never meet null.
			String name = pt.smartsubstring(socket, cutter, "[[", true, true, true, true);
			String sid = pt.smartsubstring(socket, "[[SemanticId :", "]]", true, true, true, true);
			String command = pt.smartsubstring(socket, "CommandText :", "", true, true, true, true);
			String commandText = pt.smartsubstring(command, "", "[[", true, true, true, true);
			String commandSid = pt.smartsubstring(command, "[[SemanticId :", "]]", true, true, true, true);

			// Each semantic id is split at "|" into type and value and every quote is removed:
			// [[SemanticId : "T" | "V"]] gives T and V.
			obj.AddNewCommandINPUTSocketWithModel(name.replace("\"", ""),
					pt.smartsubstring(sid, "", "|", true, true, true, true).replace("\"", ""),
					pt.smartsubstring(sid, "|", "", true, true, true, true).replace("\"", ""), commandText.replace("\"", ""),
					pt.smartsubstring(commandSid, "", "|", true, true, true, true).replace("\"", ""),
					pt.smartsubstring(commandSid, "|", "", true, true, true, true).replace("\"", ""), socket, socket);
		}
		return obj;
	}
}
