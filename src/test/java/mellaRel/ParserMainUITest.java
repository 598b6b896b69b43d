/*
 * Drives the Swing window by reaching its private fields through reflection and acting on them on
 * the event thread. Window wraps the frame with helpers that set text fields, click buttons and
 * read the console area; withWindow builds the frame, runs one test body, then restores System.out
 * and System.err and disposes the frame even when the body fails. ServerJobsTest reuses withWindow
 * for the server tab.
 */
package mellaRel;

import static mellaRel.GeneratorTest.COMPONENT;
import static mellaRel.GeneratorTest.SYSTEM;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The window's Generator tab and its helpers; needs a display (xvfb-run -a).
 */
class ParserMainUITest {
	@TempDir
	Path out;

	interface WindowTest {
		void run(Window ui) throws Exception;
	}

	/** Drives the window's own components, on the Swing event thread. */
	static class Window {
		ParserMainUI frame;

		<T> T field(String name, Class<T> type) throws Exception {
			// getDeclaredField finds only fields declared on ParserMainUI itself, so the name must
			// match exactly; setAccessible opens the private ones.
			Field f = ParserMainUI.class.getDeclaredField(name);
			f.setAccessible(true);
			return type.cast(f.get(frame));
		}

		void onEdt(Runnable action) throws Exception {
			// invokeAndWait blocks until the action has run and rethrows a failure inside it
			// wrapped in an InvocationTargetException.
			SwingUtilities.invokeAndWait(action);
			// the console area is appended to later on the same thread
			SwingUtilities.invokeAndWait(() -> {
			});
		}

		void text(String name, String text) throws Exception {
			JTextField tf = field(name, JTextField.class);
			onEdt(() -> tf.setText(text));
		}

		String text(String name) throws Exception {
			return field(name, JTextField.class).getText();
		}

		void click(String name) throws Exception {
			AbstractButton button = field(name, AbstractButton.class);
			// doClick runs the button's action listeners at once, on the event thread that onEdt
			// puts it on.
			onEdt(button::doClick);
		}

		String console() throws Exception {
			// The extra round trips through onEdt let pending appends reach the area before its
			// text is read.
			onEdt(() -> {
			});
			return field("taConsole", JTextArea.class).getText();
		}
	}

	static void withWindow(WindowTest test) throws Exception {
		PrintStream out = System.out, err = System.err;
		Window ui = new Window();
		// The frame is created on the event thread, as Swing expects for its components.
		SwingUtilities.invokeAndWait(() -> ui.frame = new ParserMainUI());
		try {
			test.run(ui);
		} finally {
			// Restored in finally so that a failing test does not leave later tests printing into
			// a disposed window.
			System.setOut(out);
			System.setErr(err);
			SwingUtilities.invokeAndWait(ui.frame::dispose);
		}
	}

	@Test
	void generateFileWritesAComponentAndASystem() throws Exception {
		withWindow(ui -> {
			ui.text("tfnameAsset", "Laser");
			ui.text("tfidAsset", "www.example.org/ids/asset/Laser");
			ui.text("tfnameAAS", "LaserAAS");
			ui.text("tfidAAS", "www.example.org/ids/aas/Laser");
			ui.text("tfdocPath", COMPONENT);
			ui.text("tfsavePath", out.toString());
			ui.text("tffilename", "Laser.xml");
			ui.click("bGenerateFile");
			assertTrue(ui.console().contains("Component AAS successfully generated as XML-File."), ui.console());
			assertEquals(4, GeneratorTest.readBundle(out.resolve("Laser.xml")).getSubmodels().size());

			ui.click("rbSystem");
			ui.text("tfdocPath", SYSTEM);
			ui.text("tffilename", "Demo.aasx");
			ui.click("bGenerateFile");
			assertTrue(ui.console().contains("System AAS successfully generated as AASX-File."), ui.console());
			assertEquals(6, GeneratorTest.readBundle(out.resolve("Demo.aasx")).getSubmodels().size());

			// With the shell id emptied, the generate button refuses and its check-all-fields
			// message is the last line printed.
			ui.text("tfidAAS", "");
			ui.click("bGenerateFile");
			assertTrue(ui.console().endsWith("Check all fields\n"));
		});
	}

	@Test
	void helpersFillTheFieldsThatAreStillEmpty() throws Exception {
		withWindow(ui -> {
			ui.text("tfnameAsset", "Robot");
			ui.text("tfnameAAS", "Mine");
			// Focus-lost handlers are called directly; the asset name fills the id fields that are
			// still empty from a fixed prefix, while the shell name typed earlier is kept.
			ui.onEdt(ui.frame::tfnameAsset_FocusLost);
			assertEquals("www.examle.com/ids/asset/Robot", ui.text("tfidAsset"));
			assertEquals("Mine", ui.text("tfnameAAS"));
			assertEquals("www.examle.com/ids/aas/Robot", ui.text("tfidAAS"));

			@SuppressWarnings("unchecked")
			JComboBox<String> fileType = ui.field("cbfiletype", JComboBox.class);
			// The name up to its first dot is kept and the ending of the selected file type
			// appended: my.model.aasx becomes my.xml with the first type and my.aasx with the
			// second.
			ui.text("tffilename", "my.model.aasx");
			ui.onEdt(ui.frame::tffilename_FocusLost);
			assertEquals("my.xml", ui.text("tffilename"));
			ui.onEdt(() -> fileType.setSelectedIndex(1));
			ui.onEdt(ui.frame::tffilename_FocusLost);
			assertEquals("my.aasx", ui.text("tffilename"));

			ui.text("tfsavePath", "/data/out");
			JComboBox<?> aasIdType = ui.field("cbaasID", JComboBox.class);
			JTabbedPane tabs = ui.field("tabbedPane", JTabbedPane.class);
			// Switching to the second tab copies save path plus filename, the shell id and its id
			// type into that tab's own fields.
			ui.onEdt(() -> aasIdType.setSelectedIndex(1));
			ui.onEdt(() -> tabs.setSelectedIndex(1));
			assertEquals("/data/out/my.aasx", ui.text("tfFilePath"));
			assertEquals("www.examle.com/ids/aas/Robot", ui.text("tfidAAS2"));
			assertEquals(1, ui.field("cbaasID2", JComboBox.class).getSelectedIndex());
		});
	}
}
