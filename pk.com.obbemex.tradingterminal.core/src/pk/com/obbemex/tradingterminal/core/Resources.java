/*
 * Static state of the logged-in session. The server link fills it from the login and from the lists
 * that the trading server sends after it; the views read it, and ask it for the server link.
 */
package pk.com.obbemex.tradingterminal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;

import pk.com.obbemex.messages.BranchData;
import pk.com.obbemex.messages.ClientGroupData;
import pk.com.obbemex.tradingterminal.core.db.ClientCode;
import pk.com.obbemex.tradingterminal.core.util.ProductNames;

public class Resources {

	/** The user type of a client's own login. */
	private static final int CLIENT_USER = 1;

	/** Null unless the tradingterminal.product setting names a product. */
	public static ProductNames PRODUCT_NAME;

	public static List<String> trnCode = new ArrayList<String>();
	public static final ClientCode supportServerMessage = new ClientCode();
	public static String clientId = "";
	public static String userId = "";
	public static int userType = -1;
	public static boolean loginStatus = false;
	public static int maxReportDaysLimit = 0;
	public static List<String> exchangeNames;
	public static List<String> exchangeCodes;
	public static List<String> clearingTypes;
	public static List<String> clearingTypeCodes;
	public static List<BranchData> branchData;
	public static List<ClientGroupData> clientGroups;

	static ServerLink serverLink;

	public static boolean isClientType() {
		return userType == CLIENT_USER;
	}

	/** A broker's terminal: logged in, and not by a client. */
	public static boolean isMemberTerminal() {
		return loginStatus && !isClientType();
	}

	/**
	 * Whether a request for the client code can go to the server: the link is up and, when
	 * checkClientCode is set, a client code is given. showMessage tells the user why not.
	 */
	public static boolean isServerConnected(String clientCode, boolean checkClientCode, boolean showMessage) {
		String problem = null;
		if (serverLink == null || !serverLink.isConnected())
			problem = "Not connected to the trading server.";
		else if (checkClientCode && clientCode.trim().length() == 0)
			problem = "Please enter client code";
		if (problem != null && showMessage)
			MessageDialog.openError(null, "Trading Server", problem);
		return problem == null;
	}

	/**
	 * The terminal has one link to one trading server, which serves every client code.
	 */
	public static ServerLink getServerLink(String clientCode, boolean checkClientCode, boolean showMessage) {
		return serverLink;
	}
}
