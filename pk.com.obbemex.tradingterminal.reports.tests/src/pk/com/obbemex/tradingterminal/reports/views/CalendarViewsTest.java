/*
 * The history views whose dates come from calendar dialogs, with their checks of the picked days.
 */
package pk.com.obbemex.tradingterminal.reports.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

/**
 * Each test opens one history view, lets the report fetched with the default or picked dates prove
 * the range was accepted, and uses Ui.dialog to read the dialog shown for each refused pick.
 */
public class CalendarViewsTest {

	/**
	 * Every refusal of a range that is too short or reversed starts with this text, which is
	 * followed by a day count and advice.
	 */
	private static final String SKIP = "Not Allowed: Please Skip days : ";

	@After
	public void closeViews() {
		// Calendars are closed before the views because a refused pick can leave its calendar
		// shell open, and Ui.pickDate would find that one again in the next test.
		Ui.closeCalendars();
		Ui.closeViews();
	}

	private static Button button(Object view, String name) {
		return Ui.field(view, name);
	}

	@Test
	public void dividendBonusHistoryFetchesTheLastDaysAndRefusesAShorterOrReversedRange() throws Exception {
		DividendBonusHistoryView view = Ui.show(DividendBonusHistoryView.VIEW_ID);
		String report = Ui.fetch(view, "Dividend/Bonus History");
		// Nothing has been picked yet, so the view runs from 30 days ago to today, and the header
		// shows both dates in the terminal's date format.
		assertTrue(report, report.contains("From: " + Ui.daysAgo(30) + " &nbsp; To: " + Ui.daysAgo(0)));

		// From is set 40 days ago, and a To of 35 days ago (a five-day span) is then refused with
		// the skip message.
		Ui.pickDate(button(view, "setFromDate"), LocalDate.now().minusDays(40));
		assertEquals(SKIP + "24  in From Date filter or Increase Days in To Date Filter to place report request, "
				+ "Else See in the Report Section for this report range",
				Ui.dialog(() -> Ui.pickDate(button(view, "setToDate"), LocalDate.now().minusDays(35))));
		// A refused pick leaves toDate unset, so the request stops on the missing To date instead
		// of sending the refused range.
		assertNull(view.toDate);
		assertEquals("Error: To date filter is not provided", Ui.dialog(view::sendReportRequest));

		// A To of 80 days ago lies before the From of 40 days ago, and this reversed range gets
		// the same skip refusal.
		assertTrue(Ui.dialog(() -> Ui.pickDate(button(view, "setToDate"), LocalDate.now().minusDays(80))).startsWith(SKIP));
		assertNull(view.toDate);
	}

	@Test
	public void paymentHistoryRefusesTodayAsTheFromDate() throws Exception {
		PaymentHistoryView view = Ui.show(PaymentHistoryView.VIEW_ID);
		assertTrue(Ui.fetch(view, "Payment History").contains("Client: C001"));

		// Today is not allowed as the From date, so fromDate stays null and the request reports it
		// as missing.
		assertEquals("Not Allowed: From date filter is not allowed to the current date",
				Ui.dialog(() -> Ui.pickDate(button(view, "setFromDate"), LocalDate.now())));
		assertNull(view.fromDate);
		assertEquals("Error: From date filter is not provided", Ui.dialog(view::sendReportRequest));
	}

	@Test
	public void cgtHistoryFetchesThePickedRangeAndChecksItAgainWhenTheFromDateMoves() throws Exception {
		CgtHistoryView view = Ui.show(CgtHistoryView.VIEW_ID);
		// A fresh view has no From date, so both Fetch and a To pick are refused until one is
		// chosen.
		assertEquals("Error: From date filter is not provided", Ui.dialog(view::sendReportRequest));
		assertEquals("Information: Please select from date filter first.",
				Ui.dialog(() -> Ui.pickDate(button(view, "setToDate"), LocalDate.now())));

		Ui.pickDate(button(view, "setFromDate"), LocalDate.now().minusDays(100));
		// A To of tomorrow is refused, and its calendar can stay open, so all calendars are closed
		// before To is picked again.
		assertEquals("Not Allowed: Invalid date selection , To date filter less then the current date",
				Ui.dialog(() -> Ui.pickDate(button(view, "setToDate"), LocalDate.now().plusDays(1))));
		Ui.closeCalendars();
		// A range from 100 to 10 days ago is accepted, and the report header repeats both dates.
		Ui.pickDate(button(view, "setToDate"), LocalDate.now().minusDays(10));
		String report = Ui.fetch(view, "CGT History");
		assertTrue(report, report.contains("From: " + Ui.daysAgo(100) + " &nbsp; To: " + Ui.daysAgo(10)));
		assertTrue(report, report.contains("Capital gains tax"));

		// Moving From to 20 days ago clears the stored To and its text, so To has to be picked
		// again and is checked against the new From: 60 days ago comes before it and is refused.
		Ui.pickDate(button(view, "setFromDate"), LocalDate.now().minusDays(20));
		assertNull(view.toDate);
		assertEquals("", Ui.<Text>field(view, "txtTo").getText());
		assertEquals(SKIP + "69  in From Date filter or Increase Days in To Date Filter to place report request, "
				+ "Else See in the Report Section for this report range",
				Ui.dialog(() -> Ui.pickDate(button(view, "setToDate"), LocalDate.now().minusDays(60))));
		assertNull(view.toDate);
	}
}
