/*
 * Builds a client floor report view. It has exchange, branch and client group drop-downs, trader
 * and client code fields with a CapitalTextListener verify listener, Fetch and Print buttons, and
 * a hidden browser. The drop-downs are filled from lists in Resources when the part is built, and
 * again when login, branch or client group messages arrive through itemAdded. sendReportRequest
 * maps each selected name back to its code through data stored on the combo and sends a type 14
 * request; only responses of type 14 are shown.
 */
package pk.com.obbemex.tradingterminal.reports.views;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import pk.com.obbemex.messages.BranchData;
import pk.com.obbemex.messages.BranchResponse;
import pk.com.obbemex.messages.ClientGroupData;
import pk.com.obbemex.messages.ClientGroupResponse;
import pk.com.obbemex.messages.LoginConfirmation;
import pk.com.obbemex.messages.ReportRequest;
import pk.com.obbemex.messages.ReportResponse;
import pk.com.obbemex.tradingterminal.core.ICollectionObserver;
import pk.com.obbemex.tradingterminal.core.Resources;
import pk.com.obbemex.tradingterminal.core.util.CapitalTextListener;

public class ClientFloorView extends BaseReport implements ICollectionObserver {
	public static final String VIEW_ID = "pk.com.obbemex.tradingterminal.reports.views.ClientFloorView";
	private Combo cmbExchange;
	private Combo cmbBranch;
	private Combo cmbClientGroup;
	private Text txtTraderCode;
	/**
	 * This field hides the client code field inherited from the base class. Within this view the
	 * name refers to the text box created below.
	 */
	private Text txtClientCode;

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	@Override
	public void createPartControl(Composite clientFloor) {

		this.parent = clientFloor;

		// Six columns: the browser spans all six, so it sits on its own row after the labels,
		// fields and buttons.
		GridLayout gridContents = new GridLayout(6, false);
		clientFloor.setLayout(gridContents);
		Label lbl = new Label(parent, SWT.NONE);
		lbl.setText("Exchange");
		cmbExchange = new Combo(parent, SWT.READ_ONLY);
		cmbExchange.setLayoutData(new GridData(120, 15));
		setComboExchangeData();

		lbl = new Label(parent, SWT.NONE);
		lbl.setText("Branch");
		cmbBranch = new Combo(parent, SWT.READ_ONLY);
		cmbBranch.setLayoutData(new GridData(120, 15));
		setComboBranchData();

		lbl = new Label(parent, SWT.NONE);
		lbl.setText("Client Group");
		cmbClientGroup = new Combo(parent, SWT.READ_ONLY);
		cmbClientGroup.setLayoutData(new GridData(120, 15));
		setComboClientGroupData();

		

		lbl = new Label(parent, SWT.NONE);
		lbl.setText("Trader Code");
		txtTraderCode = new Text(parent, SWT.BORDER);
		txtTraderCode.setLayoutData(new GridData(80, 15));
		txtTraderCode.addVerifyListener(new CapitalTextListener());
		
		lbl = new Label(parent, SWT.NONE);
		lbl.setText("Client Code");
		txtClientCode = new Text(parent, SWT.BORDER);
		txtClientCode.setLayoutData(new GridData(80, 15));
		txtClientCode.addVerifyListener(new CapitalTextListener());

		btnFetch = new Button(parent, SWT.PUSH);
		btnFetch.setText("Fetch");
		btnFetch.setLayoutData(new GridData(80, 15));

		btnFetch.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				sendReportRequest();

			}

			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		btnPrint = new Button(clientFloor, SWT.PUSH);
		btnPrint.setText("Print");
		btnPrint.setEnabled(false);
		btnPrint.setLayoutData(new GridData(80, 15));
		btnPrint.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				editor.setText(browser.getText());
				rp.print(editor);
			}
		});

		GridData databrows = new GridData(GridData.FILL_BOTH);
		databrows.horizontalSpan = 6;
		databrows.widthHint = 500;
		browser = new Browser(clientFloor, SWT.NONE);
		browser.setLayoutData(databrows);

		browser.setVisible(false);

	}

	private void setComboExchangeData() {

		// Exchange names and codes are parallel lists: the code at index i is stored under the
		// name at index i, and sendReportRequest reads it back by name. There is no All entry; the
		// first exchange is selected. When exchangeNames is null the combo keeps its current
		// items.
		if (Resources.exchangeNames != null) {
			cmbExchange.removeAll();

			for (int i = 0; i < Resources.exchangeNames.size(); i++) {
				cmbExchange.add(Resources.exchangeNames.get(i));
				cmbExchange.setData(Resources.exchangeNames.get(i), Resources.exchangeCodes.get(i));

			}
			cmbExchange.select(0);
		}
	}

	@Override
	public void sendReportRequest() {
		try {
			
			String clientCode = txtClientCode.getText().trim();
			// The client code is sent trimmed, as typed, with no check for empty text.
			ReportRequest floorReq = new ReportRequest(14, clientCode);
			
			// Combo data is keyed by display name. The All entry has no data, so it is checked by
			// text before branchData is used. When the branch list was never loaded, the lookup
			// gives null, and the exception from getCode is reported by the catch below.
			BranchData branchData = (BranchData) cmbBranch.getData(cmbBranch.getText());
			if (cmbBranch.getText().equals("All"))
				floorReq.setBranchCode("All");
			else
				floorReq.setBranchCode(branchData.getCode());

			ClientGroupData grpData = (ClientGroupData) cmbClientGroup.getData(cmbClientGroup.getText());

			if (cmbClientGroup.getText().equals("All"))
				floorReq.setClientGroup("All");
			else
				floorReq.setClientGroup(grpData.getCode());

			floorReq.setStExCode((String) cmbExchange.getData(cmbExchange.getText()));
			floorReq.setTraderCode(txtTraderCode.getText());
			
			super.sendReportRequest(clientCode, floorReq, false);

		} catch (Exception e) {
			MessageDialog.openError(null, "Invalid information","Missing some mandatory information" + e.getMessage());
		}

	}

	@Override
	public void itemAdded(final Object o) {
		if (parent != null && !parent.isDisposed())
			parent.getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					if (o instanceof ReportResponse) {
						
						ReportResponse rsp = (ReportResponse) o;
						
						// Only type 14, the type sendReportRequest uses, is passed on; other
						// report responses are ignored by this view.
						if(rsp.getReportType() == 14){
							recieveReportResponse(rsp);
							logger.info("response recieved ReportResponse.CLIENT_FLOORS");
						}
					}
					// Each notice refreshes only its own combo. A refresh clears the list and
					// selects the first entry again, dropping the user's current choice.
					if (o instanceof LoginConfirmation) {
						setComboExchangeData();
					} else if (o instanceof BranchResponse) {
						setComboBranchData();
					} else if (o instanceof ClientGroupResponse) {
						setComboClientGroupData();
					}

				}
			});

	}

	/**
	 * Adds All first, then each group's name with its ClientGroupData stored under that name. With
	 * duplicate names, the later entry's data replaces the earlier one, while both names stay in
	 * the list.
	 */
	protected void setComboClientGroupData() {
		if (Resources.clientGroups != null) {
			cmbClientGroup.removeAll();
			cmbClientGroup.add("All");
			for (int i = 0; i < Resources.clientGroups.size(); i++) {
				ClientGroupData data = Resources.clientGroups.get(i);
				cmbClientGroup.setData(data.getName(), data);
				cmbClientGroup.add(data.getName());
			}
			cmbClientGroup.select(0);
		}
	}

	/**
	 * Builds the branch list from Resources.branchData the same way as the client group list, with
	 * All first and selected.
	 */
	private void setComboBranchData() {
		if (Resources.branchData != null) {
			cmbBranch.removeAll();
			cmbBranch.add("All");
			for (int i = 0; i < Resources.branchData.size(); i++) {
				BranchData data = Resources.branchData.get(i);
				cmbBranch.setData(data.getName(), data);
				cmbBranch.add(data.getName());
			}
			cmbBranch.select(0);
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
