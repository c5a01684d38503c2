/*
 * Builds a ledger report view that takes a client code and a from/to date range and sends a report
 * request of type 12. The view also listens for replies. `createPartControl` lays out the
 * inherited base widgets, then the date fields, the Fetch and Print buttons and a hidden browser.
 * `sendReportRequest` validates the input and hands the request to the base class. `itemAdded`
 * moves incoming messages onto the UI thread, where it shows matching report responses and fills
 * the client code after login.
 */
package pk.com.obbemex.tradingterminal.reports.views;

import java.util.Date;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import pk.com.obbemex.messages.LoginConfirmation;
import pk.com.obbemex.messages.ReportRequest;
import pk.com.obbemex.messages.ReportResponse;
import pk.com.obbemex.tradingterminal.core.Resources;
import pk.com.obbemex.tradingterminal.core.Utility;

public class IntegratedLedgerView extends BaseReport {

	public static final String VIEW_ID = "pk.com.obbemex.tradingterminal.reports.views.IntegratedLedgerView";

	private Text txtFromDate;
	private Text txtToDate;
	private Label lblFromDate;
	private Label lblToDate;

	@Override
	public void createPartControl(Composite integratedLedger) {

		this.parent = integratedLedger;

		// Eight columns, filled row by row in creation order. Whatever `super.createPartControl`
		// adds comes first, then the date fields and buttons. The browser spans all 8 columns, so
		// it gets a full row of its own.
		GridLayout gridContents = new GridLayout(8, false);
		integratedLedger.setLayout(gridContents);

		super.createPartControl(integratedLedger);

		lblFromDate = new Label(integratedLedger, SWT.NONE);
		lblFromDate.setText("From Date:");
		lblFromDate.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		txtFromDate = new Text(integratedLedger, SWT.BORDER);
		// Both dates start as `Utility.getCurrentDate()`, so an untouched Fetch asks for a single
		// day. They are read back with `Utility.getDate`, so both helpers must use the same date
		// format.
		txtFromDate.setText(Utility.getCurrentDate());
		txtFromDate.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		txtFromDate.addKeyListener(enterKeylistener);

		lblToDate = new Label(integratedLedger, SWT.NONE);
		lblToDate.setText("To Date:");
		lblToDate.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		txtToDate = new Text(integratedLedger, SWT.BORDER);
		txtToDate.setText(Utility.getCurrentDate());
		txtToDate.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		txtToDate.addKeyListener(enterKeylistener);

		btnFetch = new Button(integratedLedger, SWT.PUSH);
		btnFetch.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				sendReportRequest();
			}
		});
		btnFetch.setText("Fetch");
		btnFetch.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		btnPrint = new Button(integratedLedger, SWT.PUSH);
		btnPrint.setText("Print");
		btnPrint.setEnabled(false);
		btnPrint.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		btnPrint.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Print copies the browser's current HTML into the inherited editor and prints
				// that copy. The button starts disabled.
				editor.setText(browser.getText());
				rp.print(editor);
			}
		});

		GridData databrows = new GridData(SWT.FILL, SWT.FILL, true, true);
		databrows.horizontalSpan = 8;
		databrows.widthHint = 500;

		browser = new Browser(integratedLedger, SWT.NONE);
		browser.setLayoutData(databrows);
		browser.setVisible(false);
	}

	@Override
	public void sendReportRequest() {

		try {
			String clientCode = txtClientCode.getText().trim();
			// Both dates are parsed before any check runs, and a null from `Utility.getDate`
			// counts as an invalid date. The checks run client, from, to, so only the first
			// problem is reported. Any exception falls to the catch, which adds its message to the
			// dialog.
			Date tDate = Utility.getDate(txtToDate.getText());
			Date fDate = Utility.getDate(txtFromDate.getText());

			if (clientCode.equals(""))
				MessageDialog.openError(null, "Invalid information", "Please enter client code");
			else if (fDate == null)
				MessageDialog.openError(null, "Invalid information", "Invalid from date");
			else if (tDate == null)
				MessageDialog.openError(null, "Invalid information", "Invalid to date");
			else {
				// The type code 12 must match the one tested in `itemAdded`, or the reply to this
				// request is ignored.
				ReportRequest rt = new ReportRequest(12, clientCode, fDate, tDate);
				super.sendReportRequest(clientCode, rt, true);
			}
		} catch (Exception e) {
			MessageDialog.openError(null, "Invalid information",
					"Missing some mandatory information" + e.getMessage());
		}
	}

	@Override
	public void setFocus() {

	}

	@Override
	public void itemAdded(final Object o) {

		// `asyncExec` runs the widget work on the display thread. The disposal check keeps
		// `getDisplay` from being called on a disposed parent.
		if (parent != null && !parent.isDisposed())
			parent.getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (o instanceof ReportResponse) {
						ReportResponse rsp = (ReportResponse) o;
						if (rsp.getReportType() == 12) {
							recieveReportResponse(rsp);
							logger.info("ReportResponse.INTEGRATED_LEDGER recieved");
						}
					}
					if (o instanceof LoginConfirmation) {
						// On login the client code comes from `Resources.clientId` and is locked
						// for client-type users.
						txtClientCode.setText(Resources.clientId);
						txtClientCode.setEnabled(!Resources.isClientType());
					}

				}
			});
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	public void itemRemoved(Object o) {

	}
}
