/*
 * Requests a type-8 report for one client, from a user-entered start date up to the moment Fetch
 * is pressed, and shows the result in an embedded browser with a Print button. Widgets are laid
 * out directly on the parent in a six-column grid, with the base class's controls placed first.
 * Then come the from-date label and field, Fetch and Print, and finally a browser that takes a
 * full row. itemAdded moves each notification onto the UI thread, where type-8 responses go to
 * recieveReportResponse and a login confirmation refills the client code field and may lock it.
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

public class CustomerPaymentView extends BaseReport {

	public static final String VIEW_ID = "pk.com.obbemex.tradingterminal.reports.views.CustomerPaymentView";

	private Text txtFromDate;
	private Label lblFromDate;

	public void createPartControl(Composite clientPayment) {

		// The parent is stored for itemAdded, which needs its Display and its disposed state.
		parent = clientPayment;

		GridLayout gridContents = new GridLayout(6, false);
		clientPayment.setLayout(gridContents);
		
		super.createPartControl(clientPayment);

		this.lblFromDate = new Label(clientPayment, SWT.NONE);
		lblFromDate.setText("From Date:");
		lblFromDate.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		this.txtFromDate = new Text(clientPayment, SWT.BORDER);
		// The field is pre-filled from Utility.getCurrentDate() and shares the base class's
		// enterKeylistener.
		this.txtFromDate.setText(Utility.getCurrentDate());
		txtFromDate.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		this.txtFromDate.addKeyListener(this.enterKeylistener);

		btnFetch = new Button(clientPayment, SWT.PUSH);
		btnFetch.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sendReportRequest();

			}
		});
		btnFetch.setText("Fetch");
		btnFetch.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		
		btnPrint = new Button(clientPayment, SWT.PUSH);
		btnPrint.setText("Print");
		// Print starts disabled; this class never enables it.
		btnPrint.setEnabled(false);
		btnPrint.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		btnPrint.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The browser's current text is copied into the editor before rp prints it.
				editor.setText(browser.getText());
				rp.print(editor);
			}
		});

		GridData databrows = new GridData(GridData.FILL_BOTH);
		// Spanning all six columns gives the browser its own row below the inputs.
		databrows.horizontalSpan = 6;
		databrows.widthHint = 500;
		browser = new Browser(clientPayment, SWT.NONE);
		browser.setLayoutData(databrows);
		browser.setVisible(false);

	}

	
	public void sendReportRequest() {
		try {

			String clientCode = this.txtClientCode.getText().trim();
			// The date is parsed before any check. A null result is reported as an invalid date,
			// and an exception from parsing falls into the catch below.
			Date fDate = Utility.getDate(this.txtFromDate.getText());

			// The client code is checked before the date, so only one error dialog appears per
			// attempt.
			if (clientCode.equals("")) {

				MessageDialog.openError(null, "Invalid information", "Please enter client code");

			} else if (fDate == null) {

				MessageDialog.openError(null, "Invalid information", "Invalid from date");
			} else {

				// The end of the range is always new Date() at the time of the request, so only
				// the start is chosen by the user.
				ReportRequest rt = new ReportRequest(8, clientCode, fDate, new Date());
				super.sendReportRequest(clientCode, rt, true);
			}
		} catch (Exception e) {
			// The exception message is appended to the dialog text without a separator.
			MessageDialog.openError(null, "Invalid information", "Missing some mandatory information" + e.getMessage());
		}
	}

	@Override
	public void itemAdded(Object o) {
		// Notifications that arrive after the parent is disposed are dropped; the rest are queued
		// on the UI thread, because widgets may only be touched there.
		if ((parent != null) && !parent.isDisposed()) {
			parent.getDisplay().asyncExec(new Runnable() {

				@Override
				public void run() {
					if (o instanceof ReportResponse) {
						ReportResponse rsp = (ReportResponse) o;
						// Responses of any other type are ignored by this view.
						if (rsp.getReportType() == 8) {
							recieveReportResponse(rsp);
							logger.info("response recieved ReportResponse.PAYMENT_REQUEST recieved");
						}
					}
					if (o instanceof LoginConfirmation) {
						// On login the code becomes Resources.clientId, and the field is disabled
						// when Resources.isClientType() is true.
						txtClientCode.setText(Resources.clientId);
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
