/*
 * Transformer controller built from a ToSlotTransformerInfo; it adds no behaviour of its own and
 * inherits input handling, transform requests and output on pin 2f unchanged.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import rs.sol.zaldato.client.common.info.nonvisualcomponents.ToSlotTransformerInfo;

@SuppressWarnings("rawtypes")
public class ToSlotTransformerController extends TransformerController {

    public ToSlotTransformerController() {
    }

    public ToSlotTransformerController(ToSlotTransformerInfo info) {
        super();
        constructor(info);
    }
}
