/*
 * Told of every item that is added to or removed from an ObservableCollection it observes. The
 * calls come on the thread that changed the collection, usually the server link's reader.
 */
package pk.com.obbemex.tradingterminal.core;

public interface ICollectionObserver {

	void itemAdded(Object o);

	void itemRemoved(Object o);
}
