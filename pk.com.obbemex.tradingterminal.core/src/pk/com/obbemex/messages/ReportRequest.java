/*
 * Asks the trading server for one report. The type says which report; the views fill only the
 * filters that their report takes, and the server answers with a ReportResponse of the same type.
 */
package pk.com.obbemex.messages;

import java.io.Serializable;
import java.util.Date;

/**
 * Holds the inputs of one report query; the report type and client code are fixed at construction,
 * and every other field stays null unless a constructor or setter fills it. The constructors
 * chain, each adding fields to the one it calls: type and client, then the dates, then symbol and
 * clearing code; a separate one adds a subCode. Branch code, client group, stExCode and trader
 * code can only be set afterwards through setters.
 */
public class ReportRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int reportType;
	private final String clientCode;
	private Date fromDate;
	private Date toDate;
	private String symbol;
	private String clearingCode;
	private String subCode;
	private String branchCode;
	private String clientGroup;
	private String stExCode;
	private String traderCode;

	public ReportRequest(int reportType, String clientCode) {
		this.reportType = reportType;
		this.clientCode = clientCode;
	}

	/**
	 * Delegates to the two-argument constructor, so symbol, clearingCode, subCode and the
	 * setter-only fields stay null.
	 */
	public ReportRequest(int reportType, String clientCode, Date fromDate, Date toDate) {
		this(reportType, clientCode);
		this.fromDate = fromDate;
		this.toDate = toDate;
	}

	public ReportRequest(int reportType, String clientCode, Date fromDate, Date toDate, String symbol,
			String clearingCode) {
		this(reportType, clientCode, fromDate, toDate);
		this.symbol = symbol;
		this.clearingCode = clearingCode;
	}

	/**
	 * Leaves both dates null; no constructor sets dates and a subCode together, and there are no
	 * date setters.
	 */
	public ReportRequest(int reportType, String clientCode, String subCode) {
		this(reportType, clientCode);
		this.subCode = subCode;
	}

	public int getReportType() {
		return reportType;
	}

	public String getClientCode() {
		return clientCode;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getClearingCode() {
		return clearingCode;
	}

	public String getSubCode() {
		return subCode;
	}

	public String getBranchCode() {
		return branchCode;
	}

	public void setBranchCode(String branchCode) {
		this.branchCode = branchCode;
	}

	public String getClientGroup() {
		return clientGroup;
	}

	public void setClientGroup(String clientGroup) {
		this.clientGroup = clientGroup;
	}

	public String getStExCode() {
		return stExCode;
	}

	public void setStExCode(String stExCode) {
		this.stExCode = stExCode;
	}

	public String getTraderCode() {
		return traderCode;
	}

	public void setTraderCode(String traderCode) {
		this.traderCode = traderCode;
	}
}
