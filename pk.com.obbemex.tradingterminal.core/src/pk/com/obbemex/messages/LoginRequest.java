/*
 * The terminal's login: answered by a LoginConfirmation, accepted or refused.
 */
package pk.com.obbemex.messages;

import java.io.Serializable;

public class LoginRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String userId;
	private final String password;

	public LoginRequest(String userId, String password) {
		this.userId = userId;
		this.password = password;
	}

	public String getUserId() {
		return userId;
	}

	public String getPassword() {
		return password;
	}
}
