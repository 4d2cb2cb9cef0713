package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures;

/**
 * Kinds of change that can be applied to a slot.
 */
public enum SlotUpdateRequestKind {
    clear,
    removeValue,
    removeOneValue,
    removeValueAt,

    /**set single valued slot*/
    set,

    /** add one value to some slot - ordered and non-ordered*/
    addValueAt,

    reorderValues,
    replaceValue
}
