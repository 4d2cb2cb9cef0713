package rs.sol.zaldato.server.uml.concepts.reflection;

import java.util.List;

import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

/**
 * IAssociation describes a connection between classes, together with their
 * connection constraints.
 *
 */
public interface IAssociation extends IRelationship, IClassifier {

    /**
     * @return True iff an association is derived.
     * @throws RequestFailedException request failed
     */
    boolean isDerived() throws RequestFailedException;

    /**
     * @return The memberEnds for which an association is defined.
     * @throws RequestFailedException request failed
     * @see IAssociation#getOwnedEnds()
     */
    List<IProperty> getMemberEnds() throws RequestFailedException;

    /**
     * @return The properties directly owned by the association.
     * @throws RequestFailedException request failed
     * @see IProperty#getOwningAssociation()
     */
    List<IProperty> getOwnedEnds() throws RequestFailedException;

    /**
     * @return The navigable ends owned by the association.
     * @throws RequestFailedException request failed
     */
    List<IProperty> getNavigableOwnedEnds() throws RequestFailedException;

    /**
     * Returns the end instance that the given classifier instance has at the given end of this
     * association.
     */
    IAssociationEndInstance getAssociationEndInstance(IClassifierInstance instance,
                                                      IProperty end) throws RequestFailedException;

    /**
     * Links two class instances, with explicit index arguments for each end.
     */
    void createLink(IClassInstance end1, IClassInstance end2, int index, int index2) throws RequestFailedException,
            ActionExecutionFailedException;

    /**
     * Removes the link between two class instances, with explicit index arguments for each end.
     */
    void destroyLink(IClassInstance edge1, IClassInstance edge2, int index, int index1) throws RequestFailedException,
            ActionExecutionFailedException;

    /**
     * Same as the indexed createLink, but takes no index arguments.
     */
    void createLink(IClassInstance first1, IClassInstance sSecond) throws RequestFailedException,
            ActionExecutionFailedException;

    /**
     * Same as the indexed destroyLink, but takes no index arguments.
     */
    void destroyLink(IClassInstance first1, IClassInstance sSecond) throws RequestFailedException,
            ActionExecutionFailedException;
}
