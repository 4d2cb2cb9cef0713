/*
 * Lists the four visibility levels a model element can carry.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

public enum VisibilityKind {
    v_public, v_private, v_protected, v_package
}
