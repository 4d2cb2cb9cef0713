/*
 * Declares how cached objects, attribute values and association end instances are merged into an
 * existing cache structure. It also declares a step that checks and repairs the objects linked
 * from an association end.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cachemanagement;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAssocEndInstance;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAttrValue;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;

public interface ICacheStructureIntegrator {
    public void incorporateStructure(CachedObject structureSource);
    public void incorporateCachedAttrValue(CachedAttrValue attrVal);
    public void checkAndRepairLinkedObjects(CachedAssocEndInstance cae);
    public void incorporateStructure(CachedAssocEndInstance structureSource);
    public void incorporateStructure(CachedAttrValue a);
}
