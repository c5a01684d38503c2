/*
 * Bundle activator of the core plug-in. It holds the shared instance, whose preference store keeps
 * the views' table settings, the repository of what the trading server sent, and the date format
 * of every date that a user types.
 */
package pk.com.obbemex.tradingterminal.core;

import java.text.SimpleDateFormat;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class CorePlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "pk.com.obbemex.tradingterminal.core";

	private static CorePlugin plugin;

	private static final Repository repository = new Repository();

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static CorePlugin getDefault() {
		return plugin;
	}

	public static Repository getRepository() {
		return repository;
	}

	/**
	 * A new strict dd/MM/yyyy format on each call, since SimpleDateFormat is not thread-safe;
	 * 31/02/2026 does not parse.
	 */
	public static SimpleDateFormat getDateFormat() {
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		format.setLenient(false);
		return format;
	}
}
