// Stand-in for the fr.cantor framework (see README): a holder for a value that a call gives back.
package fr.cantor.commore.util;

public class Out<T> {

	private T value;

	public void set(T value) {
		this.value = value;
	}

	public T get() {
		return value;
	}
}
