/*
 * Print sends the shown report to this machine's default printer, a CUPS PDF printer that writes
 * the job to ~/PDF.
 */
package pk.com.obbemex.tradingterminal.reports.views;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

public class PrintTest {

	@After
	public void closeViews() {
		Ui.closeViews();
	}

	/**
	 * Turns the PDF into text with the pdftotext tool and strips all whitespace, so checks such as
	 * "Client:C001" ignore the layout; any failure becomes an AssertionError so it can be used
	 * inside a lambda.
	 */
	private static String pdfText(File pdf) {
		try {
			Process process = new ProcessBuilder("pdftotext", pdf.getPath(), "-").start();
			String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			process.waitFor();
			return text.replaceAll("\\s", "");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void printsTheShownReport() throws Exception {
		File pdf = new File(System.getProperty("user.home"), "PDF/Report.pdf");
		// Deleting an earlier output first means the wait below can only succeed on this print
		// job.
		pdf.delete();
		ClientPortfolioView view = Ui.show(ClientPortfolioView.VIEW_ID);
		Ui.fetch(view, "Client Portfolio");
		Ui.click(view.btnPrint);
		// Printing finishes outside the UI thread, so the test waits until the file exists and
		// already holds the report text.
		Ui.waitUntil("the printed report", () -> pdf.exists() && pdfText(pdf).contains("Client:C001"));
		assertTrue(pdfText(pdf).contains("ClientPortfolio"));
	}
}
