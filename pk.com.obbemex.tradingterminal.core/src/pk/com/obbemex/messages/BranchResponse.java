/*
 * The branches that the trading server sends after a login.
 */
package pk.com.obbemex.messages;

import java.io.Serializable;
import java.util.List;

public class BranchResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<BranchData> rows;

	public BranchResponse(List<BranchData> rows) {
		this.rows = rows;
	}

	public List<BranchData> getRows() {
		return rows;
	}
}
