/*
 * Command handler for the payment history view. It returns null in every case: when the view
 * opens, when the check fails and when opening throws.
 */
package pk.com.obbemex.tradingterminal.reports.ui.actions;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

import pk.com.obbemex.tradingterminal.core.Resources;

public class PaymentHistoryAction extends AbstractHandler {
	/**
	 * Opens the payment history view if the user's transaction codes include OR20.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			// Without the code the method returns silently and shows the user nothing.
			if(!Resources.trnCode.contains("OR20"))
				return null;
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("pk.com.obbemex.tradingterminal.reports.views.PaymentHistoryView");
		} catch (PartInitException e) {
			e.printStackTrace();
		}
		return null;
	}

}
