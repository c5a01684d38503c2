/*
 * Builds a margin report view that asks for report type 16 using only a client code. The view
 * lives inside a scrollable area. Unlike the sibling views, `sendReportRequest` writes straight to
 * the client's server link from `Resources`, and it uses the Fetch button's enabled state to block
 * duplicate requests. `itemAdded` handles replies of type 16 and login confirmations on the UI
 * thread.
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

public class MarginDetailView extends BaseReport {

	public static final String VIEW_ID = "pk.com.obbemex.tradingterminal.reports.views.MarginDetailView";
	private static final int VIEW_WIDTH = 800;

	@Override
	public void createPartControl(Composite parent) {

		this.parent = parent;

		final ScrolledComposite sc = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		sc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		final Composite content = new Composite(sc, SWT.NONE);

		// The content composite gets seven columns and a width hint of `VIEW_WIDTH`, so its
		// computed size is at least 800 pixels wide.
		GridLayoutFactory.swtDefaults().numColumns(7).equalWidth(false).applyTo(content);
		GridDataFactory.fillDefaults().grab(false, true).hint(VIEW_WIDTH, SWT.DEFAULT).applyTo(content);

		super.createPartControl(content);

		btnFetch = new Button(content, SWT.PUSH);
		btnFetch.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				sendReportRequest();
			}
		});
		btnFetch.setText("Fetch");
		btnFetch.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		btnPrint = new Button(content, SWT.PUSH);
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

		final GridData databrows = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The browser spans 4 of the 7 columns and asks for `VIEW_WIDTH` pixels of width.
		databrows.horizontalSpan = 4;
		databrows.widthHint = VIEW_WIDTH;

		browser = new Browser(content, SWT.NONE);
		browser.setLayoutData(databrows);
		browser.setVisible(false);

		sc.setContent(content);
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
		// This is computed only after every child exists, so it measures the full content. When
		// the viewport is smaller than this size, scrollbars appear. When it is larger, the expand
		// flags stretch the content to fit.
		sc.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
	}

	@Override
	public void sendReportRequest() {

		try {
			final String clientCode = txtClientCode.getText().trim();

			if (clientCode.equals(""))
				MessageDialog.openError(null, "Invalid information", "Please enter client code");
			else {

				// No dates are sent; the request carries just the type and the client code.
				final ReportRequest rt = new ReportRequest(16, clientCode);

				// Fetch stays disabled until the response arrives
				if (btnFetch.isEnabled()) {

					// The `&&` short-circuits, so the link is fetched only when the server is
					// connected. Fetch is disabled only if `writeData` returns true, so a failed
					// send leaves the button usable for a retry.
					if (Resources.isServerConnected(clientCode.trim(), true, false) && 
							Resources.getServerLink(clientCode.trim(), true, false).writeData(rt)) {

						btnFetch.setEnabled(false);
						logger.info("sending report request " + rt.getReportType());
					}
				}
			}
		} catch (Exception e) {
			MessageDialog.openError(null, "Invalid information", "Missing some mandatory information" + e.getMessage());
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
	public void itemAdded(final Object o) {

		// The same threading rule applies: widgets are touched only inside `asyncExec`, and only
		// while the parent is alive.
		if (parent != null && !parent.isDisposed())
			parent.getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (o instanceof ReportResponse) {
						ReportResponse rsp = (ReportResponse) o;
						if (rsp.getReportType() == 16) {
							recieveReportResponse(rsp);
							logger.info("MARGIN_Detail_REQUEST recieved");
						}
					}
					if (o instanceof LoginConfirmation) {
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
