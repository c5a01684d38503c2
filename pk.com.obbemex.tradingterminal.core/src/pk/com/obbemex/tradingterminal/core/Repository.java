/*
 * The lists that the server link fills with what the trading server sends, each observed by the
 * views that show it.
 */
package pk.com.obbemex.tradingterminal.core;

import pk.com.obbemex.messages.ClientDlgInfo;
import pk.com.obbemex.messages.ReportConfigData;
import pk.com.obbemex.messages.ReportResponse;

public class Repository {

	private final ObservableCollection<Object> miscMessages = new ObservableCollection<Object>();
	private final ObservableCollection<ReportResponse> reports = new ObservableCollection<ReportResponse>();
	private final ObservableCollection<Object> orderForms = new ObservableCollection<Object>();
	private final ObservableCollection<ReportConfigData> reportConfigTypes = new ObservableCollection<ReportConfigData>();
	private final ObservableCollection<ClientDlgInfo> clients = new ObservableCollection<ClientDlgInfo>();

	/** Login, clearing type, branch, client group and day report answers. */
	public ObservableCollection<Object> miscMessagesList() {
		return miscMessages;
	}

	public ObservableCollection<ReportResponse> allReportList() {
		return reports;
	}

	/** Order forms belong to the trading plug-in; the reports only observe this list. */
	public ObservableCollection<Object> allOrderFormList() {
		return orderForms;
	}

	public ObservableCollection<ReportConfigData> allReportConfigTypes() {
		return reportConfigTypes;
	}

	public ObservableCollection<ClientDlgInfo> allClientList() {
		return clients;
	}
}
