package mellaRel;

import java.io.OutputStream;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Appends everything written to it to a text area, on the Swing event thread.
 */
public class TextAreaOutputStream extends OutputStream {
	private JTextArea textArea;

	public TextAreaOutputStream(JTextArea textArea) {
		this.textArea = textArea;
	}

	@Override
	public void write(int b) {
		// A single byte goes through the array form, so all text reaches the area the same way.
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] b, int off, int len) {
		String text = new String(b, off, len);
		// invokeLater returns at once and keeps the appends in the order of the writes.
		SwingUtilities.invokeLater(() -> textArea.append(text));
	}
}
