/*
 * A signed duration held as a long number of milliseconds, with no normalization, so negative
 * values such as those from Time.minus(Time) are kept. plus and minus return new instances, and
 * toString prints the raw count. Two nested handlers store the duration either in an int column or
 * in a long column, each decoding by feeding the stored number back into the constructor.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.AbstractIntEncodedDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.AbstractLongEncodedDataTypeHandler;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;

public class TimeInterval extends InstanceOfPrimitiveType {
	
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::TimeInterval";
	public static final IPrimitiveType CLASSIFIER = Repository.getRepository().getPrimitiveType(FQ_TYPE_NAME);
	
	private final long milliseconds;
	
	public TimeInterval() {
		this(0L);
	}
	
	public TimeInterval(long milliseconds) {
		setDataType(CLASSIFIER);
		this.milliseconds = milliseconds;
	}
	
	public long toSeconds() {
		// TimeUnit truncates toward zero, so 1,999 ms gives 1 s and -1,500 ms gives -1 s.
		return TimeUnit.MILLISECONDS.toSeconds(milliseconds);
	}

	@Override
	public IClassifierInstance makeClone() throws ActionExecutionFailedException {
		return new TimeInterval(milliseconds);
	}
	
	@Override
	public String toString() {
		return Long.toString(milliseconds);
	}
	
	public long toMilliseconds() {
		return milliseconds;
	}
	
	public TimeInterval plus(TimeInterval other) {
		// Both operands stay unchanged; the sum or difference is a fresh instance in milliseconds.
		return new TimeInterval(milliseconds + other.milliseconds);
	}
	
	public TimeInterval minus(TimeInterval other) {
		return new TimeInterval(milliseconds - other.milliseconds);
	}

	@Override
	public Long getValue() {
		return milliseconds;
	}

	public static TimeInterval fromSerializableValue(Serializable ser) {
		// The cast expects a Long; any other Serializable throws ClassCastException.
		return new TimeInterval((Long) ser);
	}
	
	public static InstanceOfDataType fromSerializable(Serializable serializable) {
		return fromSerializableValue(serializable);
	}
	
	public static class AsInteger extends AbstractIntEncodedDataTypeHandler<TimeInterval> {
		@Override
		protected int encodeAsInt(TimeInterval value) {
			// values outside the int range are truncated by the cast
			return (int) value.milliseconds;
		}

		@Override
		protected TimeInterval decodeFromInt(int intValue) {
			// Widening the stored int to long is lossless, so only the encoding side can change
			// the value.
			return new TimeInterval(intValue);
		}
	}
	
	public static class AsLong extends AbstractLongEncodedDataTypeHandler<TimeInterval> {
		
		@Override
		protected long encodeAsLong(TimeInterval value) {
			// Stores the full long count, so any duration round-trips unchanged.
			return value.milliseconds;
		}

		@Override
		protected TimeInterval decodeFromLong(long milliseconds) {
			return new TimeInterval(milliseconds);
		}
		
	}

}
