/*
 * Command handler that opens one report view behind a permission check. It returns null in every
 * case: when the view opens, when the check fails and when opening throws.
 */
package pk.com.obbemex.tradingterminal.reports.ui.actions;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

import pk.com.obbemex.tradingterminal.core.Resources;

public class CGTHistoryAction extends AbstractHandler {
	/**
	 * Opens the CGT history view if the user's transaction codes include OR21.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			// A failed check returns without any message, so the command then does nothing
			// visible.
			if(!Resources.trnCode.contains("OR21"))
				return null;
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("pk.com.obbemex.tradingterminal.reports.views.CgtHistoryView");
		} catch (PartInitException e) {
			e.printStackTrace();
		}
		return null;
	}

}
