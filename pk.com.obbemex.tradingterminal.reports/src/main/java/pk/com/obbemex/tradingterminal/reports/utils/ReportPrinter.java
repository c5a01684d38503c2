/*
 * Prints a report, as the hidden Swing editor of a report view holds it, on this machine's default
 * printer through Java's printing. Called on the UI thread by each view's Print button.
 */
package pk.com.obbemex.tradingterminal.reports.utils;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JEditorPane;

import org.eclipse.jface.dialogs.MessageDialog;

public class ReportPrinter {

	public void print(JEditorPane editor) {
		PrinterJob job = PrinterJob.getPrinterJob();
		if (job.getPrintService() == null) {
			MessageDialog.openError(null, "Print", "No printer is available.");
			return;
		}
		job.setJobName("Report");
		job.setPrintable(editor.getPrintable(null, null));
		try {
			job.print();
		} catch (PrinterException e) {
			MessageDialog.openError(null, "Print", "The report could not be printed: " + e.getMessage());
		}
	}
}
