/*
 * Unchecked exception that carries only a message text.
 */
package mellaRel;

public class ParserException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	public ParserException(String msg){
	super(msg);
	}
}
