/*
 * Builds a scrollable profit-and-loss report panel with Fetch and Print buttons and a browser that
 * starts hidden, on top of the inherited base-report controls. Fetch checks the client code field
 * and sends a report request of type 15 through the base class. Incoming items reach itemAdded,
 * which switches to the UI thread, passes type-15 responses to recieveReportResponse, and fills
 * the client code after a login confirmation. createPartControl must run first, because itemAdded
 * does nothing while parent is null.
 */
package pk.com.obbemex.tradingterminal.reports.views;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import pk.com.obbemex.messages.LoginConfirmation;
import pk.com.obbemex.messages.ReportRequest;
import pk.com.obbemex.messages.ReportResponse;
import pk.com.obbemex.tradingterminal.core.Resources;

public class ProfitLossReportView extends BaseReport {

	public static final String VIEW_ID = "pk.com.obbemex.tradingterminal.reports.views.ProfitLossReportView";
	private static final int VIEW_WIDTH = 800;

	public ProfitLossReportView() {
	}

	@Override
	public void createPartControl(Composite parent) {
		// Stored so itemAdded can reach the display; until this runs, every incoming item is
		// ignored.
		this.parent = parent;
		
		ScrolledComposite sc = new ScrolledComposite(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		sc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		Composite content = new Composite(sc, SWT.NONE);		
		GridLayoutFactory.swtDefaults().numColumns(7).equalWidth(false).applyTo(content);
		// The width hint keeps the content 800 pixels wide, so the scrolled composite scrolls
		// instead of squeezing the form.
		GridDataFactory.fillDefaults().grab(false, true).hint(VIEW_WIDTH, SWT.DEFAULT).applyTo(content);
		
		// Base controls are added to content first, so they come before the buttons in grid order.
		super.createPartControl(content);

		btnFetch = new Button(content, SWT.PUSH);
		btnFetch.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				sendReportRequest();
			}
		});
		btnFetch.setText("Fetch");
		btnFetch.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		btnPrint = new Button(content, SWT.PUSH);
		btnPrint.setText("Print");
		// Print starts disabled and nothing in this class enables it.
		btnPrint.setEnabled(false);
		btnPrint.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		btnPrint.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Copies the browser's current HTML into editor before printing.
				editor.setText(browser.getText());
				rp.print(editor);
			}
		});

		GridData databrows = new GridData(GridData.FILL_BOTH);
		databrows.horizontalSpan = 8;
		databrows.widthHint = VIEW_WIDTH;

		browser = new Browser(content, SWT.NONE);
		browser.setLayoutData(databrows);
		browser.setVisible(false);
				
		sc.setContent(content);
		sc.setExpandHorizontal(true);        
		sc.setExpandVertical(true);        
		// Computed after every child is added; an earlier call would leave out later widgets and
		// cut off scrolling.
		sc.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	@Override
	public void sendReportRequest() {
		try {

			String clientCode = txtClientCode.getText().trim();

			// Input such as "  " trims to "" and shows an error without sending anything.
			if (clientCode.equals("")) {
				MessageDialog.openError(null, "Invalid information",
						"Please enter client code");
			} else {
				// 15 must match the report type that itemAdded checks, or the response will be
				// ignored.
				ReportRequest rt = new ReportRequest(15,clientCode);
				super.sendReportRequest(clientCode, rt, true);
			}
		} catch (Exception e) {
			MessageDialog.openError(null, "Invalid information",
					"Missing some mandatory information" + e.getMessage());
		}
	}

	@Override
	public void itemAdded(final Object o) {
		if (parent != null && !parent.isDisposed()) {
			// itemAdded may be called off the UI thread, and asyncExec runs the widget updates on
			// the display thread.
			parent.getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					if (o instanceof ReportResponse) {
						ReportResponse rsp = (ReportResponse) o;
						if (rsp.getReportType() == 15) {
							recieveReportResponse(rsp);							
							logger.info("PROFIT_LOSS_REPORT recieved");
						}
					}
					if (o instanceof LoginConfirmation) {
						txtClientCode.setText(Resources.clientId);
						// Client-type users cannot edit their own client code.
						txtClientCode.setEnabled(!Resources.isClientType());
					}
				}
			});
		}
	}

	@Override
	public void itemRemoved(Object o) {
	}

	@Override
	public void setFocus() {
	}
	
	@Override
	public void dispose() {		
		super.dispose();
	}

}
