/*
 * One client of a client listing. Code and name are public because the client list filter
 * replaces a missing one with "" on the row itself.
 */
package pk.com.obbemex.messages;

import java.io.Serializable;

/**
 * Carries one client's details to the terminal: the server link's reader adds each row of a
 * ClientDlgResponse to the repository's client list. All fields but the first two are final, set
 * once by the constructor in parameter order and only read afterwards.
 */
public class ClientDlgInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Not final, so a write here changes the very object that the repository list and each of its
	 * observers hold, and getClientCode then returns the new value to all of them.
	 */
	public String clientCode;
	public String clientName;
	private final String clientLot;
	private final String mobileNo;
	private final String maidenName;
	private final String pinCode;
	private final String address;
	private final String idCardNo;
	private final String email;
	private final String clientGroup;
	private final String traderCode;

	public ClientDlgInfo(String clientCode, String clientName, String clientLot, String mobileNo,
			String maidenName, String pinCode, String address, String idCardNo, String email,
			String clientGroup, String traderCode) {
		this.clientCode = clientCode;
		this.clientName = clientName;
		this.clientLot = clientLot;
		this.mobileNo = mobileNo;
		this.maidenName = maidenName;
		this.pinCode = pinCode;
		this.address = address;
		this.idCardNo = idCardNo;
		this.email = email;
		this.clientGroup = clientGroup;
		this.traderCode = traderCode;
	}

	public String getClientCode() {
		return clientCode;
	}

	public String getClientName() {
		return clientName;
	}

	public String getClientLot() {
		return clientLot;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public String getMaidenName() {
		return maidenName;
	}

	public String getPinCode() {
		return pinCode;
	}

	public String getAddress() {
		return address;
	}

	public String getIdCardNo() {
		return idCardNo;
	}

	public String getEmail() {
		return email;
	}

	public String getClientGroup() {
		return clientGroup;
	}

	public String getTraderCode() {
		return traderCode;
	}
}
