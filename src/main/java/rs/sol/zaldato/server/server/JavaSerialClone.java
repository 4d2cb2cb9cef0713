/*
 * Makes a deep copy of an object graph by writing it with Java serialization into an in-memory
 * byte array and reading it straight back; an I/O failure, including an object that is not
 * serializable, or a class-lookup failure becomes an unchecked RuntimeException.
 */
package rs.sol.zaldato.server.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Deep copy of an object graph through Java serialization.
 */
public class JavaSerialClone {

	private JavaSerialClone() {
	}

	@SuppressWarnings("unchecked")
	public static <T> T clone(T o) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(o);
			// Closing flushes the buffered object stream, so toByteArray below sees the whole
			// graph.
			out.close();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
			Object result = in.readObject();
			in.close();
			return (T) result;
		} catch (IOException e) {
			throw new RuntimeException("Could not clone " + o, e);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("Could not clone " + o, e);
		}
	}
}
