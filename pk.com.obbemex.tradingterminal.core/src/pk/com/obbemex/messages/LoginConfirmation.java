/*
 * The trading server's answer to a LoginRequest. An accepted login carries the session: the user,
 * the user's type and client id, transaction codes, exchanges and the report days limit. A refused
 * one carries only the reason.
 */
package pk.com.obbemex.messages;

import java.io.Serializable;
import java.util.List;

public class LoginConfirmation implements Serializable {

	private static final long serialVersionUID = 1L;

	private final boolean accepted;
	private final String message;
	private String userId;
	private int userType = -1;
	private String clientId;
	private List<String> trnCodes;
	private List<String> exchangeNames;
	private List<String> exchangeCodes;
	private int maxReportDaysLimit;

	public LoginConfirmation(String refusal) {
		this.accepted = false;
		this.message = refusal;
	}

	public LoginConfirmation(String userId, int userType, String clientId, List<String> trnCodes,
			List<String> exchangeNames, List<String> exchangeCodes, int maxReportDaysLimit) {
		this.accepted = true;
		this.message = "";
		this.userId = userId;
		this.userType = userType;
		this.clientId = clientId;
		this.trnCodes = trnCodes;
		this.exchangeNames = exchangeNames;
		this.exchangeCodes = exchangeCodes;
		this.maxReportDaysLimit = maxReportDaysLimit;
	}

	public boolean isAccepted() {
		return accepted;
	}

	public String getMessage() {
		return message;
	}

	public String getUserId() {
		return userId;
	}

	public int getUserType() {
		return userType;
	}

	public String getClientId() {
		return clientId;
	}

	public List<String> getTrnCodes() {
		return trnCodes;
	}

	public List<String> getExchangeNames() {
		return exchangeNames;
	}

	public List<String> getExchangeCodes() {
		return exchangeCodes;
	}

	public int getMaxReportDaysLimit() {
		return maxReportDaysLimit;
	}
}
