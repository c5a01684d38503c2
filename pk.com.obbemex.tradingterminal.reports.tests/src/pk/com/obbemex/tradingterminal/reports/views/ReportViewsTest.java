/*
 * Each report view as a user runs it from Show View: its filters go to the stand-in server, whose
 * report names them and lists the matching rows, and its error dialogs stop a bad request.
 */
package pk.com.obbemex.tradingterminal.reports.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

/**
 * Each test fetches one report with valid filters, checks that the report header and rows match
 * them, and then breaks one field to see which dialog stops the request.
 */
public class ReportViewsTest {

	/**
	 * The dialogs for a bad client, From or To share the title "Invalid information".
	 */
	private static final String NO_CLIENT = "Invalid information: Please enter client code";
	private static final String BAD_FROM = "Invalid information: Invalid from date";
	private static final String BAD_TO = "Invalid information: Invalid to date";

	@After
	public void closeViews() {
		Ui.closeViews();
	}

	private static Text text(Object view, String name) {
		return Ui.field(view, name);
	}

	@Test
	public void accountLedgerListsTheClientsLedgerForTheDates() throws Exception {
		AccountLedgerView view = Ui.show(AccountLedgerView.VIEW_ID);
		// Only From is set; To defaults to today, as the header shows.
		text(view, "txtFromDate").setText(Ui.daysAgo(90));
		String report = Ui.fetch(view, "Account Ledger");
		assertTrue(report, report.contains("Client: C001 &nbsp; From: " + Ui.daysAgo(90) + " &nbsp; To: " + Ui.daysAgo(0)));
		assertTrue(report, report.contains("Receipt"));
		// Only rows of the chosen client appear.
		assertFalse(report, report.contains("C002"));

		// To is a day that does not exist and is refused; the bad fields are not reset, so the
		// next two messages show that From is checked before To and the client code before both.
		text(view, "txtToDate").setText("31/02/2026");
		assertEquals(BAD_TO, Ui.dialog(view::sendReportRequest));
		text(view, "txtFromDate").setText("18/12/2026x");
		assertEquals(BAD_FROM, Ui.dialog(view::sendReportRequest));
		view.txtClientCode.setText(" ");
		assertEquals(NO_CLIENT, Ui.dialog(view::sendReportRequest));
	}

	@Test
	public void cashBookListsTheLedgerLinesForTheDates() throws Exception {
		CashBookView view = Ui.show(CashBookView.VIEW_ID);
		// The lower-case code is sent upper-cased, and the rows carry that code.
		view.txtClientCode.setText("c002");
		text(view, "txtFromDate").setText(Ui.daysAgo(90));
		String report = Ui.fetch(view, "Cash Book");
		assertTrue(report, report.contains("Client: C002") && report.contains("<td><font size=0>C002</font></td>"));

		// An empty To date gets the same message as an invalid one.
		text(view, "txtToDate").setText("");
		assertEquals(BAD_TO, Ui.dialog(view::sendReportRequest));
	}

	@Test
	public void integratedLedgerListsTheLedgerForTheDates() throws Exception {
		IntegratedLedgerView view = Ui.show(IntegratedLedgerView.VIEW_ID);
		text(view, "txtFromDate").setText(Ui.daysAgo(60));
		text(view, "txtToDate").setText(Ui.daysAgo(30));
		String report = Ui.fetch(view, "Integrated Ledger");
		assertTrue(report, report.contains("From: " + Ui.daysAgo(60) + " &nbsp; To: " + Ui.daysAgo(30)));

		// A month of 13 is rejected as an invalid From date.
		text(view, "txtFromDate").setText("1/13/2026");
		assertEquals(BAD_FROM, Ui.dialog(view::sendReportRequest));
	}

	@Test
	public void customerPaymentRunsFromTheDateToNow() throws Exception {
		CustomerPaymentView view = Ui.show(CustomerPaymentView.VIEW_ID);
		text(view, "txtFromDate").setText(Ui.daysAgo(90));
		String report = Ui.fetch(view, "Customer Payment");
		assertTrue(report, report.contains("From: " + Ui.daysAgo(90) + " &nbsp; To: " + Ui.daysAgo(0)));

		// Text that is not a date is rejected as an invalid From date.
		text(view, "txtFromDate").setText("today");
		assertEquals(BAD_FROM, Ui.dialog(view::sendReportRequest));
	}

	@Test
	public void clientPortfolioListsTheHoldings() throws Exception {
		ClientPortfolioView view = Ui.show(ClientPortfolioView.VIEW_ID);
		String report = Ui.fetch(view, "Client Portfolio");
		assertTrue(report, report.contains("Shares held"));

		// An empty client code stops the request before it is sent.
		view.txtClientCode.setText("");
		assertEquals(NO_CLIENT, Ui.dialog(view::sendReportRequest));
	}

	@Test
	public void marginDetailListsTheClientsMargin() throws Exception {
		MarginDetailView view = Ui.show(MarginDetailView.VIEW_ID);
		assertTrue(Ui.fetch(view, "Margin Detail").contains("Client: C001"));

		view.txtClientCode.setText("");
		assertEquals(NO_CLIENT, Ui.dialog(view::sendReportRequest));
	}

