/*
 * Builds the form for the periodic trade summary report. It has client code, a date range, a
 * read-only exchange list and a clearing type, with no symbol field. Fetch runs sendReportRequest,
 * which turns the exchange and clearing names into codes through parallel lists in Resources,
 * validates dates and codes, and passes a type-2 ReportRequest with an empty symbol to BaseReport.
 * itemAdded works on the display thread. It forwards only type-2 ReportResponses to
 * recieveReportResponse, and it refills the client code and both combos after a LoginConfirmation
 * or ClearingTypeResponse. createPartControl must run before any message is handled, since that
 * handling uses parent and the widgets.
 */
package pk.com.obbemex.tradingterminal.reports.views;

import java.util.Date;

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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import pk.com.obbemex.messages.ClearingTypeResponse;
import pk.com.obbemex.messages.LoginConfirmation;
import pk.com.obbemex.messages.ReportRequest;
import pk.com.obbemex.messages.ReportResponse;
import pk.com.obbemex.tradingterminal.core.Resources;
import pk.com.obbemex.tradingterminal.core.Utility;
import pk.com.obbemex.tradingterminal.core.util.CapitalTextListener;

public class PeriodicSummaryView extends BaseReport {

	public static final String VIEW_ID = "pk.com.obbemex.tradingterminal.reports.views.PeriodicSummaryView";

	/**
	 * Pixel size hints for the form cells; VIEW_WIDTH also sets the width hint of the content and
	 * of the browser.
	 */
	private static final int LABEL_WIDTH = 80;
	private static final int LABEL_HEIGHT = 20;
	private static final int TEXT_WIDTH = 100;
	private static final int TEXT_HEIGHT = 15;
	private static final int BUTTON_WIDTH = 100;
	private static final int BUTTON_HEIGHT = 22;
	private static final int COMBO_WIDTH = 80;
	private static final int COMBO_HEIGHT = 22;
	private static final int VIEW_WIDTH = 800;

	private Text txtFromDate;
	private Text txtToDate;
	private Combo cmbExchange;
	private Combo cmbClearType;

	private Label lblFromDate;
	private Label lblToDate;
	private Label lblExchange;
	private Label lblClearType;

