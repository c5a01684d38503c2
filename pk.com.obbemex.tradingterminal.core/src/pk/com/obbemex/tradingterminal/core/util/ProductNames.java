/*
 * The products that the terminal can run as, chosen by the tradingterminal.product setting.
 */
package pk.com.obbemex.tradingterminal.core.util;

public enum ProductNames {
	IMTRADE
}
