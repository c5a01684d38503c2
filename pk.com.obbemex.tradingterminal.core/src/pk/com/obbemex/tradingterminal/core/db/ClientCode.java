/*
 * The current client id of the session, as an Observable: its observers hear of each change, such
 * as the one that a login makes.
 */
package pk.com.obbemex.tradingterminal.core.db;

import java.util.Observable;

import pk.com.obbemex.tradingterminal.core.Resources;

public class ClientCode extends Observable {

	public void setClientId(String clientId) {
		if (!clientId.equals(Resources.clientId)) {
			Resources.clientId = clientId;
			setChanged();
			notifyObservers(clientId);
		}
	}
}
