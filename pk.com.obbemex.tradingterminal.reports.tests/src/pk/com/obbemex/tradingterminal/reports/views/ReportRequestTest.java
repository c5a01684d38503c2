/*
 * The report request view: report types from the server, the filters each one shows, and the
 * server's answer to Submit.
 */
package pk.com.obbemex.tradingterminal.reports.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.time.LocalDate;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

import pk.com.obbemex.messages.ReportConfigData;
import pk.com.obbemex.tradingterminal.core.CorePlugin;

/**
 * Report types come from the server; picking one shows or hides the filter fields, and Submit
 * answers with a message dialog.
 */
public class ReportRequestTest {

	@After
	public void closeViews() {
		Ui.closeCalendars();
		Ui.closeViews();
	}

	/**
	 * Picks the report type whose name matches through the viewer so its selection listeners run,
	 * then flushes so the filters are shown or hidden before the test checks them.
	 */
	private static void choose(ReportRequestView view, String reportName) {
		for (ReportConfigData config : CorePlugin.getRepository().allReportConfigTypes())
			if (config.getReportName().equals(reportName))
				Ui.<ComboViewer>field(view, "comboViewer").setSelection(new StructuredSelection(config), true);
		Ui.flush();
	}

	private static String submit(ReportRequestView view) {
		// Submit always ends in a message dialog, so its "title: message" text is returned.
		return Ui.dialog(() -> Ui.click(view.btnSubmit));
	}

	@Test
	public void submitsTheChosenReportWithTheFiltersItRequires() throws Exception {
		ReportRequestView view = Ui.show(ReportRequestView.VIEW_ID);
		// The combo fills from the server after the view opens, so the test waits until all four
		// report types are there.
		Ui.waitUntil("the report types", () -> Ui.<ComboViewer>field(view, "comboViewer").getCombo().getItemCount() == 4);
		choose(view, "SYMBOL LEDGER");
		Text symbol = Ui.field(view, "txtSymbol");
		// SYMBOL LEDGER shows the symbol, From and To filters and hides As On.
		assertTrue(symbol.isVisible() && view.txtFrom.isVisible() && view.txtTo.isVisible());
		assertFalse(Ui.<Text>field(view, "txtAsOn").isVisible());

		// The answer to an empty form is generic; once the client is filled in, the answer names
		// the next missing filter.
		assertEquals("Report Request: Please Fill Filter Data Properly.", submit(view));
		// The lower-case code is sent as C001, as the accepted message shows.
		view.txtUserId.setText("c001");
		assertEquals("Error: Symbol filter is not provided", submit(view));
		symbol.setText("ogdc");
		assertEquals("Info: SYMBOL LEDGER for client C001 is accepted and will be ready in the Report section.",
				submit(view));
		// Submit stays enabled after an accepted request, so another one can be sent.
		assertTrue(view.btnSubmit.isEnabled());

		// A To date before the From date is refused, which leaves To unset, so the next Submit
		// reports it as missing.
		Ui.pickDate(Ui.<Button>field(view, "setFromDate"), LocalDate.now().minusDays(40));
		assertTrue(Ui.dialog(() -> Ui.pickDate(Ui.<Button>field(view, "setToDate"), LocalDate.now().minusDays(80)))
				.startsWith("Not Allowed: Please Skip days : "));
		assertEquals("Error: To date filter is not provided", submit(view));
	}

	@Test
	public void aPickedAsOnDateIsShownAgainWhenItsReportIsChosenAgain() throws Exception {
		ReportRequestView view = Ui.show(ReportRequestView.VIEW_ID);
		Ui.waitUntil("the report types", () -> Ui.<ComboViewer>field(view, "comboViewer").getCombo().getItemCount() == 4);
		choose(view, "TRADE CONFIRMATION");
		Text asOn = Ui.field(view, "txtAsOn");
		assertTrue(asOn.isVisible() && !view.txtFrom.isVisible());
		// The As On date picked for TRADE CONFIRMATION is kept while another type is chosen and is
		// shown again when TRADE CONFIRMATION comes back.
		Ui.pickDate(Ui.<Button>field(view, "setAsOnDate"), LocalDate.now().minusDays(40));
		choose(view, "ACCOUNT STATEMENT");
		choose(view, "TRADE CONFIRMATION");
		// The text field shows the date as MM/dd/yyyy, and the stored date is midnight of that
		// day, as Ui.date returns it.
		assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(Ui.date(40)), asOn.getText());
		assertEquals(Ui.date(40), view.asOnDate);
	}
}
