/*
 * Text helpers shared by the terminal's plug-ins.
 */
package pk.com.obbemex.util;

public class Utility {

	/**
	 * Pads the text with spaces on the right to the given length; longer text is left as it is.
	 */
	public static String padRight(String text, int length) {
		return String.format("%-" + length + "s", text);
	}
}
