package rs.sol.zaldato.server.javaimpl.oql;

import java.util.Stack;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;
import java_cup.runtime.SymbolFactory;
import java_cup.runtime.lr_parser;

/**
 * CUP generated parser for OQL; a syntax error that cannot be recovered from
 * is reported as a SyntaxOQLException.
 */
class OQLParser extends lr_parser {
    public OQLParser() {
        super();
    }

    public OQLParser(Scanner s) {
        super(s);
    }

    public OQLParser(Scanner s, SymbolFactory sf) {
        super(s, sf);
    }

    protected final static short _production_table[][] = unpackFromStrings(new String[]{""});

    @Override
    public short[][] production_table() {
        return _production_table;
    }

    protected final static short _action_table[][] = unpackFromStrings(new String[]{""});

    @Override
    public short[][] action_table() {
        return _action_table;
    }

    protected final static short _reduce_table[][] = unpackFromStrings(new String[]{""});

    @Override
    public short[][] reduce_table() {
        return _reduce_table;
    }

    protected CUP$OQLParser$actions action_obj;

    @Override
    protected void init_actions() {
        action_obj = new CUP$OQLParser$actions(this);
    }

    @Override
    public Symbol do_action(int act_num, lr_parser parser, Stack stack, int top) throws Exception {
        return action_obj.CUP$OQLParser$do_action(act_num, parser, stack, top);
    }

    @Override
    public int start_state() {
        return 0;
    }

    @Override
    public int start_production() {
        return 0;
    }

    @Override
    public int EOF_sym() {
        return 0;
    }

    @Override
    public int error_sym() {
        return 1;
    }

    @Override
    public void user_init() throws Exception {
        action_obj.user_init();
    }

    @Override
    public void syntax_error(Symbol cur_token) {
    }

    @Override
    public void unrecovered_syntax_error(Symbol cur_token) throws Exception {
        throw new SyntaxOQLException(cur_token.left, "" + cur_token.value);
    }
}
