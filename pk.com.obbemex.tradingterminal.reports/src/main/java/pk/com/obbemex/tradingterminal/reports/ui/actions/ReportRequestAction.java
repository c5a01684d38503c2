/*
 * Command handler that shows the report request view on the active page. A permission check runs
 * first, and execute always returns null.
 */
package pk.com.obbemex.tradingterminal.reports.ui.actions;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

import pk.com.obbemex.tradingterminal.core.Resources;

public class ReportRequestAction extends AbstractHandler {
	/**
	 * Opens the report request view if the user's transaction codes include OR18.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			if(!Resources.trnCode.contains("OR18"))
				return null;
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("pk.com.obbemex.tradingterminal.reports.views.ReportRequestView");
		} catch (PartInitException e) {
			// A view that fails to open is only printed, and the handler still returns normally.
			e.printStackTrace();
		}
		return null;
	}

}
