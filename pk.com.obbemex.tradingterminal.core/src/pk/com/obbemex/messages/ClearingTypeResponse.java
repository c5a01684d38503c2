/*
 * The clearing types that the trading server sends after a login: names and their codes, in the
 * same order.
 */
package pk.com.obbemex.messages;

import java.io.Serializable;
import java.util.List;

public class ClearingTypeResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<String> names;
	private final List<String> codes;

	public ClearingTypeResponse(List<String> names, List<String> codes) {
		this.names = names;
		this.codes = codes;
	}

	public List<String> getNames() {
		return names;
	}

	public List<String> getCodes() {
		return codes;
	}
}
