/*
 * Lists the value types a field editor can be set to edit.
 */
package rs.sol.zaldato.client.common.info2;

public enum FieldTypeInfo {

	TEXT, INTEGER, REAL, CURRENCY, BOOLEAN, FILE, PICTURE, COLOR, DATE, TIME, DATETIME;

}
