/*
 * Builds a cash book report view: a row from the base report, then from and to date fields filled
 * with today's date, Fetch and Print buttons, and a hidden browser across the grid. Fetch, or the
 * enter key listener on the date fields, leads to sendReportRequest. That method checks the client
 * code and both dates before handing a type 3 request to the base class. Responses and login
 * notices arrive through itemAdded, which moves the work onto the display thread and accepts only
 * report type 3.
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

public class CashBookView extends BaseReport {
	public static final String VIEW_ID = "pk.com.obbemex.tradingterminal.reports.views.CashBookView";
	
	private Text txtFromDate , txtToDate;
	
	private Label lblFromDate,lblToDate;
	
	public CashBookView() {
	
	}
	
	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	@Override
	public void createPartControl(Composite cashbook) {
		
		this.parent = cashbook;
		// Eight columns matches the browser's horizontalSpan below, so the browser fills a whole
		// row of its own. The base class's widgets and this view's six fill the cells before it,
		// in creation order.
		GridLayout gridContents = new GridLayout(8,false);
		cashbook.setLayout(gridContents);
		
		// ---------------------------------- first line ----------------------
		
		super.createPartControl(cashbook);
		
		// ---------------------------------- second line ----------------------
		
		lblFromDate = new Label(cashbook, SWT.NONE);
		lblFromDate.setText("From Date:");
		lblFromDate.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER,false, false));
		
		txtFromDate = new Text(cashbook,SWT.BORDER);
		// Both dates start as today's date in the text form from Utility.getCurrentDate, so a
		// fetch with no edits asks for a range that starts and ends today.
		txtFromDate.setText(Utility.getCurrentDate());
		txtFromDate.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER,false, false));
		txtFromDate.addKeyListener(enterKeylistener);
		
		lblToDate = new Label(cashbook, SWT.NONE);
		lblToDate.setText("To Date:");
		lblToDate.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER,false, false));
		
		txtToDate = new Text(cashbook,SWT.BORDER);
		txtToDate.setText(Utility.getCurrentDate());		
		txtToDate.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER,false, false));
		txtToDate.addKeyListener(enterKeylistener);
		
			
		//------------------------------- button for report request -----------------
		btnFetch = new Button(cashbook,SWT.PUSH);
		
		
		btnFetch.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				sendReportRequest();
				
			}
		});
		
		btnFetch.setText("Fetch");
		btnFetch.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER,false, false));
		
		//---------------- printer button -------------------------
		
		btnPrint = new Button(cashbook, SWT.PUSH);
		btnPrint.setText("Print");
		// Print starts disabled, because the browser it copies from is still hidden and empty at
		// this point.
		btnPrint.setEnabled(false);
		btnPrint.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER,false, false));
		
		btnPrint.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				// Printing copies the browser's current text into editor and prints that, so it
				// always prints whatever report the browser last held.
				editor.setText(browser.getText());
				rp.print(editor);
			}
		});
		
		//---------------- third line  ------------------------------
		
		
		GridData databrows = new GridData(GridData.FILL_BOTH);
		databrows.horizontalSpan = 8;
		databrows.widthHint = 500;
		browser = new Browser(cashbook,SWT.NONE);
		browser.setLayoutData(databrows);
		
		browser.setVisible(false);
		
		
	}

	@Override
	public void sendReportRequest(){
		
		try{		
			// Checks run in order: client code, then from date, then to date, and only the first
			// problem is reported. A null from Utility.getDate counts as an invalid date. Any
			// exception thrown while reading or sending ends in the catch, with the exception's
			// message added to the fixed text.
			String clientCode =  txtClientCode.getText().trim();
			Date tDate = Utility.getDate(txtToDate.getText());
			Date fDate = Utility.getDate(txtFromDate.getText());
			
			if(clientCode.equals(""))
				MessageDialog.openError(null,"Invalid information", "Please enter client code");
			else if(fDate == null)
				MessageDialog.openError(null,"Invalid information", "Invalid from date");
			else if(tDate == null)
				MessageDialog.openError(null,"Invalid information","Invalid to date");
			else
			{
				// Type 3 must equal the type itemAdded filters on, or the response to this request
				// is ignored. The from date goes before the to date.
				ReportRequest rt = new ReportRequest(3,clientCode,fDate,tDate);
				super.sendReportRequest(clientCode, rt, true);
			}
			
		}catch (Exception e) {
			MessageDialog.openError(null,"Invalid information", "Missing some mandatory information"+e.getMessage());
		}
		
	}
	

	@Override
	public void itemAdded(final Object o) {		
		// itemAdded may be called off the UI thread, so the widget work is posted with asyncExec.
		// The parent check skips posting once the view has been disposed.
		if(parent!=null && !parent.isDisposed())
			parent.getDisplay().asyncExec(new Runnable(){
				@Override
				public void run() {
							if(o instanceof ReportResponse)	{
								
								ReportResponse rsp = (ReportResponse)o;
								if(rsp.getReportType() == 3){
									recieveReportResponse(rsp);
									logger.info("ReportResponse.CASH_BOOK_DETAIL_WRT_TRADES recieved");
								}	
							}
							// A login notice fills in the logged-in client id and disables the
							// field when Resources.isClientType() returns true.
							if(o instanceof LoginConfirmation) {
								txtClientCode.setText(Resources.clientId);
								txtClientCode.setEnabled(!Resources.isClientType());
							}
						}
					});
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
