/*
 * Stand-in for the trading server's report engine: it answers a ReportRequest with an HTML table of
 * the data set's rows that match the request's client, dates, symbol, exchange and clearing type
 * ("%" or nothing matches all), in "font size=2" text that the terminal's font setting rewrites.
 */
package stubs;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import pk.com.obbemex.messages.ReportRequest;
import pk.com.obbemex.messages.ReportResponse;

class Reports {

	/** Report type -> its title and the kind of data set entry it lists. */
	private static final Map<Integer, String[]> TYPES = new TreeMap<Integer, String[]>();

	static {
		String[][] types = { { "1", "Periodic Trade Detail", "TRADE" }, { "2", "Periodic Trade Summary", "TRADE" },
				{ "3", "Cash Book", "LEDGER" }, { "4", "Account Ledger", "LEDGER" },
				{ "5", "Net Share Custody", "HOLDING" }, { "8", "Customer Payment", "PAYMENT" },
				{ "9", "Client Portfolio", "HOLDING" }, { "10", "Outstanding Orders", "ORDER" },
				{ "12", "Integrated Ledger", "LEDGER" }, { "13", "Portfolio Summary", "HOLDING" },
				{ "14", "Client Floor", "CLIENT" }, { "15", "Profit/Loss", "TRADE" },
				{ "16", "Margin Detail", "HOLDING" }, { "17", "Dividend/Bonus History", "DIVIDEND" },
				{ "18", "Payment History", "PAYMENT" }, { "19", "CGT History", "CGT" } };
		for (String[] type : types)
			TYPES.put(Integer.valueOf(type[0]), new String[] { type[1], type[2] });
	}

	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");

	private static final String[] ENTRY_COLUMNS = { "Date", "Client", "Exchange", "Clearing", "Symbol",
			"Description", "Quantity", "Amount" };
	private static final String[] CLIENT_COLUMNS = { "Client", "Name", "Branch", "Group", "Trader" };

	private final DataSet data;

	Reports(DataSet data) {
		this.data = data;
	}

	ReportResponse report(ReportRequest request) {
		String[] type = TYPES.get(request.getReportType());
		if (type == null)
			return new ReportResponse(request.getReportType(), "", null);
		List<String[]> rows = new ArrayList<String[]>();
		Hashtable<String, Double> chart = null;
		if (type[1].equals("CLIENT")) {
			for (String[] client : data.clients)
				if (matches(request.getClientCode(), client[0]) && matches(request.getBranchCode(), client[9])
						&& matches(request.getClientGroup(), client[10])
						&& matches(request.getTraderCode(), client[11]))
					rows.add(new String[] { client[0], client[1], client[9], client[10], client[11] });
		} else {
			for (String[] entry : data.entries)
				if (entry[0].equals(type[1]) && matches(request, entry))
					rows.add(entryRow(entry));
			if (request.getReportType() == 13)
				chart = weights(rows);
		}
		return new ReportResponse(request.getReportType(),
				html(type[0], request, type[1].equals("CLIENT") ? CLIENT_COLUMNS : ENTRY_COLUMNS, rows), chart);
	}

	/** "%", "All", an empty value and no value match everything. */
	private static boolean matches(String wanted, String value) {
		return wanted == null || wanted.isEmpty() || wanted.equals("%") || wanted.equals("All") || wanted.equals(value);
	}

	private static boolean matches(ReportRequest request, String[] entry) {
		if (!matches(request.getClientCode(), entry[1]) || !matches(request.getStExCode(), entry[3])
				|| !matches(request.getClearingCode(), entry[4]) || !matches(request.getSymbol(), entry[5]))
			return false;
		if (request.getToDate() == null)
			return true;
		LocalDate date = LocalDate.now().minusDays(Integer.parseInt(entry[2]));
		// holdings stand on every day after they were taken: the range's end is their as-on date
		boolean fromOk = entry[0].equals("HOLDING") || !date.isBefore(day(request.getFromDate()));
		return fromOk && !date.isAfter(day(request.getToDate()));
	}

	private static LocalDate day(Date date) {
		return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static String[] entryRow(String[] entry) {
		LocalDate date = LocalDate.now().minusDays(Integer.parseInt(entry[2]));
		return new String[] { DATE.format(date), entry[1], entry[3], entry[4],
				entry[5], entry[6], entry[7], entry[8] };
	}

	/** Each symbol's share of the listed holdings' amount, in percent. */
	private static Hashtable<String, Double> weights(List<String[]> rows) {
		Hashtable<String, Double> weights = new Hashtable<String, Double>();
		double total = 0;
		for (String[] row : rows) {
			double amount = Double.parseDouble(row[7]);
			weights.merge(row[4], amount, Double::sum);
			total += amount;
		}
		for (Map.Entry<String, Double> weight : weights.entrySet())
			weight.setValue(weight.getValue() * 100 / total);
		return weights;
	}

	private static String html(String title, ReportRequest request, String[] columns, List<String[]> rows) {
		StringBuilder html = new StringBuilder("<html><body><font size=2><b>").append(title).append("</b><br>");
		filter(html, "Client", request.getClientCode());
		filter(html, "From", request.getFromDate() == null ? null : DATE.format(day(request.getFromDate())));
		filter(html, "To", request.getToDate() == null ? null : DATE.format(day(request.getToDate())));
		filter(html, "Symbol", request.getSymbol());
		filter(html, "Exchange", request.getStExCode());
		filter(html, "Clearing", request.getClearingCode());
		filter(html, "Sub code", request.getSubCode());
		filter(html, "Branch", request.getBranchCode());
		filter(html, "Group", request.getClientGroup());
		filter(html, "Trader", request.getTraderCode());
		html.append("</font><table border=1 cellspacing=0 cellpadding=3><tr>");
		for (String column : columns)
			html.append("<th><font size=2>").append(column).append("</font></th>");
		html.append("</tr>");
		for (String[] row : rows) {
			html.append("<tr>");
			for (String cell : row)
				html.append("<td><font size=2>").append(cell).append("</font></td>");
			html.append("</tr>");
		}
		// body and html stay open: the portfolio summary view appends its chart and closes them
		return html.append("</table><font size=2>").append(rows.size()).append(" rows</font>").toString();
	}

	private static void filter(StringBuilder html, String name, String value) {
		if (value != null && !value.isEmpty())
			html.append(name).append(": ").append(value).append(" &nbsp; ");
	}
}
