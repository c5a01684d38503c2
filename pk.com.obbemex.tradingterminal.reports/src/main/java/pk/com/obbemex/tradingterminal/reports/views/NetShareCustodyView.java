/*
 * Builds a custody report view that asks for report type 5 for a client, an optional symbol and a
 * single "as on" date. The layout matches the other report views: base widgets, then the symbol
 * and date fields, the Fetch and Print buttons, and a full-width browser. Only the date is
 * validated before the request goes to the base class's `sendReportRequest`. `itemAdded` shows
 * replies of type 5 and fills the client code after login.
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
import pk.com.obbemex.tradingterminal.core.util.CapitalTextListener;
import pk.com.obbemex.tradingterminal.core.util.ProductNames;

public class NetShareCustodyView extends BaseReport {

	public static final String VIEW_ID = "pk.com.obbemex.tradingterminal.reports.views.NetShareCustodyView";

	private Text txtAsOnDate;
	private Text txtSymbol;
	private Label lblAsOnDate;
	private Label lblSymbol;

	@Override
	public void createPartControl(Composite netCustody) {

		this.parent = netCustody;

		GridLayout gridContents = new GridLayout(8, false);
		netCustody.setLayout(gridContents);

		super.createPartControl(netCustody);

		lblSymbol = new Label(netCustody, SWT.NONE);
		lblSymbol.setText("Symbol:");
		lblSymbol.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		txtSymbol = new Text(netCustody, SWT.BORDER);
		// The symbol is sent as entered after trimming, so an empty field is sent as an empty
		// string.
		txtSymbol.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		txtSymbol.addVerifyListener(new CapitalTextListener());
		txtSymbol.addKeyListener(enterKeylistener);

		lblAsOnDate = new Label(netCustody, SWT.NONE);
		lblAsOnDate.setText("As on Date:");
		lblAsOnDate.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		txtAsOnDate = new Text(netCustody, SWT.BORDER);
		txtAsOnDate.setText(Utility.getCurrentDate());
		txtAsOnDate.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		txtAsOnDate.addKeyListener(enterKeylistener);
		// For the IMTRADE product the date field is read-only, so the request always uses the
		// default from `Utility.getCurrentDate()`.
		if (Resources.PRODUCT_NAME == ProductNames.IMTRADE)
			txtAsOnDate.setEnabled(false);
		else
			txtAsOnDate.setEnabled(true);

		btnFetch = new Button(netCustody, SWT.PUSH);
		btnFetch.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				sendReportRequest();
			}
		});
		btnFetch.setText("Fetch");
		btnFetch.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		btnPrint = new Button(netCustody, SWT.PUSH);
		btnPrint.setText("Print");
		btnPrint.setEnabled(false);
		btnPrint.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		btnPrint.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				editor.setText(browser.getText());
				rp.print(editor);

			}
		});

		GridData databrows = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Spanning all 8 columns puts the browser on its own row under the input controls.
		databrows.horizontalSpan = 8;
		databrows.widthHint = 500;

		browser = new Browser(netCustody, SWT.NONE);
		browser.setLayoutData(databrows);
		browser.setVisible(false);
	}

	@Override
	public void sendReportRequest() {

		try {
			// The client code is not checked here, unlike the ledger view; an empty code still
			// reaches `super.sendReportRequest`.
			String clientCode = txtClientCode.getText().trim();
			Date fDate = Utility.getDate(txtAsOnDate.getText());

			String symbol = txtSymbol.getText().trim();

			// A null from `Utility.getDate` means the text could not be read as a date. Parsing
			// exceptions instead go to the catch.
			if (fDate == null)
				MessageDialog.openError(null, "Invalid information", "Invalid from date");
			else {
				// The one date is passed as both range bounds, so the request covers exactly that
				// day. Type 5 must match the check in `itemAdded`.
				ReportRequest rt = new ReportRequest(5, clientCode, fDate, fDate, symbol, null);
				super.sendReportRequest(clientCode, rt, false);
			}

		} catch (Exception e) {
			MessageDialog.openError(null, "Invalid information", "Missing some mandatory information" + e.getMessage());
		}
	}

	@Override
	public void setFocus() {

	}

	@Override
	public void itemAdded(final Object o) {

		// Widget updates are posted to the display thread, and skipped entirely once the parent is
		// disposed.
		if (parent != null && !parent.isDisposed())
			parent.getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (o instanceof ReportResponse) {
						ReportResponse rsp = (ReportResponse) o;
						if (rsp.getReportType() == 5) {
							recieveReportResponse(rsp);
							logger.info("response recieved ReportResponse.NET_SHARE_CUSTODY");
						}
					}
					if (o instanceof LoginConfirmation) {
						// After login the client code is taken from `Resources` and disabled for
						// client-type users.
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
