package rs.sol.zaldato.server.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Deep copy of an object graph through Java serialization.
 */
public class JavaSerialClone {

	/**
	 * Lets the caller swap objects while the graph is written (replace) and swap them back while
	 * it is read (resolve).
	 */
	public interface ObjectReplaceResolve {
		Object replace(Object o);

		Object resolve(Object o);
	}

	private JavaSerialClone() {
	}

	public static <T> T clone(T o) {
		return clone(o, null);
	}

	@SuppressWarnings("unchecked")
	public static <T> T clone(T o, final ObjectReplaceResolve rr) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ReplacingOutputStream(bytes, rr);
			out.writeObject(o);
			out.close();
			ObjectInputStream in = new ResolvingInputStream(new ByteArrayInputStream(bytes.toByteArray()), rr);
			Object result = in.readObject();
			in.close();
			return (T) result;
		} catch (IOException e) {
			throw new RuntimeException("Could not clone " + o, e);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("Could not clone " + o, e);
		}
	}

	private static class ReplacingOutputStream extends ObjectOutputStream {
		private final ObjectReplaceResolve rr;

		ReplacingOutputStream(OutputStream out, ObjectReplaceResolve rr) throws IOException {
			super(out);
			this.rr = rr;
			enableReplaceObject(rr != null);
		}

		@Override
		protected Object replaceObject(Object obj) throws IOException {
			return rr.replace(obj);
		}
	}

	private static class ResolvingInputStream extends ObjectInputStream {
		private final ObjectReplaceResolve rr;

		ResolvingInputStream(InputStream in, ObjectReplaceResolve rr) throws IOException {
			super(in);
			this.rr = rr;
			enableResolveObject(rr != null);
		}

		@Override
		protected Object resolveObject(Object obj) throws IOException {
			return rr.resolve(obj);
		}
	}
}
