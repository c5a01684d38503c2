/*
 * The trading server's client listing, one ClientDlgInfo a client.
 */
package pk.com.obbemex.messages;

import java.io.Serializable;

public class ClientDlgResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ClientDlgInfo[] rows;

	public ClientDlgResponse(ClientDlgInfo[] rows) {
		this.rows = rows;
	}

	public ClientDlgInfo[] getRows() {
		return rows;
	}
}
