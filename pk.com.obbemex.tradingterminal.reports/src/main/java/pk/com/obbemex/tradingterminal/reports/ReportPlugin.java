/*
 * Bundle activator for the reports plug-in. While started it publishes itself as the shared
 * instance and registers the default report font preference. It also holds the error texts and
 * font-size codes that the report views and the preference page share.
 */
package pk.com.obbemex.tradingterminal.reports;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class ReportPlugin extends AbstractUIPlugin {

    // The plug-in ID
    public static final String PLUGIN_ID = "pk.com.obbemex.tradingterminal.reports";

    public static final String ERR_INVALID_INFO = "Invalid information";
    public static final String ERR_INVALID_DETAIL = "Missing some mandatory information";
    public static final String ERR_INV_CLIENT_CODE = "Please enter client code";
    public static final String ERR_INV_FROM_DATE = "Invalid from date";
    public static final String ERR_INV_TO_DATE = "Invalid to date";
    public static final String PREF_REPORTS_FONT = "REPORTS_FONT";
    /**
     * Font codes are stored as ints under PREF_REPORTS_FONT. BaseReport writes them straight into
     * report HTML as the font size value, so the numbers 0, 1 and 3 matter.
     */
    public static final int FONT_SMALL = 0;
    public static final int FONT_NORMAL = 1;
    public static final int FONT_LARGE = 3;
    
    // The shared instance
    private static ReportPlugin plugin;
    
    /**
     * The constructor
     */
    public ReportPlugin() {
    }

    public void start(BundleContext context) throws Exception {
	super.start(context);
	plugin = this;
	// The default is small, so a store with no saved choice reads 0.
	getPreferenceStore().setDefault(PREF_REPORTS_FONT, FONT_SMALL);
    }

    public void stop(BundleContext context) throws Exception {
	// After stop, getDefault returns null, so callers that reach the preference store through it
	// must not run then.
	plugin = null;
	super.stop(context);
    }

    /**
     * Returns the shared instance
     *
     * @return the shared instance
     */
    public static ReportPlugin getDefault() {
	return plugin;
    }

    /**
     * Returns an image descriptor for the image file at the given
     * plug-in relative path
     *
     * @param path the path
     * @return the image descriptor
     */
    public static ImageDescriptor getImageDescriptor(String path) {
	return imageDescriptorFromPlugin(PLUGIN_ID, path);
    }
}
