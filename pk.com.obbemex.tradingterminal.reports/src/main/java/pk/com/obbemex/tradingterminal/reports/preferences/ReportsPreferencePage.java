/*
 * Preference page with three radio buttons that choose the report font size. init fetches the
 * plug-in's preference store. createContents builds the buttons and then selects the one that
 * matches the stored value. performOk maps the selection back to a font code and writes it; report
 * views read that code when a response arrives.
 */
package pk.com.obbemex.tradingterminal.reports.preferences;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

import pk.com.obbemex.tradingterminal.reports.ReportPlugin;

public class ReportsPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

    private Button smallFont;
    private Button normalFont;
    private Button largeFont;
    /**
     * Set in init and used by performDefaults and performOk, so init must run before
     * createContents.
     */
    IPreferenceStore pref;
    
	public void init(IWorkbench workbench) {
		pref = ReportPlugin.getDefault().getPreferenceStore();
	}
	
	@Override
    protected Control createContents(Composite parent) {

		Composite content = new Composite(parent, SWT.NONE);
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		content.setLayout(gridLayout);

		Group group = new Group(content, SWT.NONE);
		group.setText("Report Font Size");
		// Spans both columns of the outer grid so the group fills the width.
		group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		gridLayout = new GridLayout(2, false);
		gridLayout.verticalSpacing = convertVerticalDLUsToPixels(2);
		group.setLayout(gridLayout);
		
		smallFont = new Button(group, SWT.RADIO);
		smallFont.setText("Small");
		smallFont.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 2, 1));
		
		normalFont = new Button(group, SWT.RADIO);
		normalFont.setText("Normal");
		normalFont.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 2, 1));

		largeFont = new Button(group, SWT.RADIO);
		largeFont.setText("Large");
		largeFont.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 2, 1));

		// Shows the stored value, so this call must come after all three buttons exist.
		showFont(pref.getInt(ReportPlugin.PREF_REPORTS_FONT));
		
		return content;
    }
	
	@Override
    protected void performDefaults() {
	showFont(pref.getDefaultInt(ReportPlugin.PREF_REPORTS_FONT));
	super.performDefaults();
     }

	/**
	 * Selects whichever button matches the value; a value other than 0, 1 or 3 leaves no button
	 * selected.
	 */
	private void showFont(int font) {
	smallFont.setSelection(font == ReportPlugin.FONT_SMALL);
	normalFont.setSelection(font == ReportPlugin.FONT_NORMAL);
	largeFont.setSelection(font == ReportPlugin.FONT_LARGE);
	}

        @Override
        public boolean performOk() {
    	    // Starts at normal, so normal is written both when Normal is chosen and when no button
    	    // is selected.
    	    int fontSize = ReportPlugin.FONT_NORMAL;
    	    if(smallFont.getSelection()) {
    		fontSize = ReportPlugin.FONT_SMALL;
    	    } else if(largeFont.getSelection()) {
    		fontSize = ReportPlugin.FONT_LARGE;
    	    }
    	    pref.setValue(ReportPlugin.PREF_REPORTS_FONT, fontSize);
    	    return super.performOk();
    	}
}
