/*
 * Command handler for the dividend and bonus history view. execute either stops at the permission
 * check or asks the active page to show the view, and it returns null either way.
 */
package pk.com.obbemex.tradingterminal.reports.ui.actions;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

import pk.com.obbemex.tradingterminal.core.Resources;

public class DividendBonusHistoryAction extends AbstractHandler {
	/**
	 * Opens the dividend/bonus history view if the user's transaction codes include OR19.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			if(!Resources.trnCode.contains("OR19"))
				return null;
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("pk.com.obbemex.tradingterminal.reports.views.DividendBonusHistoryView");
		} catch (PartInitException e) {
			// An opening failure is only printed; no ExecutionException reaches the caller.
			e.printStackTrace();
		}
		return null;
	}

}
