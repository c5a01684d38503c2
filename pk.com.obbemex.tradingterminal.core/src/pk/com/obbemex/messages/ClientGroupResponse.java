/*
 * The client groups that the trading server sends after a login.
 */
package pk.com.obbemex.messages;

import java.io.Serializable;
import java.util.List;

public class ClientGroupResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<ClientGroupData> rows;

	public ClientGroupResponse(List<ClientGroupData> rows) {
		this.rows = rows;
	}

	public List<ClientGroupData> getRows() {
		return rows;
	}
}
