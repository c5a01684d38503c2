/*
 * The reports perspective, Show View and the permission-checked commands of the Reports menu.
 */
package pk.com.obbemex.tradingterminal.reports.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.advanced.MPlaceholder;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.After;
import org.junit.Test;

import pk.com.obbemex.tradingterminal.reports.PerspectiveReport;

/**
 * Runs in the reports perspective that the workbench opens at start, as DEALER.
 */
public class WorkbenchTest {

	/**
	 * Command ids are this prefix followed by the action name passed to run.
	 */
	private static final String COMMANDS = "pk.com.obbemex.tradingterminal.reports.commands.";

	@After
	public void closeViews() {
		// The last test logs in as TRADER, so DEALER is logged in again after each test.
		Ui.closeViews();
		Ui.login("DEALER", "dealer123");
	}

	@Test
	public void reportsPerspectiveHidesTheEditorsStacksReportsInItsMainFolderAndKeepsOpenedViewsInSight()
			throws Exception {
		// The reports perspective is active at start with the editor area hidden, and views opened
		// from Show View share one stack.
		assertEquals(PerspectiveReport.PERSPECTIVE_ID, Ui.page().getPerspective().getId());
		assertFalse(Ui.page().isEditorAreaVisible());
		IViewPart cashBook = Ui.show(CashBookView.VIEW_ID);
		IViewPart portfolio = Ui.show(PortfolioSummaryView.VIEW_ID);
		assertTrue(Arrays.asList(Ui.page().getViewStack(cashBook)).contains(portfolio));

		// After the layout below, views opened by a command and from Show View both stay visible
		// at a usable width.
		Ui.closeViews();
		layOutAsTheTerminal();
		run("ReportRequestAction");
		portfolio = Ui.show(PortfolioSummaryView.VIEW_ID);
		assertInSight(Ui.page().findView(ReportRequestView.VIEW_ID));
		assertInSight(portfolio);
		run("CGTHistoryAction");
		assertInSight(Ui.page().findView(CgtHistoryView.VIEW_ID));
		assertInSight(portfolio);
	}

	/**
	 * Starts the perspective anew, without the placeholder of the IDE's Progress view: the test
	 * runtime brings that view and the terminal does not, and the placeholder would give the views
	 * that have no place of their own the bottom folder.
	 */
	private static void layOutAsTheTerminal() {
		// The reset comes first so that the placeholders are rebuilt from the perspective before
		// the Progress ones are removed.
		Ui.page().resetPerspective();
		MWindow window = Ui.page().getWorkbenchWindow().getService(MWindow.class);
		EModelService models = Ui.page().getWorkbenchWindow().getService(EModelService.class);
		// Removes every placeholder of the Progress view from its parent in the window model.
		for (MPlaceholder progress : models.findElements(window, "org.eclipse.ui.views.ProgressView", MPlaceholder.class, null))
			progress.getParent().getChildren().remove(progress);
	}

	private static void assertInSight(IViewPart view) {
		// Reads the view's "parent" composite, which must be visible and at least 200 pixels wide.
		Composite parent = Ui.field(view, "parent");
		assertTrue(view.getTitle() + " is out of sight", parent.isVisible() && parent.getSize().x >= 200);
	}

	@Test
	public void showViewListsEveryReportView() {
		// Show View shortcuts are view ids, which for these views equal the class names.
		List<String> shortcuts = Arrays.asList(Ui.page().getShowViewShortcuts());
		for (Class<?> view : new Class<?>[] { AccountLedgerView.class, CashBookView.class, CgtHistoryView.class,
				ClientFloorView.class, ClientPortfolioView.class, CustomerPaymentView.class,
				DividendBonusHistoryView.class, IntegratedLedgerView.class, MarginDetailView.class,
				NetShareCustodyView.class, OutstandingOrderView.class, PaymentHistoryView.class,
				PeriodicDetailView.class, PeriodicSummaryView.class, PortfolioSummaryView.class,
				ProfitLossReportView.class, ReportRequestView.class })
			assertTrue(view.getSimpleName(), shortcuts.contains(view.getName()));
	}

	@Test
	public void reportsMenuCommandsOpenTheirViewsOnlyWithTheirTransactionCode() throws Exception {
		// The Reports menu lists these four commands in this order.
		assertEquals(Arrays.asList("Report Request", "Dividend/Bonus History", "Payment History", "CGT History"),
				reportsMenu());
		run("ReportRequestAction");
		run("DividendBonusHistoryAction");
		run("PaymentHistoryAction");
		run("CGTHistoryAction");
		assertNotNull(Ui.page().findView(ReportRequestView.VIEW_ID));
		assertNotNull(Ui.page().findView(DividendBonusHistoryView.VIEW_ID));
		assertNotNull(Ui.page().findView(PaymentHistoryView.VIEW_ID));
		assertNotNull(Ui.page().findView(CgtHistoryView.VIEW_ID));

		Ui.closeViews();
		// TRADER's login does not grant the CGT command's transaction code, so the command runs
		// but opens no view.
		Ui.login("TRADER", "trader123");
		run("CGTHistoryAction");
		assertNull(Ui.page().findView(CgtHistoryView.VIEW_ID));
	}

	private static void run(String action) throws Exception {
		// Runs the command through the handler service as the menu would, then flushes so any view
		// it opens is created.
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(COMMANDS + action, null);
		Ui.flush();
	}

	private static List<String> reportsMenu() {
		List<String> labels = new ArrayList<String>();
		// Finds the menu by its label with the mnemonic marker removed; the Show event lets the
		// menu fill its items before they are read, and Hide is sent afterwards.
		for (MenuItem item : Ui.page().getWorkbenchWindow().getShell().getMenuBar().getItems()) {
			if (item.getText().replace("&", "").equals("Reports")) {
				Menu menu = item.getMenu();
				menu.notifyListeners(SWT.Show, new Event());
				for (MenuItem command : menu.getItems())
					labels.add(command.getText());
				menu.notifyListeners(SWT.Hide, new Event());
			}
		}
		return labels;
	}
}
