/*
 * Holds shared translation keys for the common dialog and wizard button captions, a help link text
 * and a general confirmation message, for callers to read instead of repeating the identifiers.
 * Each constant is computed once, when the class is loaded, by passing a group-prefixed identifier
 * from the Common or Wizards group to TranslationUtility.makeKey.
 */
package rs.sol.zaldato.helpers.gui;

import rs.sol.zaldato.server.i18n.TranslationUtility;

/**
 * Frequently used messages and texts
 */
public class GUIMessages {

    // Buttons
    public static final String BUTTON_NEXT = TranslationUtility.makeKey("Common.2000");
    public static final String BUTTON_PREVIOUS = TranslationUtility.makeKey("Common.2001");
    public static final String BUTTON_FINISH = TranslationUtility.makeKey("Common.2002");
    public static final String BUTTON_CANCEL = TranslationUtility.makeKey("Common.2003");
    public static final String BUTTON_BACK = TranslationUtility.makeKey("Common.2004");
    public static final String BUTTON_LEAVE = TranslationUtility.makeKey("Common.2012");
    public static final String BUTTON_DONE = TranslationUtility.makeKey("Common.2022");
    public static final String BUTTON_CLOSE = TranslationUtility.makeKey("Common.2023");

    // Help link
    public static final String HELP_LINK = TranslationUtility.makeKey("Common.2032");

    // confirm messages
    public static final String CONFIRM_GENERAL = TranslationUtility.makeKey("Wizards.2017");
}