	@Test
	public void profitLossListsTheTrades() throws Exception {
		ProfitLossReportView view = Ui.show(ProfitLossReportView.VIEW_ID);
		assertTrue(Ui.fetch(view, "Profit/Loss").contains("Buy"));

		view.txtClientCode.setText("");
		assertEquals(NO_CLIENT, Ui.dialog(view::sendReportRequest));
	}

	@Test
	public void netShareCustodyShowsTheSymbolAsOnTheDate() throws Exception {
		NetShareCustodyView view = Ui.show(NetShareCustodyView.VIEW_ID);
		// The symbol is upper-cased, and only rows with that symbol are listed.
		text(view, "txtSymbol").setText("ogdc");
		String report = Ui.fetch(view, "Net Share Custody");
		assertTrue(report, report.contains("Symbol: OGDC") && report.contains("<td><font size=0>OGDC</font></td>"));
		assertFalse(report, report.contains("<td><font size=0>PPL</font></td>"));

		// An invalid As On date is reported with the From date message.
		text(view, "txtAsOnDate").setText("00/00/0000");
		assertEquals(BAD_FROM, Ui.dialog(view::sendReportRequest));
	}

	@Test
	public void outstandingOrdersSendAllExchangesAsPercentAndAnExchangeAsItsCode() throws Exception {
		OutstandingOrderView view = Ui.show(OutstandingOrderView.VIEW_ID);
		text(view, "txtSubCode").setText("s1");
		assertTrue(text(view, "txtSubCode").isVisible());
		String report = Ui.fetch(view, "Outstanding Orders");
		// With the exchange left at All, the request carries % as the exchange, and the sub code
		// goes upper-cased.
		assertTrue(report, report.contains("Exchange: % &nbsp; Sub code: S1"));

		// Choosing LSE sends its code 02; Print is disabled first so the fetch waits for the new
		// report, which lists no rows of exchange 01.
		Ui.select(Ui.<Combo>field(view, "cmbExchange"), "LSE");
		view.btnPrint.setEnabled(false);
		report = Ui.fetch(view, "Exchange: 02");
		assertFalse(report, report.contains("<td><font size=0>01</font></td>"));
	}

	@Test
	public void periodicDetailSendsTheClearingTypesCode() throws Exception {
		PeriodicDetailView view = Ui.show(PeriodicDetailView.VIEW_ID);
		text(view, "txtFromDate").setText(Ui.daysAgo(90));
		// The exchange and clearing type are sent as codes, KSE as 01 and Spot as SP, and both
		// appear in the rows.
		Ui.select(Ui.<Combo>field(view, "cmbExchange"), "KSE");
		Ui.select(Ui.<Combo>field(view, "cmbClearType"), "Spot");
		String report = Ui.fetch(view, "Periodic Trade Detail");
		assertTrue(report, report.contains("Exchange: 01 &nbsp; Clearing: SP"));
		assertTrue(report, report.contains("<td><font size=0>01</font></td><td><font size=0>SP</font></td>"));

		// An exchange typed into the combo that is not one of its items stops the request with the
		// message asserted below.
		Ui.<Combo>field(view, "cmbExchange").setText("NYSE");
		assertEquals("Invalid information: Missing some mandatory information"
				+ "Index -1 out of bounds for length 2", Ui.dialog(view::sendReportRequest));
	}

	@Test
	public void periodicSummarySendsAllExchangesAndTheClearingCode() throws Exception {
		PeriodicSummaryView view = Ui.show(PeriodicSummaryView.VIEW_ID);
		text(view, "txtFromDate").setText(Ui.daysAgo(90));
		String report = Ui.fetch(view, "Periodic Trade Summary");
		// With nothing chosen, all exchanges go as % and the clearing type as RG.
		assertTrue(report, report.contains("Exchange: % &nbsp; Clearing: RG"));

		text(view, "txtToDate").setText("");
		assertEquals(BAD_TO, Ui.dialog(view::sendReportRequest));
	}

	@Test
	public void clientFloorListsTheClientsOfTheBranchGroupAndTrader() throws Exception {
		ClientFloorView view = Ui.show(ClientFloorView.VIEW_ID);
		// Branch, group and trader are sent as codes, upper-cased, and two clients match them.
		Ui.select(Ui.<Combo>field(view, "cmbBranch"), "Karachi");
		Ui.select(Ui.<Combo>field(view, "cmbClientGroup"), "Retail");
		text(view, "txtTraderCode").setText("t01");
		String report = Ui.fetch(view, "Client Floor");
		assertTrue(report, report.contains("Exchange: 01 &nbsp; Branch: KHI &nbsp; Group: RET &nbsp; Trader: T01"));
		assertTrue(report, report.contains("C001") && report.contains("C005") && report.contains("2 rows"));

		// With the branch set to All and no trader, three clients match; Print is disabled first
		// so the fetch waits for this new report.
		Ui.select(Ui.<Combo>field(view, "cmbBranch"), "All");
		text(view, "txtTraderCode").setText("");
		view.btnPrint.setEnabled(false);
		assertTrue(Ui.fetch(view, "Branch: All").contains("3 rows"));
	}
}
