/*
 * The terminal's link to the trading server: one socket that carries serialized messages both
 * ways. A reader thread takes each message that arrives, copies what it carries into Resources and
 * adds it to the repository list that the views observe.
 */
package pk.com.obbemex.tradingterminal.core;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import pk.com.obbemex.messages.BranchResponse;
import pk.com.obbemex.messages.ClearingTypeResponse;
import pk.com.obbemex.messages.ClientDlgInfo;
import pk.com.obbemex.messages.ClientDlgResponse;
import pk.com.obbemex.messages.ClientGroupResponse;
import pk.com.obbemex.messages.DayReportResponse;
import pk.com.obbemex.messages.LoginConfirmation;
import pk.com.obbemex.messages.LoginRequest;
import pk.com.obbemex.messages.ReportConfigData;
import pk.com.obbemex.messages.ReportResponse;

/**
 * Owns one socket to the trading server. Any thread may send through the synchronized writeData,
 * while a daemon reader thread started by the constructor deserializes each incoming message and
 * dispatches it in handle. login joins the two: it sends a LoginRequest and waits on loginLock
 * until handle stores the confirmation and notifies. Any read or write failure closes the socket,
 * and isConnected then reports false.
 */
public class ServerLink {

	private final Log logger = LogFactory.getLog(getClass());
	private final Socket socket;
	private final ObjectOutputStream out;
	/**
	 * Guards the login field: login waits on it, and handle sets the field and calls notifyAll
	 * under it.
	 */
	private final Object loginLock = new Object();
	private LoginConfirmation login;

	public ServerLink(String host, int port) throws IOException {
		socket = new Socket(host, port);
		out = new ObjectOutputStream(socket.getOutputStream());
		// Sends the stream header at once; the peer's ObjectInputStream constructor blocks until
		// it reads that header.
		out.flush();
		Thread reader = new Thread(this::read, "trading server link");
		reader.setDaemon(true);
		reader.start();
	}

	public boolean isConnected() {
		return !socket.isClosed();
	}

	/**
	 * Sends one message; false when it could not be written, and the link is then closed.
	 */
	public synchronized boolean writeData(Object message) {
		try {
			out.writeObject(message);
			// reset forgets the objects already written, so a message object sent again goes out
			// in full with its current fields rather than as a back-reference, and the stream's
			// table stays small.
			out.reset();
			out.flush();
			return true;
		} catch (IOException e) {
			logger.error("cannot write to the trading server", e);
			close();
			return false;
		}
	}

	/**
	 * Logs in and waits for the server's answer, which the reader has already applied when it is
	 * accepted; null when none came in time.
	 */
	public LoginConfirmation login(String userId, String password, long timeoutMillis) throws InterruptedException {
		synchronized (loginLock) {
			// Cleared first so an answer from an earlier login is not returned for this one.
			login = null;
			if (writeData(new LoginRequest(userId, password))) {
				long end = System.currentTimeMillis() + timeoutMillis;
				// Loops because wait may return early or spuriously; Math.max keeps the argument
				// at least 1, since wait(0) has no time limit. With 30000 ms and an answer after
				// 200 ms, notifyAll wakes it and the loop ends.
				while (login == null && System.currentTimeMillis() < end)
					loginLock.wait(Math.max(1, end - System.currentTimeMillis()));
			}
			return login;
		}
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
			logger.error("cannot close the trading server link", e);
		}
	}

	private void read() {
		// Created on the reader thread because the ObjectInputStream constructor blocks until the
		// server's stream header arrives.
		try (ObjectInputStream in = new ObjectInputStream(socket.getInputStream())) {
			while (true) {
				Object message = in.readObject();
				try {
					handle(message);
				} catch (RuntimeException e) {
					logger.error("cannot handle " + message.getClass().getSimpleName(), e);
				}
			}
		} catch (IOException | ClassNotFoundException e) {
			logger.info("trading server link closed: " + e);
		} finally {
			close();
		}
	}

	private void handle(Object message) {
		Repository repository = CorePlugin.getRepository();
		if (message instanceof LoginConfirmation) {
			LoginConfirmation confirmation = (LoginConfirmation) message;
			// Only an accepted answer updates Resources and the repository; a refusal only wakes
			// login.
			if (confirmation.isAccepted()) {
				Resources.userId = confirmation.getUserId();
				Resources.userType = confirmation.getUserType();
				Resources.trnCode = confirmation.getTrnCodes();
				Resources.exchangeNames = confirmation.getExchangeNames();
				Resources.exchangeCodes = confirmation.getExchangeCodes();
				Resources.maxReportDaysLimit = confirmation.getMaxReportDaysLimit();
				Resources.loginStatus = true;
				Resources.supportServerMessage.setClientId(confirmation.getClientId());
				repository.miscMessagesList().add(confirmation);
			}
			synchronized (loginLock) {
				login = confirmation;
				loginLock.notifyAll();
			}
		} else if (message instanceof ClearingTypeResponse) {
			ClearingTypeResponse clearing = (ClearingTypeResponse) message;
			Resources.clearingTypes = clearing.getNames();
			Resources.clearingTypeCodes = clearing.getCodes();
			repository.miscMessagesList().add(message);
		} else if (message instanceof BranchResponse) {
			Resources.branchData = ((BranchResponse) message).getRows();
			repository.miscMessagesList().add(message);
		} else if (message instanceof ClientGroupResponse) {
			Resources.clientGroups = ((ClientGroupResponse) message).getRows();
			repository.miscMessagesList().add(message);
		} else if (message instanceof DayReportResponse) {
			repository.miscMessagesList().add(message);
		} else if (message instanceof ReportResponse) {
			repository.allReportList().add((ReportResponse) message);
		} else if (message instanceof ReportConfigData) {
			repository.allReportConfigTypes().add((ReportConfigData) message);
		} else if (message instanceof ClientDlgResponse) {
			// Added one row at a time, so observers get one itemAdded call per client.
			for (ClientDlgInfo client : ((ClientDlgResponse) message).getRows())
				repository.allClientList().add(client);
		} else {
			logger.warn("unknown message " + message.getClass().getName());
		}
	}
}
