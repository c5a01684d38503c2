/*
 * The dealer's portfolio summary: the client list from the server, its filter and sort, and the
 * report with its pie chart.
 */
package pk.com.obbemex.tradingterminal.reports.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.junit.After;
import org.junit.Test;

import pk.com.obbemex.tradingterminal.core.CorePlugin;

/**
 * Runs as DEALER, whose view fills its table with every client the server sends.
 */
public class PortfolioSummaryTest {

	@After
	public void closeViews() {
		Ui.closeViews();
	}

	/**
	 * Collects one cell from each row in the order the table shows them, so the sort order can be
	 * compared.
	 */
	private static List<String> column(Table table, int index) {
		List<String> cells = new ArrayList<String>();
		for (TableItem item : table.getItems())
			cells.add(item.getText(index));
		return cells;
	}

	/**
	 * Sets both search fields and fires KeyUp on the code field only; the filter is applied from
	 * that one event.
	 */
	private static void search(PortfolioSummaryView view, String code, String name) {
		Text codeSearch = Ui.field(view, "txtClientCodeSearch");
		codeSearch.setText(code);
		Ui.<Text>field(view, "txtClientNameSearch").setText(name);
		codeSearch.notifyListeners(SWT.KeyUp, new Event());
	}

	@Test
	public void dealerFiltersSortsAndPicksAClientThenFetchesThePortfolioChart() throws Exception {
		IPreferenceStore prefs = CorePlugin.getDefault().getPreferenceStore();
		// The sort preferences are written before the view opens so that it starts sorted by
		// column 0 in the direction the next assertion expects (down).
		prefs.setValue(PortfolioSummaryView.PREFS_SORT_COLUMN, 0);
		prefs.setValue(PortfolioSummaryView.PREFS_SORT_DIRECTION, 1);
		PortfolioSummaryView view = Ui.show(PortfolioSummaryView.VIEW_ID);
		Table table = view.getViewer().getTable();
		// The client list arrives from the server after the view opens, so the test waits until
		// all five rows are present.
		Ui.waitUntil("the client list", () -> table.getItemCount() == 5);
		assertEquals(SWT.DOWN, table.getSortDirection());
		assertEquals(List.of("C005", "C004", "C003", "C002", "C001"), column(table, 0));

		// The lower-case code text still matches upper-case codes, and the name text narrows the
		// list to a single client.
		search(view, "c00", "sana");
		assertEquals(List.of("C002"), column(table, 0));
		// Search text with characters such as ( and + matches no client and leaves the table empty
		// without an error.
		search(view, "(", "+");
		assertEquals(0, table.getItemCount());
		// Clearing both fields brings all five rows back.
		search(view, "", "");
		assertEquals(5, table.getItemCount());

		// Clicking a new column saves it as the sort column and sorts it up; a second click on the
		// same column sorts it down.
		Ui.click(table.getColumn(1));
		assertEquals(1, prefs.getInt(PortfolioSummaryView.PREFS_SORT_COLUMN));
		assertEquals(SWT.UP, table.getSortDirection());
		List<String> sorted = new ArrayList<String>(column(table, 1));
		Collections.sort(sorted);
		assertEquals(sorted, column(table, 1));
		Ui.click(table.getColumn(1));
		assertEquals(SWT.DOWN, table.getSortDirection());
		Collections.reverse(sorted);
		assertEquals(sorted, column(table, 1));

		// Selecting a row and firing Selection copies its client code into the code field that
		// Fetch uses.
		table.setSelection(column(table, 0).indexOf("C001"));
		Ui.click(table);
		assertEquals("C001", view.txtClientCode.getText());
		String report = Ui.fetch(view, "Portfolio Summary");
		assertTrue(report, report.contains("Client: C001") && report.contains("piechart.png"));

		// The pie chart built for the report has six slices, and the last one starts with
		// "Others".
		JFreeChart chart = Ui.field(view, "chart");
		List<?> slices = ((PiePlot) chart.getPlot()).getDataset().getKeys();
		assertEquals(6, slices.size());
		assertTrue(slices.toString(), slices.get(5).toString().startsWith("Others"));
	}
}
