package rs.sol.zaldato.server.javaimpl.db.mapping;

import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;

/**
 * This interface is used for translation of data types to physical data model.
 */
@Deprecated
public interface IDataTypeVisitor
{
    // Primitive types
    /** Called for &lt;primitive&gt;Int data type. */
    void visitInt(IPrimitiveType intDataType);
    /** Called for &lt;primitive&gt;Long data type. */
    void visitLong(IPrimitiveType longDataType);
    /** Called for &lt;primitive&gt;Boolean data type. */
    void visitBoolean(IPrimitiveType primitiveType);
    /** 
     * Called for &lt;primitive&gt;Text data type.
     * 
     * @param primitiveType Data type for which text is visited.
     */
    void visitText(IPrimitiveType primitiveType);
    /** Called for &lt;primitive&gt;Real data type. */
    void visitReal(IPrimitiveType primitiveType);
    /** Called for &lt;primitive&gt;DateTime data type. */
    void visitDateTime(IPrimitiveType primitiveType);
    /** Called for &lt;primitive&gt;Date data type. */
    void visitDate(IPrimitiveType primitiveType);
    /** Called for &lt;primitive&gt;Time data type. */
    void visitTime(IPrimitiveType primitiveType);
    /** Called for &lt;primitive&gt;Color data type. */
    void visitColor(IPrimitiveType primitiveType);
    /** Called for enumeration data types. */
    public void visitEnumeration(IEnumeration enumeration);
    /** Called for &lt;primitive&gt;File data type. */
    void visitFile(IPrimitiveType primitiveType);
    /** Called for &lt;primitive&gt;Picture data type. */
    void visitPicture(IPrimitiveType pictureDataType);
    
    // Other data types and unknown primitive types
    void visitDataType(IDataType dataType);
    /**
     * Called for primitive types that match none of the specific visit methods above.
     */
    void visitUnknownPrimitiveType(IPrimitiveType dataType);
}
