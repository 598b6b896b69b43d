/*
 * Feeds scripted lines to the console menu through System.in and checks what it prints and the
 * files it writes. console swaps in the scripted input and a capturing output, runs the menu until
 * the input runs out, and restores both streams; the tests then check the captured text, the
 * generated files and the last-file path that ParserMain keeps.
 */
package mellaRel;

import static mellaRel.GeneratorTest.COMPONENT;
import static mellaRel.GeneratorTest.SYSTEM;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The console menu, fed through System.in. The input ends before "0", which would exit the JVM.
 */
class ParserMainTest {
	@TempDir
	Path out;

	/** Runs the menu on the given lines until the input ends, and returns what it printed. */
	static String console(InputStream input) {
		// The real streams are saved first so that finally can restore them even when the menu
		// throws something other than the expected exception.
		InputStream in = System.in;
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setIn(input);
		System.setOut(new PrintStream(printed, true));
		try {
			// When the scripted lines run out, the menu fails with NoSuchElementException; that is
			// how each script ends without choosing exit.
			assertThrows(NoSuchElementException.class, ParserMain::commandLine);
		} finally {
			System.setIn(in);
			System.setOut(stdout);
		}
		return printed.toString();
	}

	static String console(String lines) {
		return console(new ByteArrayInputStream(lines.getBytes()));
	}

	@Test
	void choiceOneGeneratesAComponentAndChoiceTwoASystem() throws Exception {
		// Each line answers one prompt in turn: menu choice, document folder, output folder,
		// filename, asset name, asset id, a numeric choice, shell name, shell id and another
		// numeric choice.
		String printed = console("1\n" + COMPONENT + "\n" + out + "\nLaser.xml\nLaser\nwww.example.org/ids/asset/Laser\n1\n"
				+ "LaserAAS\nwww.example.org/ids/aas/Laser\n2\n"
				+ "2\n" + SYSTEM + "\n" + out + "\nDemo.aasx\nDemo\nwww.example.org/ids/asset/Demo\n3\n"
				+ "DemoAAS\nwww.example.org/ids/aas/Demo\n1\n");
		assertTrue(printed.contains("Component AAS successfully generated as XML-File."), printed);
		assertTrue(printed.contains("System AAS successfully generated as AASX-File."), printed);
		assertEquals(4, GeneratorTest.readBundle(out.resolve("Laser.xml")).getSubmodels().size());
		assertTrue(Files.size(out.resolve("Demo.aasx")) > 0);
		// options 8 and 9 offer the last file
		assertEquals(out.resolve("Demo.aasx").toString(), ParserMain.xmlCompleatePath);
	}

	@Test
	void wrongMenuChoiceAndIdentifierTypeAskAgain() {
		// Menu choice 5 and the numeric choice 4 after the asset id are both rejected, so the
		// warning appears once before the system header and once as the last output.
		String printed = console("5\n2\n" + SYSTEM + "\n" + out + "\nDemo.xml\nDemo\nid\n4\n");
		String wrong = "Wrong input! Try again.";
		// split with limit -1 keeps trailing empty parts, so the part count minus one equals the
		// number of warnings even when a warning ends the text.
		assertEquals(2, printed.split(wrong, -1).length - 1, printed);
		assertTrue(printed.indexOf(wrong) < printed.indexOf("--- Generation of a AAS for a system ---"), printed);
		assertTrue(printed.endsWith(wrong + "\n"), printed);
	}
}
