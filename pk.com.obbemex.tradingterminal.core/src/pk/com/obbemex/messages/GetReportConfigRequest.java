/*
 * Asks the trading server for the day reports it can prepare; answered by one ReportConfigData a
 * report.
 */
package pk.com.obbemex.messages;

import java.io.Serializable;

public class GetReportConfigRequest implements Serializable {

	private static final long serialVersionUID = 1L;
}
