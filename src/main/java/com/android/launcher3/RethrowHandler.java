/*
 * Mapper that rethrows the throwable it is given; apply never returns normally.
 */
package com.android.launcher3;

public final class RethrowHandler implements ErrorHandling.Mapper {
	public static final RethrowHandler INSTANCE = new RethrowHandler();

	@Override
	public Object apply(Object obj) {
		ErrorHandling.rethrow((Throwable) obj);
		throw null;
	}
}
