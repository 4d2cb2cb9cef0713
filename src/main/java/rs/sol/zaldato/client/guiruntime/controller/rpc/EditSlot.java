/*
 * Declares no members; it serves only as a type to implement.
 */
package rs.sol.zaldato.client.guiruntime.controller.rpc;

public interface EditSlot {}
