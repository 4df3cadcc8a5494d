package util;

/* Class TreeBuildException

   Thrown when a statement cannot be parsed or compiled; the message
   says why.
*/

public class TreeBuildException extends Exception {
	
	/**
	 * The message is the same text Tree.postError stores for the window.
	 */
	public TreeBuildException(String message) {
		super(message);
	}
}
