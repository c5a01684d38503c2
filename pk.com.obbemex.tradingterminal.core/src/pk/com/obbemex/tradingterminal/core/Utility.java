/*
 * Date text as the report views show and read it, in CorePlugin's date format.
 */
package pk.com.obbemex.tradingterminal.core;

import java.text.ParsePosition;
import java.util.Date;

public class Utility {

	public static String getCurrentDate() {
		return CorePlugin.getDateFormat().format(new Date());
	}

	/**
	 * The date that the whole text names, or null when it names none.
	 */
	public static Date getDate(String text) {
		String date = text.trim();
		ParsePosition position = new ParsePosition(0);
		Date parsed = CorePlugin.getDateFormat().parse(date, position);
		return position.getIndex() == date.length() ? parsed : null;
	}
}
