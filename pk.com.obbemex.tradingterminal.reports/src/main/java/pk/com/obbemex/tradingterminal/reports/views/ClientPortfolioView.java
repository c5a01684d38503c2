/*
 * Shows a client's report in a scrollable view: the user enters a client code, Fetch sends a
 * type-9 report request, and the result appears in an embedded browser that Print can send to the
 * printer. All controls live in one content composite hosted by a ScrolledComposite, and the base
 * class's createPartControl fills its grid cells before the Fetch and Print buttons. Notifications
 * reach itemAdded on any thread and are passed to the UI thread. There, only type-9 responses are
 * handled, and a login confirmation refills the client code field.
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

public class ClientPortfolioView extends BaseReport{

	public static final String VIEW_ID = "pk.com.obbemex.tradingterminal.reports.views.ClientPortfolioView";
	
	private static final int VIEW_WIDTH = 800;
	
	@Override
	public void createPartControl(Composite parent) {
		
		// The parent is kept so that itemAdded can reach its Display and skip work once it has
		// been disposed.
		this.parent = parent;
		
		ScrolledComposite sc = new ScrolledComposite(parent,SWT.BORDER|SWT.V_SCROLL|SWT.H_SCROLL);
		sc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		Composite content = new Composite(sc, SWT.NONE);
        
		// There are seven columns of unequal width, and cells fill in creation order: the base
		// class's widgets first, then Fetch, Print and the browser.
		GridLayoutFactory.swtDefaults().numColumns(7).equalWidth(false).applyTo(content);
		// A default height hint lets the height be computed while the width is held at VIEW_WIDTH.
		GridDataFactory.fillDefaults().grab(false, true).hint(VIEW_WIDTH, SWT.DEFAULT).applyTo(content);
        
        super.createPartControl(content);
        
		btnFetch = new Button(content, SWT.PUSH);
		btnFetch.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sendReportRequest();	
			}
		});
		btnFetch.setText("Fetch");
		btnFetch.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		
		btnPrint = new Button(content, SWT.PUSH);
		btnPrint.setText("Print");
		// Print starts disabled, and nothing in this class enables it.
		btnPrint.setEnabled(false);
		btnPrint.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		btnPrint.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The browser's current text is copied into the editor, so rp prints exactly what
				// is on screen.
				editor.setText(browser.getText());
				rp.print(editor);
			}
		});
		
		GridData databrows = new GridData(GridData.FILL_BOTH);
		// The browser spans four of the seven columns and is created hidden.
		databrows.horizontalSpan = 4;
		databrows.widthHint = VIEW_WIDTH;
		browser = new Browser(content, SWT.NONE);
		browser.setLayoutData(databrows);
		browser.setVisible(false);
		
		sc.setContent(content);
	    sc.setExpandHorizontal(true);
	    sc.setExpandVertical(true);
	    // The minimum size is the content's preferred size, so scrollbars appear once the viewport
	    // is smaller; the expand flags stretch the content when the viewport is larger.
	    sc.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}
	
	@Override
	public void sendReportRequest() {
		try{
			
			String clientCode = this.txtClientCode.getText().trim();
			
			// A code that is empty after trimming only shows an error, and no request is sent.
			if(clientCode.equals(""))
			{
				MessageDialog.openError(null,"Invalid information","Please enter client code");
			}else{
				// Type 9 must match the check in itemAdded, or the response for this request would
				// be ignored.
				ReportRequest rt = new ReportRequest(9,clientCode);
				super.sendReportRequest(clientCode,rt,true);
			}
		}catch(Exception e){
			// Any exception while reading fields or sending is caught, and its message is appended
			// to the dialog text.
			MessageDialog.openError(null,"Invalid information","Missing some mandatory information"+e.getMessage());
		}
	}
	
	@Override
	public void setFocus() {		
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}
	
	
	@Override
	public void itemAdded(Object o) {
		// Once the parent is disposed, notifications are dropped; otherwise the work is queued
		// with asyncExec, because widgets may only be touched on the UI thread.
		if((parent != null) && !parent.isDisposed())
			  parent.getDisplay().asyncExec(new Runnable() {
					
					@Override
					public void run() {
						if(o instanceof ReportResponse)
						{
							ReportResponse rsp = (ReportResponse)o;
							if(rsp.getReportType() == 9)
							{
								recieveReportResponse(rsp);
								logger.info("CLIENT_MARGIN_REQUEST recieved");
							}
						}
						if(o instanceof LoginConfirmation)
						{
							// After login the field takes Resources.clientId and is disabled when
							// Resources.isClientType() is true, so those users cannot change the
							// code.
							txtClientCode.setText(Resources.clientId);
							txtClientCode.setEnabled(!Resources.isClientType());
						}
					}
				});
			}

	@Override
	public void itemRemoved(Object o) {
		
	}
}
