/*
 * Asks the trading server for the clients that the logged-in user deals for; answered by a
 * ClientDlgResponse.
 */
package pk.com.obbemex.messages;

import java.io.Serializable;

public class ClientDlgRequest implements Serializable {

	private static final long serialVersionUID = 1L;
}
