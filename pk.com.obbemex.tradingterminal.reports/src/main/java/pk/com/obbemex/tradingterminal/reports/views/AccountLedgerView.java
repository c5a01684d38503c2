/*
 * Account ledger report view: a one-row form with client code, from and to dates, and Fetch and
 * Print buttons, above a hidden browser. Fetch or Enter validates the input and sends a type 4
 * ReportRequest through BaseReport, which disables Fetch. The reply arrives through the repository
 * callback itemAdded, which passes type 4 responses to recieveReportResponse to show the HTML. A
 * LoginConfirmation refreshes the client code.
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
import pk.com.obbemex.tradingterminal.reports.ReportPlugin;

public class AccountLedgerView extends BaseReport{

	public static final String VIEW_ID ="pk.com.obbemex.tradingterminal.reports.views.AccountLedgerView";
	private Text txtFromDate;
	private Text txtToDate;
	private Label lblFromDate;
	private Label lblToDate;
	@Override
	public void createPartControl(final Composite inputForm) {		
		// Stored first because itemAdded and BaseReport.update post work to this composite's
		// display and do nothing while the field is null.
		parent = inputForm;
		GridLayout gridContents = new GridLayout(10, false);
		inputForm.setLayout(gridContents);
		// Adds the client code label and text. It is called after setLayout and before the date
		// widgets, so those two take the first cells of the row.
		super.createPartControl(inputForm);
		lblFromDate = new Label(inputForm, SWT.NONE);
		lblFromDate.setText("From Date:");
		lblFromDate.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		txtFromDate = new Text(inputForm, SWT.BORDER);
		// Both dates default to today in Utility's format, the text that Utility.getDate later
		// reads back.
		txtFromDate.setText(Utility.getCurrentDate());
		txtFromDate.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		txtFromDate.addKeyListener(enterKeylistener);

		lblToDate = new Label(inputForm, SWT.NONE);
		lblToDate.setText("To Date:");
		lblToDate.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		txtToDate = new Text(inputForm, SWT.BORDER);		
		txtToDate.setText(Utility.getCurrentDate());
		txtToDate.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		txtToDate.addKeyListener(enterKeylistener);		
		
		btnFetch = new Button(inputForm, SWT.PUSH);
		btnFetch.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) 
			{				
				// The base helper disables this button once the request is written, so repeated
				// clicks are ignored until a response re-enables it.
				sendReportRequest();
			}
		});
		btnFetch.setText("Fetch");
		btnFetch.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		
		btnPrint = new Button(inputForm, SWT.PUSH); 
		btnPrint.setText("Print"); 		
		btnPrint.setEnabled(false);
		btnPrint.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		btnPrint.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The printer works on the hidden Swing editor, so the browser's current HTML is
				// copied into it first, and only after a report has enabled this button.
				editor.setText(browser.getText());
				rp.print(editor);				
			}
		});
		
		GridData databrows = new GridData(GridData.FILL_BOTH);

		databrows.horizontalSpan = 8;
		databrows.widthHint = 500;
		browser = new Browser(inputForm, SWT.NONE);
		browser.setVisible(false);
		browser.setLayoutData(databrows);
	}

	@Override
	public void setFocus() {

	}
	
		@Override
	public void sendReportRequest() {
		
		try
		{
			String clientCode = txtClientCode.getText().trim();
			Date tDate = Utility.getDate(txtToDate.getText());
			Date fDate = Utility.getDate(txtFromDate.getText());
			// Checks run in the order client code, from date, to date, and only the first failure
			// is reported. A null result from Utility.getDate counts as an invalid date.
			if(clientCode.equals("")){
				MessageDialog.openError(null, ReportPlugin.ERR_INVALID_INFO, ReportPlugin.ERR_INV_CLIENT_CODE);
			} else if(fDate == null){
				MessageDialog.openError(null, ReportPlugin.ERR_INVALID_INFO, ReportPlugin.ERR_INV_FROM_DATE);
			} else if(tDate == null){
				MessageDialog.openError(null, ReportPlugin.ERR_INVALID_INFO, ReportPlugin.ERR_INV_TO_DATE);
			} else {
				// report type 4: client account ledger
				ReportRequest rt = new ReportRequest(
						4, clientCode,
						fDate, tDate);
				// Passing true makes the base helper check the connection and server link for this
				// client code.
				super.sendReportRequest(clientCode, rt, true);
			}
		}catch(Exception e){
			// Any exception thrown in the block is shown with its message appended directly after
			// the mandatory-information text.
			MessageDialog.openError(null, ReportPlugin.ERR_INVALID_INFO, ReportPlugin.ERR_INVALID_DETAIL+e.getMessage());
		}
	}
	
		@Override
	public void itemAdded(final Object o) {		
		// Callbacks may come from threads other than the UI thread, so the work is queued on the
		// display. Nothing happens before the form exists or after it is disposed.
		if ((parent != null) && !parent.isDisposed()) {
			parent.getDisplay().asyncExec(new Runnable() {				
				public void run() {
					if (o instanceof ReportResponse) {
						ReportResponse rsp = (ReportResponse) o;
						// Responses of every report type reach this view; only type 4 is shown,
						// although the log line below runs for any ReportResponse.
						if (rsp.getReportType() == 4){
							recieveReportResponse(rsp);
						}
						logger.info("report recieved ReportResponse.CLIENT_ACCOUNT_LEDGER");
					}
					if (o instanceof LoginConfirmation) {						
						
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
	public void dispose() {
		super.dispose();
	}

}
