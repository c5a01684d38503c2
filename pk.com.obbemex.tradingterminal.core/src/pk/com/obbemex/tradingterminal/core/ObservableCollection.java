/*
 * A list that tells its observers of each item added or removed. It is safe to read while the
 * server link's reader thread adds to it.
 */
package pk.com.obbemex.tradingterminal.core;

import java.util.concurrent.CopyOnWriteArrayList;

public class ObservableCollection<E> extends CopyOnWriteArrayList<E> {

	private static final long serialVersionUID = 1L;

	private final CopyOnWriteArrayList<ICollectionObserver> observers = new CopyOnWriteArrayList<ICollectionObserver>();

	public void addCollectionObserver(ICollectionObserver observer) {
		observers.add(observer);
	}

	public void removeCollectionObserver(ICollectionObserver observer) {
		observers.remove(observer);
	}

	@Override
	public boolean add(E item) {
		super.add(item);
		for (ICollectionObserver observer : observers) {
			observer.itemAdded(item);
		}
		return true;
	}

	@Override
	public boolean remove(Object item) {
		boolean removed = super.remove(item);
		if (removed) {
			for (ICollectionObserver observer : observers) {
				observer.itemRemoved(item);
			}
		}
		return removed;
	}
}
