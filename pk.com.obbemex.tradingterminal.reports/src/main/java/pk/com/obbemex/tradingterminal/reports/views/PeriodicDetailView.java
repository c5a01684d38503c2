/*
 * Builds the form for the periodic trade detail report: client code, a date range, exchange,
 * clearing type and symbol, with a hidden browser below for the result. Fetch calls
 * sendReportRequest, which turns the chosen exchange and clearing names into codes through
 * parallel lists in Resources, checks the dates and codes, and passes a type-1 ReportRequest to
 * BaseReport. Replies come back through itemAdded, which moves onto the display thread. It
 * forwards only type-1 ReportResponses to recieveReportResponse, and it refills the client code
 * and the two combos from Resources after a LoginConfirmation or ClearingTypeResponse.
 * createPartControl must run first, since itemAdded relies on parent and the widgets it creates.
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

public class PeriodicDetailView extends BaseReport {

	public static final String VIEW_ID = "pk.com.obbemex.tradingterminal.reports.views.PeriodicDetailView";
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
	private Combo cmbClearType;
	private Combo cmbExchange;
	private Text txtSymbol;

	private Label lblFromDate;
	private Label lblToDate;
	private Label lblClearType;
	private Label lblExchange;
	private Label lblSymbol;

	/**
	 * The 7-column grid fills in creation order. Client code, from date, to date and Print make
	 * the seven cells of row one. Exchange, clearing type, symbol and Fetch make row two, and the
	 * browser spans all seven columns underneath. Adding, removing or reordering a control shifts
	 * every later control into another column.
	 */
	@Override
	public void createPartControl(Composite parent) {

		// Kept so that itemAdded can reach the display and skip work once this composite is
		// disposed.
		this.parent = parent;

		ScrolledComposite sc = new ScrolledComposite(parent, SWT.BORDER | SWT.V_SCROLL
				| SWT.H_SCROLL);

		sc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		Composite content = new Composite(sc, SWT.NONE);
		GridLayoutFactory.swtDefaults().numColumns(7).equalWidth(false)
				.applyTo(content);

		GridDataFactory.fillDefaults().grab(false, true).hint(VIEW_WIDTH, SWT.DEFAULT)
				.applyTo(content);

		GridData lblGridData = GridDataFactory.swtDefaults()
				.hint(LABEL_WIDTH, LABEL_HEIGHT).create();
		GridData txtGridData = GridDataFactory.swtDefaults()
				.hint(TEXT_WIDTH, TEXT_HEIGHT).create();
		GridData cmbGridData = GridDataFactory.swtDefaults()
				.hint(COMBO_WIDTH, COMBO_HEIGHT).create();
		GridData btnGridData = GridDataFactory.swtDefaults()
				.hint(BUTTON_WIDTH, BUTTON_HEIGHT).create();

		lblClientCode = new Label(content, SWT.NONE);
		lblClientCode.setText("Client Code:");
		lblClientCode.setLayoutData(lblGridData);

		txtClientCode = new Text(content, SWT.BORDER);
		txtClientCode.setLayoutData(txtGridData);
		txtClientCode.setText(Resources.clientId);
		// When Resources.isClientType() is true, the field stays fixed at Resources.clientId;
		// otherwise the id is only a default the user can change.
		txtClientCode.setEnabled(!Resources.isClientType());
		txtClientCode.addVerifyListener(new CapitalTextListener());
		txtClientCode.addKeyListener(enterKeylistener);

		lblFromDate = new Label(content, SWT.NONE);
		lblFromDate.setText("From Date:");
		lblFromDate.setLayoutData(lblGridData);

		txtFromDate = new Text(content, SWT.BORDER);
		// Both dates start at the current day, so an unedited form asks for a single day.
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
		// Print starts disabled while the browser is still empty. Its handler copies the browser's
		// page source into editor before the print call.
		btnPrint.setEnabled(false);

		btnPrint.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				editor.setText(browser.getText());
				rp.print(editor);
			}
		});

		lblExchange = new Label(content, SWT.NONE);
		lblExchange.setText("Exchange:");
		lblExchange.setLayoutData(lblGridData);

		// This combo is not read-only, so a typed name is possible. sendReportRequest resolves
		// only "All" or a name that appears in Resources.exchangeNames.
		cmbExchange = new Combo(content, SWT.BORDER);
		cmbExchange.setLayoutData(cmbGridData);

		// "All" sits at index 0, so exchangeNames.get(i) appears at combo position i+1. Lookups go
		// by the text through indexOf, not by the combo index. If the names are not loaded yet,
		// the combo stays empty until a LoginConfirmation refills it.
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

		// Left empty when clearing types are not loaded yet; a later ClearingTypeResponse fills
		// it.
		if (Resources.clearingTypes != null) {
			cmbClearType.removeAll();
			for (int i = 0; i < Resources.clearingTypes.size(); i++) {
				cmbClearType.add(Resources.clearingTypes.get(i));
			}
			cmbClearType.select(0);
		}

		lblSymbol = new Label(content, SWT.NONE);
		lblSymbol.setText("Symbol:");
		lblSymbol.setLayoutData(lblGridData);

		txtSymbol = new Text(content, SWT.BORDER);
		txtSymbol.setLayoutData(txtGridData);
		txtSymbol.addVerifyListener(new CapitalTextListener());
		txtSymbol.addKeyListener(enterKeylistener);

		btnFetch = new Button(content, SWT.PUSH);
		btnFetch.setLayoutData(btnGridData);
		btnFetch.setText("Fetch");
		btnFetch.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				sendReportRequest();
			}
		});

		GridData databrows = new GridData(GridData.FILL_BOTH);
		databrows.horizontalSpan = 7;
		databrows.widthHint = VIEW_WIDTH;

		// Starts hidden and empty. Print reads its text.
		browser = new Browser(content, SWT.NONE);
		browser.setLayoutData(databrows);
		browser.setVisible(false);

		sc.setContent(content);
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
		// The minimum size is taken from the controls as they are laid out now. Below it, the
		// scrolled composite shows scroll bars instead of squeezing the form.
		sc.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	/**
	 * The clearing and exchange lookups run before any date is checked. An unknown or empty name
	 * gives index -1 (or hits a list that was never loaded), the lookup throws, and the catch
	 * shows the generic dialog with the exception message appended. The request goes to BaseReport
	 * only when both dates parse and both codes are non-empty.
	 */
	@Override
	void sendReportRequest() {
		try {
			String clientCode = txtClientCode.getText().trim();

			// clearingTypes and clearingTypeCodes are parallel lists: the name's position in the
			// first picks the code at the same position in the second.
			String clear_code = Resources.clearingTypeCodes.get(Resources.clearingTypes.indexOf(cmbClearType.getText())).toString();

			String exchangeCode = null;

			// "All" has no entry in exchangeNames, so "%" is sent as its exchange code instead.
			if (cmbExchange.getText().equals("All")) {
				exchangeCode = "%";
			} else {
				exchangeCode = Resources.exchangeCodes
						.get(Resources.exchangeNames.indexOf(cmbExchange.getText())).toString();
			}

			// An empty symbol is not rejected and is sent as an empty string.
			String symbol = txtSymbol.getText().trim();

			// A null result from Utility.getDate counts as an invalid date in the checks below.
			// The from date is reported before the to date.
			Date tDate = Utility.getDate(txtToDate.getText());
			Date fDate = Utility.getDate(txtFromDate.getText());
			if (fDate == null) {
				MessageDialog.openError(null, "Invalid information", "Invalid from date");

			} else if (tDate == null) {
				MessageDialog.openError(null, "Invalid information", "Invalid to date");

			} else if (exchangeCode == null || exchangeCode.equals("")) {
				MessageDialog.openError(null, "Invalid information", "Exchange is invalid");
			} else if (clear_code == null || clear_code.equals("")) {
				MessageDialog.openError(null, "Invalid information", "Clearing type is invalid");
			} else {
				// report type 1: periodic trade detail
				ReportRequest rt = new ReportRequest(
						1, clientCode,
						fDate, tDate, symbol, clear_code);
				
				rt.setStExCode(exchangeCode);
				
				super.sendReportRequest(clientCode, rt, false);
			}
		} catch (Exception e) {
			MessageDialog.openError(null, "Invalid information",
					"Missing some mandatory information" + e.getMessage());
		}
	}

	/**
	 * Each message type is tested separately, and a ReportResponse of any other report type is
	 * ignored here. Widget updates are posted with asyncExec because SWT allows widget access only
	 * on the display thread. The parent check stops posting once the composite is gone.
	 */
	@Override
	public void itemAdded(final Object o) {
		if (parent != null && ! parent.isDisposed()){
			
			parent.getDisplay().asyncExec(new Runnable() {

				@Override
				public void run() {
					if (o instanceof ReportResponse) {
						ReportResponse rsp = (ReportResponse) o;

						if (rsp.getReportType() == 1){
							recieveReportResponse(rsp);
							logger.info("response recieved ReportResponse.PERIODIC_TRADE_DETAIL");
						}
					}

					if(o instanceof LoginConfirmation){

						// Login can change the client id and client type, so the field and its
						// editability are reset. The exchange list is rebuilt with "All" back at
						// index 0 and selected.
						txtClientCode.setText(Resources.clientId);
						txtClientCode.setEnabled(!Resources.isClientType());

						if (Resources.exchangeNames != null) {
							cmbExchange.removeAll();
							cmbExchange.add("All");
							for (int i = 0; i < Resources.exchangeNames.size(); i++) {
								cmbExchange
								.add(Resources.exchangeNames
										.get(i));
							}

							cmbExchange.select(0);
						}
					}

					if (o instanceof ClearingTypeResponse) {
						// The list is rebuilt from Resources.clearingTypes, not from the message's
						// contents, and the first type is selected.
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
	 * Removal notifications are ignored.
	 */
	@Override
	public void itemRemoved(Object o) {
		
	}

	/**
	 * No control is given focus when the view is activated.
	 */
	@Override
	public void setFocus() {
	}

	/**
	 * Only delegates cleanup to BaseReport.
	 */
	@Override
	public void dispose(){
		super.dispose();
	}
}
