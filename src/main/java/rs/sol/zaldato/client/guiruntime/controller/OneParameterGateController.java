/*
 * Gate base that keeps the last input value, which is null until one arrives.
 */
package rs.sol.zaldato.client.guiruntime.controller;

public abstract class OneParameterGateController extends LogicController {
    public Boolean lastValueOnInput;
}
