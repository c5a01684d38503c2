/*
 * Builds an outstanding-orders view that asks for report type 10 with a client code, an optional
 * sub code and symbol, and an exchange filter. The exchange combo holds "All" followed by
 * `Resources.exchangeNames`. `sendReportRequest` maps the chosen name to its code by its index in
 * `exchangeNames`, using "%" for "All". `itemAdded` shows matching replies. On login it also
 * refreshes the sub-code visibility and rebuilds the exchange list, so `Resources` must be filled
 * before the login message arrives.
 */
package pk.com.obbemex.tradingterminal.reports.views;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import pk.com.obbemex.messages.LoginConfirmation;
import pk.com.obbemex.messages.ReportRequest;
import pk.com.obbemex.messages.ReportResponse;
import pk.com.obbemex.tradingterminal.core.Resources;
import pk.com.obbemex.tradingterminal.core.util.CapitalTextListener;

public class OutstandingOrderView extends BaseReport {

	public static final String VIEW_ID = "pk.com.obbemex.tradingterminal.reports.views.OutstandingOrderView";
	private Label lblExchange;
	private Combo cmbExchange;
	private Text txtSubCode;
	private Text txtSymbol;
	private Label lblSubCode;

	@Override
	public void createPartControl(Composite outstandingOrder) {

		this.parent = outstandingOrder;

		// Ten columns, filled in creation order. The browser spans all 10, so it gets its own row.
		GridLayout gridContents = new GridLayout(10, false);
		outstandingOrder.setLayout(gridContents);

		super.createPartControl(outstandingOrder);

		// `parent` was just set to `outstandingOrder`, so these widgets share the grid with the
		// buttons. This label has no layout data and uses the grid defaults.
		Label lblSymbol = new Label(parent, SWT.NONE);
		lblSymbol.setText("Symbol");
		
		txtSymbol = new Text(parent, SWT.BORDER);
		txtSymbol.addVerifyListener(new CapitalTextListener());
		txtSymbol.setLayoutData(new GridData(80, SWT.DEFAULT));
		txtSymbol.addKeyListener(enterKeylistener);

		lblSubCode = new Label(parent, SWT.NONE);
		lblSubCode.setText("Sub Code");
		// Hiding a control does not free its grid cell, so the row keeps the same width on
		// non-member terminals.
		lblSubCode.setVisible(Resources.isMemberTerminal());

		txtSubCode = new Text(parent, SWT.BORDER);
		txtSubCode.addVerifyListener(new CapitalTextListener());
		txtSubCode.setLayoutData(new GridData(80, SWT.DEFAULT));
		txtSubCode.addKeyListener(enterKeylistener);
		txtSubCode.setVisible(Resources.isMemberTerminal());

		lblExchange = new Label(parent, SWT.NONE);
		lblExchange.setText("Exchange:");
		lblExchange.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		cmbExchange = new Combo(parent, SWT.BORDER | SWT.READ_ONLY);
		// If `exchangeNames` is null the combo stays empty. `getText` then returns "", which is
		// not "All", so the lookup below runs with that text.
		if (Resources.exchangeNames != null) {
			cmbExchange.removeAll();
			cmbExchange.add("All");
			for (int i = 0; i < Resources.exchangeNames.size(); i++)
				cmbExchange.add(Resources.exchangeNames.get(i));
			cmbExchange.select(0);
		}

		btnFetch = new Button(outstandingOrder, SWT.PUSH);
		btnFetch.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				sendReportRequest();
			}
		});
		btnFetch.setText("Fetch");
		btnFetch.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		btnPrint = new Button(outstandingOrder, SWT.PUSH);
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
		databrows.horizontalSpan = 10;
		databrows.widthHint = 500;

		browser = new Browser(outstandingOrder, SWT.NONE);
		browser.setVisible(false);
		browser.setLayoutData(databrows);
	}

	@Override
	public void sendReportRequest() {

		String exchangeCode = "";

		try {
			String clientCode = txtClientCode.getText().trim();

			// "%" matches every exchange
			if (cmbExchange.getText().equals("All"))
				exchangeCode = "%";
			else
			{
				// The combo lists "All" first, so combo position = name index + 1. For example,
				// with names [A, B] and codes [x, y], picking "B" gives `indx` 1 and the code `y`.
				// The two lists must stay aligned by index. An `indx` of -1 or a bad `get` throws,
				// and the catch reports it.
				int indx = Resources.exchangeNames.indexOf(cmbExchange.getText());
				exchangeCode = Resources.exchangeCodes.get(indx).toString();
			}

			// This catches a code whose `toString` is empty. "%" for "All" always passes.
			if (exchangeCode == null || exchangeCode.equals(""))
				MessageDialog.openError(null, "Invalid information", "Exchange is invalid");
			else {
				// Symbol and exchange are set after construction. Blank sub code and symbol are
				// sent as empty strings. Type 10 must match the check in `itemAdded`.
				ReportRequest rt = new ReportRequest(10, clientCode,
						txtSubCode.getText().trim());
				rt.setSymbol(txtSymbol.getText().trim());
				rt.setStExCode(exchangeCode);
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

		if (parent != null && !parent.isDisposed())
			parent.getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (o instanceof ReportResponse) {
						ReportResponse rsp = (ReportResponse) o;
						if (rsp.getReportType() == 10) {
							recieveReportResponse(rsp);
						}
					}
					if (o instanceof LoginConfirmation) {
						txtClientCode.setText(Resources.clientId);
						txtClientCode.setEnabled(!Resources.isClientType());
						// The sub-code field is shown again here because member status is known
						// only after login.
						txtSubCode.setVisible(Resources.isMemberTerminal());
						lblSubCode.setVisible(Resources.isMemberTerminal());

						if (Resources.exchangeNames != null) {
							// `removeAll` before refilling stops repeated logins from adding
							// duplicate names. `select(0)` resets the filter to "All".
							cmbExchange.removeAll();
							cmbExchange.add("All");
							for (int i = 0; i < Resources.exchangeNames.size(); i++)
								cmbExchange.add(Resources.exchangeNames.get(i));
							cmbExchange.select(0);
						}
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
