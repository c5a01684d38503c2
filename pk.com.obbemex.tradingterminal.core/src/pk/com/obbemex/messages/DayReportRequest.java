/*
 * Asks the trading server to prepare a day report for a client, with the filters that its
 * ReportConfigData requires; answered by a DayReportResponse.
 */
package pk.com.obbemex.messages;

import java.io.Serializable;
import java.util.Date;

/**
 * A mutable request built with setters: the caller fills the client code, the report type and, as
 * the report's required filters ask, the symbol and dates, then sends the object. The dates live
 * in a nested DateRange that exists from construction, so getRange never returns null and callers
 * set dates on it directly.
 */
public class DayReportRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	public static class DateRange implements Serializable {

		private static final long serialVersionUID = 1L;

		private Date fromDate;
		private Date toDate;
		private Date asOnDate;

		public Date getFromDate() {
			return fromDate;
		}

		public void setFromDate(Date fromDate) {
			this.fromDate = fromDate;
		}

		public Date getToDate() {
			return toDate;
		}

		public void setToDate(Date toDate) {
			this.toDate = toDate;
		}

		public Date getAsOnDate() {
			return asOnDate;
		}

		public void setAsOnDate(Date asOnDate) {
			this.asOnDate = asOnDate;
		}
	}

	/**
	 * Final and made with the request, so a date set through getRange changes this request; each
	 * of its dates stays null until set.
	 */
	private final DateRange range = new DateRange();
	private String clientCode;
	private String reportType;
	private String symbol;

	public DateRange getRange() {
		return range;
	}

	public String getClientCode() {
		return clientCode;
	}

	public void setClientCode(String clientCode) {
		this.clientCode = clientCode;
	}

	public String getReportType() {
		return reportType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
}
