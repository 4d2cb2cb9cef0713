/*
 * Holds a money amount as a BigDecimal that every constructor sets to two decimal places with
 * half-even rounding, so all instances share scale 2. Because of that shared scale, equals and
 * hashCode can rely on BigDecimal's scale-sensitive equality: 5 and 5.0 both become 5.00 and
 * compare equal. Arithmetic runs at 20 significant digits before the constructor rescales the
 * result again. Nested handlers store the amount in a DECIMAL(20,2) column and pass it to clients
 * as its decimal string.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.lang.math.NumberUtils;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.AbstractDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

/**
 * Implementation of a simple currency Primitive type.
 */
@SuppressWarnings("serial")
public class Currency extends InstanceOfPrimitiveType {
	
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::Currency";
	public static final IPrimitiveType CLASSIFIER = Repository.getRepository().<IPrimitiveType> getPrimitiveType(FQ_TYPE_NAME);
	
	private static final int PRECISION = 20;
	public static final int SCALE = 2;
	/**
	 * Twenty significant digits with half-even rounding; this is used by plus and minus and by the
	 * zero built in the default constructor, and it matches the column precision in getSQLType.
	 */
	private static final MathContext MC = new MathContext(PRECISION, RoundingMode.HALF_EVEN);
		
	private final BigDecimal amount;
	
	/**
	 * Creates a zero amount.
	 */
	public Currency(){
		setDataType(CLASSIFIER);
		amount = new BigDecimal(BigInteger.ZERO, SCALE, MC);
	}
	
	public Currency(BigDecimal newAmount){
		setDataType(CLASSIFIER);
		// Half-even rounding to scale 2 turns 2.345 into 2.34 and 2.355 into 2.36, since ties go
		// to the even last digit.
		this.amount = newAmount.setScale(SCALE, RoundingMode.HALF_EVEN);
	}
	
	public static Currency valueOf(BigDecimal amount){
		return new Currency(amount);
	}
	
	public static Currency valueOf(long amount){
		return new Currency(BigDecimal.valueOf(amount));
	} 
	
	@Override
	public boolean isEqualTo(IClassifierInstance ci) throws RequestFailedException {
		return equals(ci);
	}
	
	@Override
	public boolean equals(Object obj){
		if(obj instanceof Currency && amount.equals(((Currency)obj).amount) ){
			return true;
		}
		return false;
	}
	
	@Override
	public int hashCode(){
		return amount.hashCode();
	}

	@Override
	public IClassifierInstance makeClone() throws ActionExecutionFailedException {
		return new Currency(amount);
	}
	
	
	public static Currency fromString(String val) {
		// Parsing is delegated to commons-lang NumberUtils, and then the constructor rounds to two
		// places; for example, "10.005" gives 10.00.
		return new Currency(NumberUtils.createBigDecimal(val));
	}

	public BigDecimal getAmount(){
		return amount;
	}
	
	public Currency plus(Currency other){
		// The sum is computed at 20 significant digits, and then the constructor rounds it to
		// scale 2. Both operands already have scale 2, so the second rounding changes nothing
		// unless the first one did.
		return new Currency(amount.add(other.amount,MC));
	}
	
	public Currency minus(Currency other){
		return new Currency(amount.subtract(other.amount,MC));
	}
	
	@Override
	public String toString(){
		// toPlainString keeps the amount free of exponent notation.
		return amount.toPlainString();
	}
	
	// DBMS
	public BigDecimal toBigDecimal(){
		return amount;
	}
	
	public static Currency fromBigDecimal(BigDecimal val){
		return new Currency(val);
	}

	@Override
	public BigDecimal getValue() {
		return amount;
	}

	public static Currency fromSerializable_2(Serializable serializable) {
		return new Currency((BigDecimal)serializable);
	}

	public static InstanceOfDataType fromSerializable(Serializable serializable) {
		return fromSerializable_2(serializable);
	}
	
	
	/**
	 * Default DBMS Handler for Currency.
	 */
	public static class DefaultHandler extends AbstractDataTypeHandler<Currency> {
		
		@Override
		public Column.Type getColumnType() {
			return Column.Type.DECIMAL;
		}
		
		@Override
		public String getSQLType() {
			return "DECIMAL(" + PRECISION + "," + SCALE + ")";
		}
		
		@Override
		public Currency readValue(IDataType type,
				ResultSet sqlResultSet, int columnIndex) throws SQLException {
			// getBigDecimal returns null for SQL NULL, so no wasNull check is needed; a stored
			// value is rescaled to two places on construction.
			BigDecimal value = sqlResultSet.getBigDecimal(columnIndex);
			if (value == null) {
				return null;
			} else {
				return new Currency(value);
			}
		}
		
		@Override
		public String toSQLString(Currency value) {
			return value.amount.toPlainString(); // TODO: is this a safe way to represent the value?
		}
		
		@Override
		public void writeValue(PreparedStatement sqlPStmt, int parameterIndex, Currency value) throws SQLException {
			if (value == null) {
				// A null value binds SQL NULL typed as DECIMAL, to match the column type.
				sqlPStmt.setNull(parameterIndex, java.sql.Types.DECIMAL);
			} else {
				sqlPStmt.setBigDecimal(parameterIndex, value.amount);
			}
		}
	}
	
	public static final class DefaultSerializationHandler implements SerializationHandler<Currency, rs.sol.zaldato.client.common.datatypes.ClientCurrency> {

		@Override
		public rs.sol.zaldato.client.common.datatypes.ClientCurrency serialize(
				Currency instance) {
			// Sends the amount's toString text; deserialize parses it back with the BigDecimal
			// string constructor and rescales it to two places.
			return new rs.sol.zaldato.client.common.datatypes.ClientCurrency(instance.toBigDecimal().toString());
		}

		@Override
		public Class<rs.sol.zaldato.client.common.datatypes.ClientCurrency> getSerializationClass() {
			return rs.sol.zaldato.client.common.datatypes.ClientCurrency.class;
		}

		@Override
		public Currency deserialize(
				rs.sol.zaldato.client.common.datatypes.ClientCurrency value) {
			return new Currency(new BigDecimal(value.value));
		}
		
	}
	
}
