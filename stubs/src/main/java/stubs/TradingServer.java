/*
 * Stand-in for the terminal's trading (back-office) server, which is not part of this project. It
 * listens on a port of this machine (the first argument, 7070 by default), serves each connection
 * on its own thread, reads the serialized pk.com.obbemex.messages that the terminal writes and
 * writes back answers computed from the request and its own data set (DataSet, Reports).
 */
package stubs;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pk.com.obbemex.messages.BranchData;
import pk.com.obbemex.messages.BranchResponse;
import pk.com.obbemex.messages.ClearingTypeResponse;
import pk.com.obbemex.messages.ClientDlgInfo;
import pk.com.obbemex.messages.ClientDlgRequest;
import pk.com.obbemex.messages.ClientDlgResponse;
import pk.com.obbemex.messages.ClientGroupData;
import pk.com.obbemex.messages.ClientGroupResponse;
import pk.com.obbemex.messages.DayReportRequest;
import pk.com.obbemex.messages.DayReportResponse;
import pk.com.obbemex.messages.GetReportConfigRequest;
import pk.com.obbemex.messages.LoginConfirmation;
import pk.com.obbemex.messages.LoginRequest;
import pk.com.obbemex.messages.ReportConfigData;
import pk.com.obbemex.messages.ReportRequest;

public class TradingServer {

	private final DataSet data = new DataSet();
	private final Reports reports = new Reports(data);

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 7070;
		TradingServer server = new TradingServer();
		try (ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
			System.out.println("Stand-in trading server listening on " + listener.getLocalSocketAddress());
			while (true) {
				Socket socket = listener.accept();
				new Thread(() -> server.serve(socket), "terminal " + socket.getPort()).start();
			}
		}
	}

	private void serve(Socket socket) {
		try (socket; ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream())) {
			out.flush();
			ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
			while (true) {
				for (Object answer : answer(in.readObject())) {
					out.writeObject(answer);
					out.reset();
				}
				out.flush();
			}
		} catch (IOException | ClassNotFoundException e) {
			System.out.println("terminal left: " + e);
		}
	}

	List<Object> answer(Object request) {
		List<Object> answers = new ArrayList<Object>();
		if (request instanceof LoginRequest)
			login((LoginRequest) request, answers);
		else if (request instanceof ReportRequest)
			answers.add(reports.report((ReportRequest) request));
		else if (request instanceof ClientDlgRequest)
			answers.add(clients());
		else if (request instanceof GetReportConfigRequest)
			for (String[] report : data.reports)
				answers.add(new ReportConfigData(report[1], report[0], filters(report)));
		else if (request instanceof DayReportRequest)
			answers.add(dayReport((DayReportRequest) request));
		else
			System.out.println("not answered: " + request);
		return answers;
	}

	private void login(LoginRequest request, List<Object> answers) {
		for (String[] user : data.users) {
			if (user[0].equals(request.getUserId()) && user[1].equals(request.getPassword())) {
				answers.add(new LoginConfirmation(user[0], Integer.parseInt(user[2]), user[3],
						new ArrayList<String>(Arrays.asList(user[4].split(","))), DataSet.column(data.exchanges, 1),
						DataSet.column(data.exchanges, 0), Integer.parseInt(user[5])));
				answers.add(new ClearingTypeResponse(DataSet.column(data.clearingTypes, 1),
						DataSet.column(data.clearingTypes, 0)));
				List<BranchData> branches = new ArrayList<BranchData>();
				for (String[] branch : data.branches)
					branches.add(new BranchData(branch[0], branch[1]));
				answers.add(new BranchResponse(branches));
				List<ClientGroupData> groups = new ArrayList<ClientGroupData>();
				for (String[] group : data.groups)
					groups.add(new ClientGroupData(group[0], group[1]));
				answers.add(new ClientGroupResponse(groups));
				return;
			}
		}
		answers.add(new LoginConfirmation("Invalid user id or password"));
	}

	private ClientDlgResponse clients() {
		ClientDlgInfo[] rows = new ClientDlgInfo[data.clients.size()];
		for (int i = 0; i < rows.length; i++) {
			String[] c = data.clients.get(i);
			rows[i] = new ClientDlgInfo(c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[10], c[11]);
		}
		return new ClientDlgResponse(rows);
	}

	private static List<ReportConfigData.Filters> filters(String[] report) {
		List<ReportConfigData.Filters> filters = new ArrayList<ReportConfigData.Filters>();
		for (String filter : report[2].split(","))
			if (!filter.isEmpty())
				filters.add(ReportConfigData.Filters.valueOf(filter));
		return filters;
	}

	DayReportResponse dayReport(DayReportRequest request) {
		for (String[] report : data.reports) {
			if (!report[0].equals(request.getReportType()))
				continue;
			for (ReportConfigData.Filters filter : filters(report)) {
				boolean given = switch (filter) {
				case FROM_DATE -> request.getRange().getFromDate() != null;
				case TO_DATE -> request.getRange().getToDate() != null;
				case AS_ON_DATE -> request.getRange().getAsOnDate() != null;
				case SYMBOL -> request.getSymbol() != null && !request.getSymbol().isEmpty();
				};
				if (!given)
					return new DayReportResponse(0, report[1] + " needs the " + filter + " filter.");
			}
			return new DayReportResponse(1, report[1] + " for client " + request.getClientCode()
					+ " is accepted and will be ready in the Report section.");
		}
		return new DayReportResponse(0, "Unknown report " + request.getReportType() + ".");
	}
}
