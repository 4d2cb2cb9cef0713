package rs.sol.zaldato.server.javaimpl.queries;

import rs.sol.zaldato.server.uml.queries.AssocEndTerm;
import rs.sol.zaldato.server.uml.queries.AttributeTerm;
import rs.sol.zaldato.server.uml.queries.ObjectTerm;
import rs.sol.zaldato.server.uml.queries.Term;

/**
 * Hands out SQL table aliases for one query; each counter starts at 1 and only grows, so generated
 * names like "_class1", "_class2" do not repeat within one instance.
 */
public class AliasSpace {
    protected int classAliasSequence = 1;
    protected int assocAliasSequence = 1;
    protected int attrAliasSequence = 1;
    protected int sysAliasSequence= 1;

    public String getClassTableAlias(ObjectTerm t) {
        if(t.getAlias() != null)
            return t.getAlias();
        
        // A term without its own alias gets the next class number, e.g. "_class1" then "_class2".
        return new StringBuilder("_class").append(classAliasSequence++).toString();
    }
    
    /**
     * The parent alias is appended after a fresh number, so "_attrs3_c" is built from sequence 3
     * and parent "c"; the attribute term itself is not consulted.
     */
    public String getAttributeInClassTableAlias(String parentAlias, AttributeTerm t) {
        return new StringBuilder("_attrs").append(attrAliasSequence++).append("_").append(parentAlias).toString();
    }
    
    public String getAssocTableAlias(AssocEndTerm t) {
        // if there's alias and it's not restricted alias ... then use that one, otherwise name table with unique name
        if(t.getAlias() != null && !t.isRestricted())
            return t.getAlias();
        
        // A restricted end never reuses its alias and always gets a fresh "_assocN".
        return new StringBuilder("_assoc").append(assocAliasSequence++).toString();
    }
    
    public String getDowncastTableAlias(AssocEndTerm t) {
        if(t.getAlias() != null)
            return t.getAlias();
                    
        // Shares the class counter with getClassTableAlias, so "_class" and "_downcast" numbers
        // interleave and never share a number.
        return new StringBuilder("_downcast").append(classAliasSequence++).toString();
    }
    
    public String getAttrTableAlias(AttributeTerm t) {
        if(t.getAlias() != null)
            return t.getAlias();
        
        
        // Shares the attribute counter with getAttributeInClassTableAlias.
        return new StringBuilder("_attr").append(attrAliasSequence++).toString();
    }
    
    /**
     * Returns a "_sys_" alias built from the term's alias, or from a fresh sequence number when it has none.
     */
    public String getSysTableAlias(ObjectTerm t) {
        // A named term always maps to the same "_sys_" alias, so repeated calls with one aliased
        // term do not advance the counter.
        if(t.getAlias() != null)
            return new StringBuilder("_sys_").append(t.getAlias()).toString();
        
        return new StringBuilder("_sys_").append(sysAliasSequence++).toString();
    }
    
    /**
     * Returns a "_sys_" alias built from the term's alias, or from a fresh sequence number when it has none.
     */
    public String getSysTableAlias(AssocEndTerm t) {
        if(t.getAlias() != null)
            return new StringBuilder("_sys_").append(t.getAlias()).toString();
        
        return new StringBuilder("_sys_").append(sysAliasSequence++).toString();
    }
    
    /**
     * Dispatches to the typed variant; other terms always get a fresh sequence number.
     */
    public String getSysTableAlias(Term t) {
        if (t instanceof ObjectTerm)
            return getSysTableAlias((ObjectTerm)t);
        if (t instanceof AssocEndTerm)
            return getSysTableAlias((AssocEndTerm)t);
            
        return new StringBuilder("_sys_").append(sysAliasSequence++).toString();
    }
}
