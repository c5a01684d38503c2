/*
 * The trading server's answer to a DayReportRequest: status 1 when the report was accepted, and a
 * message for the user either way.
 */
package pk.com.obbemex.messages;

import java.io.Serializable;

public class DayReportResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int status;
	private final String message;

	public DayReportResponse(int status, String message) {
		this.status = status;
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
