/*
 * The trading server's answer to a ReportRequest: the report as HTML and, for the portfolio
 * summary, each symbol's weight in percent of the client's holdings.
 */
package pk.com.obbemex.messages;

import java.io.Serializable;
import java.util.Hashtable;

public class ReportResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int reportType;
	private final String html;
	private final Hashtable<String, Double> chartValues;

	public ReportResponse(int reportType, String html, Hashtable<String, Double> chartValues) {
		this.reportType = reportType;
		this.html = html;
		this.chartValues = chartValues;
	}

	public int getReportType() {
		return reportType;
	}

	public String getHTML() {
		return html;
	}

	public Hashtable<String, Double> getChartValues() {
		return chartValues;
	}
}
