package pk.com.obbemex.tradingterminal.reports.views;

import static org.junit.Assert.*;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import pk.com.obbemex.tradingterminal.core.Resources;

public class SmokeTest {
	@Test
	public void opens() throws Exception {
		assertEquals("DEALER", Resources.userId);
		AccountLedgerView v = (AccountLedgerView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(AccountLedgerView.VIEW_ID);
		Display d = Display.getCurrent();
		org.eclipse.swt.widgets.Text from = (org.eclipse.swt.widgets.Text) get(v, "txtFromDate");
		from.setText(pk.com.obbemex.tradingterminal.core.CorePlugin.getDateFormat().format(new java.util.Date(System.currentTimeMillis() - 90L * 86400000)));
		v.btnFetch.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
		long end = System.currentTimeMillis() + 20000;
		while (!v.btnPrint.isEnabled() && System.currentTimeMillis() < end) { if (!d.readAndDispatch()) Thread.sleep(10); }
		end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) { if (!d.readAndDispatch()) Thread.sleep(10); }
		System.out.println("TEXT=" + v.browser.getText());
		assertTrue(v.btnPrint.isEnabled());
	}
	static Object get(Object o, String n) throws Exception { java.lang.reflect.Field f = o.getClass().getDeclaredField(n); f.setAccessible(true); return f.get(o); }
}
