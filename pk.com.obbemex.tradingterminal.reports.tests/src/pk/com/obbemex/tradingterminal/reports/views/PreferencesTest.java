/*
 * The report font preference page and the font size of the next report shown.
 */
package pk.com.obbemex.tradingterminal.reports.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.After;
import org.junit.Test;

import pk.com.obbemex.tradingterminal.reports.ReportPlugin;
import pk.com.obbemex.tradingterminal.reports.preferences.ReportsPreferencePage;

/**
 * Tests the font preference page of the reports plug-in and the effect of the stored value on
 * fetched reports.
 */
public class PreferencesTest {

	/**
	 * This store is shared with the report views, and it is reset to its default after each test
	 * so that later reports use the normal font.
	 */
	private final IPreferenceStore store = ReportPlugin.getDefault().getPreferenceStore();

	@After
	public void backToTheDefault() {
		store.setToDefault(ReportPlugin.PREF_REPORTS_FONT);
		Ui.closeViews();
	}

	private int choose(ReportsPreferencePage page, String button) {
		// Selects only the named radio button, saves the page with OK and returns the value that
		// was stored.
		for (String name : new String[] { "smallFont", "normalFont", "largeFont" })
			Ui.<Button>field(page, name).setSelection(name.equals(button));
		assertTrue(page.performOk());
		return store.getInt(ReportPlugin.PREF_REPORTS_FONT);
	}

	private static PreferenceDialog open() {
		// Opens the workbench preference dialog on the reports page without blocking, so the test
		// can work on the page while the dialog is open.
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null,
				"pk.com.obbemex.tradingterminal.reports.preferences", null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	@Test
	public void smallNormalAndLargeAreStoredAsZeroOneAndThreeAndRestoreDefaultsShowsSmall() {
		PreferenceDialog dialog = open();
		ReportsPreferencePage page = (ReportsPreferencePage) dialog.getSelectedPage();
		// When nothing has been stored yet, the page shows Small selected.
		assertTrue(Ui.<Button>field(page, "smallFont").getSelection());
		// Large is stored as 3, Small as 0 and Normal as 1.
		assertEquals(3, choose(page, "largeFont"));
		assertEquals(0, choose(page, "smallFont"));
		assertEquals(1, choose(page, "normalFont"));
		dialog.close();

		// Reopening the page shows Normal, the last value saved.
		dialog = open();
		page = (ReportsPreferencePage) dialog.getSelectedPage();
		assertTrue(Ui.<Button>field(page, "normalFont").getSelection());
		// Restore Defaults selects Small again, but the store keeps 1 because the page has not
		// been saved with OK.
		Ui.click(Ui.<Button>field(page, "defaultsButton"));
		assertTrue(Ui.<Button>field(page, "smallFont").getSelection());
		assertFalse(Ui.<Button>field(page, "normalFont").getSelection());
		assertEquals(1, store.getInt(ReportPlugin.PREF_REPORTS_FONT));
		dialog.close();
	}

	@Test
	public void theNextReportIsShownInTheChosenFontSize() throws Exception {
		MarginDetailView view = Ui.show(MarginDetailView.VIEW_ID);
		// The value is written straight to the store, and the next report fetched uses font size
		// 3.
		store.setValue(ReportPlugin.PREF_REPORTS_FONT, ReportPlugin.FONT_LARGE);
		String report = Ui.fetch(view, "Margin Detail");
		assertTrue(report.contains("<font size=3>") && !report.contains("font size=2"));

		store.setValue(ReportPlugin.PREF_REPORTS_FONT, ReportPlugin.FONT_NORMAL);
		// Print is disabled so that Ui.fetch waits for the new report; the normal font shows as
		// size 2.
		view.btnPrint.setEnabled(false);
		assertFalse(Ui.fetch(view, "<font size=2>").contains("font size=3"));
	}
}
