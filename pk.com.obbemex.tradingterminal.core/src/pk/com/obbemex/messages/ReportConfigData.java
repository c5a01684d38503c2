/*
 * One day report that the trading server can prepare: its name, its code and the filters that a
 * request for it must carry.
 */
package pk.com.obbemex.messages;

import java.io.Serializable;
import java.util.List;

public class ReportConfigData implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Filters {
		FROM_DATE, TO_DATE, AS_ON_DATE, SYMBOL
	}

	private final String reportName;
	private final String reportCode;
	private final List<Filters> requiredFilters;

	public ReportConfigData(String reportName, String reportCode, List<Filters> requiredFilters) {
		this.reportName = reportName;
		this.reportCode = reportCode;
		this.requiredFilters = requiredFilters;
	}

	public String getReportName() {
		return reportName;
	}

	public String getReportCode() {
		return reportCode;
	}

	public List<Filters> getRequiredFilters() {
		return requiredFilters;
	}
}
