/*
 * One client group of the broker: its code and its name.
 */
package pk.com.obbemex.messages;

import java.io.Serializable;

public class ClientGroupData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String code;
	private final String name;

	public ClientGroupData(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
