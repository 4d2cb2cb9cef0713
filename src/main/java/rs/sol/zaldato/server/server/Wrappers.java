/*
 * Strips IWrapper layers by following getDelegate: one layer, as many as possible, or until an
 * instance of a wanted class appears. The loops are capped at 10 steps by default.
 */
package rs.sol.zaldato.server.server;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class Wrappers {
	
	public static<T> T unwrapOnce(T maybeWrapped) {
		if (maybeWrapped instanceof IWrapper) {
			return (T) ((IWrapper) maybeWrapped).getDelegate();
		} else {
			return maybeWrapped;
		}
	}

	public static<T> T unwrapFully(T maybeWrapped) {
		return unwrapFully(maybeWrapped, 10);
	}
	
	public static<T> T unwrapFully(T maybeWrapped, int maxCycles) {
		int cycles = 0;
		// Each unwrap counts once, and a counter that reaches maxCycles ends in an exception.
		while (maybeWrapped instanceof IWrapper && cycles++ < maxCycles) {
			maybeWrapped = (T) ((IWrapper) maybeWrapped).getDelegate();
		}
		if (cycles >= maxCycles) {
			throw new RuntimeException("Wrapped too deeply");
		}
		return maybeWrapped;
	}

	public static<T> T unwrapUntil(Object maybeWrapped, Class<T> bareBone) {
		return unwrapUntil(maybeWrapped, bareBone, 10);
	}
	
	public static<T> T unwrapUntil(Object maybeWrapped, Class<T> bareBone, int maxCycles) {
		int cycles = 0;
		while (!bareBone.isInstance(maybeWrapped) && maybeWrapped instanceof IWrapper && cycles++ < maxCycles) {
			maybeWrapped = ((IWrapper) maybeWrapped).getDelegate();
		}
		// Returns null instead of throwing when the cap is hit or the innermost object is still
		// not of the wanted class.
		if (cycles >= maxCycles || !bareBone.isInstance(maybeWrapped)) {
			return null;
		}
		return bareBone.cast(maybeWrapped);
	}
	
	private Wrappers() {
	}
	
}