	/**
	 * Seven-column grid filled in creation order. Row one holds client code, from date, to date
	 * and Print. Row two holds the exchange and clearing pairs, two blank labels and Fetch, and
	 * the browser spans all seven columns below.
	 */
	@Override
	public void createPartControl(Composite parent) {

		// Stored for itemAdded, which posts its work to this composite's display and stops once it
		// is disposed.
		this.parent = parent;
		ScrolledComposite sc = new ScrolledComposite(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);

		sc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		Composite content = new Composite(sc, SWT.NONE);
		GridLayoutFactory.swtDefaults().numColumns(7).equalWidth(false).applyTo(content);

		GridDataFactory.fillDefaults().grab(false, true).hint(VIEW_WIDTH, SWT.DEFAULT)
		.applyTo(content);

		GridData lblGridData = GridDataFactory.swtDefaults().hint(LABEL_WIDTH, LABEL_HEIGHT).create();
		GridData txtGridData = GridDataFactory.swtDefaults().hint(TEXT_WIDTH,TEXT_HEIGHT).create();
		GridData cmbGridData = GridDataFactory.swtDefaults().hint(COMBO_WIDTH,COMBO_HEIGHT).create();
		GridData btnGridData = GridDataFactory.swtDefaults().hint(BUTTON_WIDTH,BUTTON_HEIGHT).create();

		lblClientCode = new Label(content, SWT.NONE);
		lblClientCode.setText("Client Code:");
		lblClientCode.setLayoutData(lblGridData);

		txtClientCode = new Text(content, SWT.BORDER);
		txtClientCode.setLayoutData(txtGridData);
		txtClientCode.addVerifyListener(new CapitalTextListener());
		txtClientCode.setText(Resources.clientId);
		// Editable only when Resources.isClientType() is false; otherwise the field stays at
		// Resources.clientId.
		txtClientCode.setEnabled(!Resources.isClientType());
		txtClientCode.addKeyListener(enterKeylistener);


		lblFromDate = new Label(content, SWT.NONE);
		lblFromDate.setText("From Date:");
		lblFromDate.setLayoutData(lblGridData);

		txtFromDate = new Text(content, SWT.BORDER);
		// Both dates default to today, giving a one-day range unless edited.
		txtFromDate.setText(Utility.getCurrentDate());
		txtFromDate.setLayoutData(txtGridData);
		txtFromDate.addKeyListener(enterKeylistener);

		lblToDate = new Label(content, SWT.NONE);
		lblToDate.setText("To Date:");
		lblToDate.setLayoutData(lblGridData);

		txtToDate = new Text(content, SWT.BORDER);
		txtToDate.setText(Utility.getCurrentDate());
		txtToDate.setLayoutData(txtGridData);
		txtToDate.addKeyListener(enterKeylistener);

		btnPrint = new Button(content, SWT.PUSH);
		btnPrint.setText("Print");
		btnPrint.setLayoutData(btnGridData);
		// Disabled at creation while the browser is still empty. Print copies the browser's page
		// source into editor before the print call.
		btnPrint.setEnabled(false);

		btnPrint.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				editor.setText(browser.getText());
				rp.print(editor);
			}
		});

		lblExchange = new Label(content, SWT.NONE);
		lblExchange.setText("Exchange:");
		lblExchange.setLayoutData(lblGridData);

		// Read-only, so the user can only pick "All" or a loaded exchange name. With no names
		// loaded, the combo is empty and Fetch ends in the catch-all dialog.
		cmbExchange = new Combo(content, SWT.READ_ONLY | SWT.BORDER);
		cmbExchange.setLayoutData(cmbGridData);

		// "All" is inserted at index 0 and selected, so by default every exchange is requested.
		if (Resources.exchangeNames != null) {
			cmbExchange.removeAll();
			cmbExchange.add("All");
			for (int i = 0; i < Resources.exchangeNames.size(); i++) {
				cmbExchange.add(Resources.exchangeNames.get(i));
			}
			cmbExchange.select(0);
		}

		lblClearType = new Label(content, SWT.NONE);
		lblClearType.setText("Clearing Type:");
		lblClearType.setLayoutData(lblGridData);

		cmbClearType = new Combo(content, SWT.READ_ONLY | SWT.BORDER);
		cmbClearType.setLayoutData(cmbGridData);

		// Stays empty until clearing types are loaded; a ClearingTypeResponse refills it later.
		if (Resources.clearingTypes != null) {
			cmbClearType.removeAll();
			for (int i = 0; i < Resources.clearingTypes.size(); i++) {
				cmbClearType.add(Resources.clearingTypes.get(i));
			}
			cmbClearType.select(0);
		}
		// empty placeholder cells to keep the Fetch button in the last column
		Label temp = new Label(content, SWT.NONE);
		temp.setLayoutData(lblGridData);
		temp = new Label(content, SWT.NONE);
		temp.setLayoutData(lblGridData);

		btnFetch = new Button(content, SWT.PUSH);
		btnFetch.setLayoutData(btnGridData);
		btnFetch.setText("Fetch");
		btnFetch.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sendReportRequest();
			}
		});
		GridData databrows = new GridData(GridData.FILL_BOTH);
		databrows.horizontalSpan = 7;
		databrows.widthHint = VIEW_WIDTH;
		// Starts hidden; its text is what Print reads.
		browser = new Browser(content, SWT.NONE);
		browser.setVisible(false);
		browser.setLayoutData(databrows);

		sc.setContent(content);
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
		// The minimum size comes from the controls as first laid out, so smaller windows scroll
		// rather than compress the form.
		sc.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	/**
	 * The exchange is resolved first, then the clearing type, then the dates. A failed lookup
	 * throws before any date is checked and is shown as the generic dialog with the exception text
	 * appended. A request is sent only when every check passes.
	 */
	@Override
	void sendReportRequest() {
		try {
			String clientCode = txtClientCode.getText().trim();
			String exchangeCode = null;

			if (cmbExchange.getText().equals("All")) {
				// "%" is sent as the exchange code when "All" is chosen, since "All" has no entry
				// in exchangeNames.
				exchangeCode = "%";
			} else {
				exchangeCode = Resources.exchangeCodes.get(Resources.exchangeNames.indexOf(cmbExchange.getText())).toString();
			}

			// Parallel lists: the third name in clearingTypes, for example, maps to the third
			// entry of clearingTypeCodes.
			String clear_code = Resources.clearingTypeCodes.get(Resources.clearingTypes.indexOf(cmbClearType.getText())).toString();

			Date tDate = Utility.getDate(txtToDate.getText());
			// A null from Utility.getDate is reported as an invalid date below, the from date
			// first.
			Date fDate = Utility.getDate(txtFromDate.getText());

			if (fDate == null) {
				MessageDialog.openError(null, "Invalid information", "Invalid from date");
			} else if (tDate == null) {
				MessageDialog.openError(null, "Invalid information", "Invalid to date");
			} else if (exchangeCode == null || exchangeCode.equals("")) {
				MessageDialog.openError(null, "Invalid information",
						"Exchange is invalid");
			} else if (clear_code == null || clear_code.equals("")) {
				MessageDialog.openError(null, "Invalid information",
						"Clearing type is invalid");
			} else {
				// report type 2: periodic trade summary
				ReportRequest rt = new ReportRequest(
						2, clientCode,
						fDate, tDate, "", clear_code);

				rt.setStExCode(exchangeCode);

				super.sendReportRequest(clientCode, rt, false);
			}

		} catch (Exception e) {
			MessageDialog.openError(null, "Invalid information",
					"Missing some mandatory information" + e.getMessage());
		}
	}

	/**
	 * Only a ReportResponse whose report type is 2 is handled as a report; others are ignored. The
	 * UI changes run through asyncExec because SWT widgets may be touched only on the display
	 * thread.
	 */
	@Override
	public void itemAdded(final Object o) {
		if (parent != null && ! parent.isDisposed()){
			parent.getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					if (o instanceof ReportResponse) {
						ReportResponse rsp = (ReportResponse) o;
						if (rsp.getReportType() == 2){
							recieveReportResponse(rsp);
							logger.info("recieve response ReportResponse.PERIODIC_TRADE_SUMMARY");
						}
					}

					if(o instanceof LoginConfirmation){

						// After login the client id and client type may differ, so the code field
						// is reset. The exchange list is rebuilt with "All" at index 0 and
						// selected.
						txtClientCode.setText(Resources.clientId);
						txtClientCode.setEnabled(!Resources.isClientType());

						if (Resources.exchangeNames != null) {
							cmbExchange.removeAll();
							cmbExchange.add("All");
							for (int i = 0; i < Resources.exchangeNames.size(); i++) {
								cmbExchange.add(Resources.exchangeNames.get(i));
							}
							cmbExchange.select(0);
						}
					}

					if (o instanceof ClearingTypeResponse) {
						// Refilled from Resources.clearingTypes, not from the message itself, with
						// the first type selected.
						if (Resources.clearingTypes != null) {
							cmbClearType.removeAll();

							for (int i = 0; i < Resources.clearingTypes.size(); i++) {
								cmbClearType.add(Resources.clearingTypes.get(i));
							}

							cmbClearType.select(0);
						}
					}
				}
			});
		}
	}

	/**
	 * Removal notifications need no handling in this view.
	 */
	@Override
	public void itemRemoved(Object o) {
		
	}

	/**
	 * No control takes focus when the view is activated.
	 */
	@Override
	public void setFocus() {
	}
	
	/**
	 * Cleanup is left entirely to BaseReport.
	 */
	@Override
	public void dispose(){
		super.dispose();
	}
}
