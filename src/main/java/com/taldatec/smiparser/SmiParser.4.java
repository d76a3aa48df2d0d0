/*
 * Recursive-descent parser for MIB module text with syntactic lookahead. consumeToken moves along
 * a token chain fed by tokenManager, while the many match, scan and lookahead helpers probe ahead
 * from scanPos without consuming anything. Those helpers return false when their pattern matches
 * and true when it does not. Sequences chain them by short-circuit, and alternatives rewind
 * scanPos between tries. Choice points stamp errorPositions with the current errorIndex when they
 * take no branch, so that on a token mismatch consumeToken can merge those stamps with a replay of
 * pending lookaheads into the expected-token list of the ParseException it throws. parseModule and
 * parseEnumItem use this machinery to build MIB objects and push nodes onto builder.
 */
package com.taldatec.smiparser;

import com.taldatec.mib.MIBEnum;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBSupportedModule;
import com.taldatec.mib.MIBSyntax;
import com.taldatec.mib.MIBVariation;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * All parse state, including the current token, scan position, error stamps and lookahead chains,
 * lives in instance fields, so one instance follows one token stream at a time. Example for the
 * DISPLAY_HINT_PATTERNS entries above: the text "1x:" (quotes included) matches the first pattern
 * as count 1, format x and separator colon, and "d-2" matches the second. For UTC_TIME_PATTERNS,
 * "9901011200Z" matches, and day 31 is accepted for every month.
 */
public final class SmiParser implements ParserConstants, ReservedWords, LexerControl {
    // Patterns for quoted DISPLAY-HINT values.
    public static final String[] DISPLAY_HINT_PATTERNS = {"\\\"((\\*)?\\d+[abdotx](([^0-9\\*\"])([^0-9\\*\"])?)?)*\\\"",
            "\\\"((d(\\-([0-9])+)?)|b|o|x)\\\""};
    // Pattern for quoted UTC time values (YYMMDDHHMMZ or YYYYMMDDHHMMZ).
    public static final String[] UTC_TIME_PATTERNS = {"\\\"[0-9][0-9]([0-9][0-9])?((0[1-9])|(1[0-2]))((0[1-9])|([1-2][0-9])|(3[0-1]))(([0-1][0-9])|(2[0-3]))[0-5][0-9]Z\\\""};
    public static int instanceCount = 0;
    /**
     * Scratch one-element array used to hand a single expected token kind to expectedList.
     */
    private int[] choiceFlags;
    /**
     * Reset to 0 by consumeToken right before pending lookaheads are replayed.
     */
    private int choiceIndex;
    public Token lastToken;
    /**
     * Position of the lookahead probe in the token chain; it moves ahead of currentToken without
     * consuming.
     */
    private Token scanPos;
    /**
     * Limit position for the current probe: with lookaheadDepth2 at 0 and scanPos equal to
     * lastPos, sequence scans stop early and report a match.
     */
    private Token lastPos;
    /**
     * Lookahead budget of the probe in progress; it is set from a ChoiceEntry during replay, and
     * set to 1 before the scanItemX probe in parseModule.
     */
    private int lookaheadDepth2;
    /**
     * Node stack that receives MacroRefNode items and the node opened and closed by parseModule.
     */
    protected NodeStack builder;
    /**
     * Collects errors that are recorded without stopping the parse, such as duplicate enumeration
     * labels.
     */
    private List errorList;
    private int depth;
    private LinkedList pendingTokens;
    private int lookaheadDepth;
    public boolean strict;
    /**
     * Per choice point (100 slots), the errorIndex at which that point was last passed without
     * taking a branch; consumeToken compares it against the current errorIndex.
     */
    private final int[] errorPositions;
    /**
     * Bit mask per choice point for expected token kinds 0 to 31; bit i stands for kind i.
     */
    private final int[] errorStates2;
    /**
     * Bit mask per choice point for expected kinds 32 to 63; bit i stands for kind i + 32.
     */
    private final int[] choiceSets;
    /**
     * Bit mask per choice point for expected kinds 64 to 95; bit i stands for kind i + 64.
     */
    private final int[] errorStates3;
    /**
     * Bit mask per choice point for kinds from 96 upward; bit i stands for kind i + 96.
     */
    private final int[] errorStates4;
    /**
     * One chain per lookahead routine (127 slots), each a linked list of ChoiceEntry with
     * generation, lookahead budget, firstToken and next. The slot number selects the routine in
     * consumeToken's replay switch.
     */
    private final ChoiceEntry[] callChains;
    /**
     * True only while consumeToken replays pending lookaheads to build an error report.
     */
    private boolean inLookahead;
    /**
     * Counts successful consumes up to 100 before stale ChoiceEntry tokens are dropped.
     */
    private int lookaheadIndex;
    /**
     * Expected token sequences, each an int array, collected for the next ParseException.
     */
    private Vector expectedList;
    /**
     * Kind that consumeToken was asked for when it failed; it is added to the expected set and
     * then cleared to -1.
     */
    private int forcedKind;
    /**
     * Source of new tokens once the cached next chain runs out.
     */
    public TokenSource tokenManager;
    /**
     * Last successfully consumed token; its next links hold tokens already read ahead by
     * lookahead.
     */
    public Token currentToken;
    /**
     * Cached kind of the token after currentToken, or -1 when unknown, in which case readNextKind
     * is called.
     */
    private int nextKind;
    /**
     * Generation counter, incremented on every successful consume and compared with errorPositions
     * and ChoiceEntry.generation.
     */
    private int errorIndex;

    /**
     * Tries ten alternatives in order from the same start token: kinds 47, 40, 41, 35, 18, 34 and
     * 51 as single tokens, plus lookaheadRuleAc, lookaheadRuleAa and mayStartClause. The first
     * alternative that reports a match ends the chain with false; true comes back only when every
     * alternative fails.
     */
    private final boolean matchAnnotatedValue() {
        boolean bl = false;
        // Saved start, because a failed alternative may have moved scanPos partway before failing.
        Token token = this.scanPos;
        // every step after the first restarts from the saved scan position
        if (this.advanceNotKind(47)) {
            this.scanPos = token;
            if (this.lookaheadRuleAc()) {
                this.scanPos = token;
                if (this.advanceNotKind(40)) {
                    this.scanPos = token;
                    if (this.lookaheadRuleAa()) {
                        this.scanPos = token;
                        if (this.advanceNotKind(41)) {
                            this.scanPos = token;
                            if (this.advanceNotKind(35)) {
                                this.scanPos = token;
                                if (this.mayStartClause()) {
                                    this.scanPos = token;
                                    if (this.advanceNotKind(18)) {
                                        this.scanPos = token;
                                        if (this.advanceNotKind(34)) {
                                            this.scanPos = token;
                                            if (this.advanceNotKind(51)) {
                                                bl = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return bl;
    }

    /**
     * Passes on the single-token probe for kind 38. matchOpenBracket, matchHash, matchSingleQuote,
     * matchSemicolon and matchSlash below have the same shape for kinds 18, 35, 39, 50 and 47.
     */
    private final boolean matchAmpersand() {
        boolean bl = false;
        if (this.advanceNotKind(38)) {
            bl = true;
        }
        return bl;
    }

    private final boolean matchOpenBracket() {
        boolean bl = false;
        if (this.advanceNotKind(18)) {
            bl = true;
        }
        return bl;
    }

    /**
     * Sequence probe: kind 18 followed by matchNameOrColon, with both required in order. A
     * mismatch on kind 18 returns true at once. After kind 18 matches, an exhausted budget (depth
     * 0 with scanPos at lastPos) stops with false, and otherwise the result is false only if
     * matchNameOrColon also matches.
     */
    private final boolean matchBracketOrList() {
        boolean bl = true;
        if (!this.advanceNotKind(18)) {
            // Budget used up right after the first token, so the prefix alone counts as a match.
            if (this.lookaheadDepth2 == 0 && this.scanPos == this.lastPos) {
                bl = false;
            } else if (!this.matchNameOrColon()) {
                bl = false;
            }
        }
        return bl;
    }

    private final boolean matchHash() {
        boolean bl = false;
        if (this.advanceNotKind(35)) {
            bl = true;
        }
        return bl;
    }

    private final boolean matchSingleQuote() {
        boolean bl = false;
        if (this.advanceNotKind(39)) {
            bl = true;
        }
        return bl;
    }

    /**
     * Sequence probe: kind 39 followed by matchNumberOrNamed, with the same early stop on an
     * exhausted budget as matchBracketOrList.
     */
    private final boolean matchQuotedOrValue() {
        boolean bl = true;
        if (!this.advanceNotKind(39)) {
            if (this.lookaheadDepth2 == 0 && this.scanPos == this.lastPos) {
                bl = false;
            } else if (!this.matchNumberOrNamed()) {
                bl = false;
            }
        }
        return bl;
    }

    private final boolean matchSemicolon() {
        boolean bl = false;
        if (this.advanceNotKind(50)) {
            bl = true;
        }
        return bl;
    }

    private final boolean matchSlash() {
        boolean bl = false;
        if (this.advanceNotKind(47)) {
            bl = true;
        }
        return bl;
    }

    /**
     * Passes on the result of lookaheadRuleAV unchanged.
     */
    private final boolean matchIdentifierValue() {
        boolean bl = false;
        if (this.lookaheadRuleAV()) {
            bl = true;
        }
        return bl;
    }

    /**
     * Passes on the result of lookaheadRangeB unchanged.
     */
    private final boolean matchNumberOrName() {
        boolean bl = false;
        if (this.lookaheadRangeB()) {
            bl = true;
        }
        return bl;
    }

    /**
     * Sequence probe: kind 68 then kind 57. It returns true if either token is missing, and false
     * after kind 68 alone once the budget is exhausted.
     */
    private final boolean matchNameOrColon() {
        boolean bl = true;
        if (!this.advanceNotKind(68)) {
            if (this.lookaheadDepth2 == 0 && this.scanPos == this.lastPos) {
                bl = false;
            } else if (!this.advanceNotKind(57)) {
                bl = false;
            }
        }
        return bl;
    }

    /**
     * Sequence probe: kind 70 followed by lookaheadRuleAd, with the usual early stop after the
     * first token.
     */
    private final boolean matchNameOrSubId() {
        boolean bl = true;
        if (!this.advanceNotKind(70)) {
            if (this.lookaheadDepth2 == 0 && this.scanPos == this.lastPos) {
                bl = false;
            } else if (!this.lookaheadRuleAd()) {
                bl = false;
            }
        }
        return bl;
    }

    /**
     * Sequence probe: kind 68 followed by matchNumberOrName, that is, lookaheadRangeB.
     */
    private final boolean matchNumberOrNamed() {
        boolean bl = true;
        if (!this.advanceNotKind(68)) {
            if (this.lookaheadDepth2 == 0 && this.scanPos == this.lastPos) {
                bl = false;
            } else if (!this.matchNumberOrName()) {
                bl = false;
            }
        }
        return bl;
    }

    /**
     * Passes on the result of matchParenthesizedList unchanged.
     */
    private final boolean matchOptionalType() {
        boolean bl = false;
        if (this.matchParenthesizedList()) {
            bl = true;
        }
        return bl;
    }

    /**
     * Sequence probe: matchParenthesizedList followed by matchOptionalNegatedPrefix; the second
     * part is skipped when the budget runs out after the first.
     */
    private final boolean matchTypeOrRange() {
        boolean bl = true;
        if (!this.matchParenthesizedList()) {
            if (this.lookaheadDepth2 == 0 && this.scanPos == this.lastPos) {
                bl = false;
            } else if (!this.matchOptionalNegatedPrefix()) {
                bl = false;
            }
        }
        return bl;
    }

    /**
     * Passes on the result of matchOptionalNegated unchanged.
     */
    private final boolean matchBraceList() {
        boolean bl = false;
        if (this.matchOptionalNegated()) {
            bl = true;
        }
        return bl;
    }

    /**
     * Sequence probe: matchParenthesizedList followed by matchNameOrColon.
     */
    private final boolean matchTypeOrName() {
        boolean bl = true;
        if (!this.matchParenthesizedList()) {
            if (this.lookaheadDepth2 == 0 && this.scanPos == this.lastPos) {
                bl = false;
            } else if (!this.matchNameOrColon()) {
                bl = false;
            }
        }
        return bl;
    }

    /**
     * Same kind-68-then-57 sequence as matchNameOrColon; this copy is reached through replay slot
     * 92.
     */
    private final boolean matchColonOrName() {
        boolean bl = true;
        if (!this.advanceNotKind(68)) {
            if (this.lookaheadDepth2 == 0 && this.scanPos == this.lastPos) {
                bl = false;
            } else if (!this.advanceNotKind(57)) {
                bl = false;
            }
        }
        return bl;
    }

    /**
     * Sequence probe: matchParenthesizedList followed by matchNumberOrNamed.
     */
    private final boolean matchTypeOrNumber() {
        boolean bl = true;
        if (!this.matchParenthesizedList()) {
            if (this.lookaheadDepth2 == 0 && this.scanPos == this.lastPos) {
                bl = false;
            } else if (!this.matchNumberOrNamed()) {
                bl = false;
            }
        }
        return bl;
    }

    /**
     * Sequence probe: scanModuleHeader followed by matchOptionalNegatedPrefix.
     */
    private final boolean matchIdOrRange() {
        boolean bl = true;
        if (!this.scanModuleHeader()) {
            if (this.lookaheadDepth2 == 0 && this.scanPos == this.lastPos) {
                bl = false;
            } else if (!this.matchOptionalNegatedPrefix()) {
                bl = false;
            }
        }
        return bl;
    }

    /**
     * Sequence probe: scanModuleHeader followed by matchNameOrColon.
     */
    private final boolean matchIdOrName() {
        boolean bl = true;
        if (!this.scanModuleHeader()) {
            if (this.lookaheadDepth2 == 0 && this.scanPos == this.lastPos) {
                bl = false;
            } else if (!this.matchNameOrColon()) {
                bl = false;
            }
        }
        return bl;
    }

    /**
     * Parses one named number: a label, kind 68, a number literal and kind 69. It stores label to
     * number text in map, pushes a MacroRefNode and returns a MIBEnum of label, number text and
     * the trimmed special-token text. A label already in map is recorded as error 1020 and parsing
     * goes on; the following put replaces the old value. Example: after up(1), an item up(2) logs
     * the error and leaves map holding up to 2.
     */
    private MIBEnum parseEnumItem(Map map) throws ParseException {
        // Token current before the label; its next token starts the label, supplies the
        // special-token text and marks the error position.
        Token token = this.currentToken;
        String[] stringArray2 = tokenImages;
        String string2 = this.parseTextValue2();
        String string3 = rtrim(this.collectSpecialTokens(token.next));
        if (map.get(string2) != null) {
            // duplicate enumeration label
            int[][] nArray = new int[1][];
            nArray[0] = new int[1];
            int[] nArray2 = nArray[0];
            int n = 0;
            int[] nArray3 = nArray2;
            nArray3[n] = 107;
            // Recorded through addParseError instead of thrown, so the number and closing token
            // are still consumed and the item is still returned.
            addParseError(this.errorList, new ParseException(string2, token, nArray, stringArray2, 1020, true));
        }
        this.consumeToken(68);
        Token token2 = this.parseNumberLiteral();
        this.consumeToken(69);
        String string4 = token2.image;
        // Stored as the literal's image text, the same string given to MacroRefNode and MIBEnum.
        map.put(string2, string4);
        MacroRefNode macroRefNode = new MacroRefNode(string2, string4);
        this.builder.pushNode(macroRefNode);
        return new MIBEnum(string2, string4, string3);
    }

    /**
     * Advances currentToken by one, reusing a token already read ahead through next or pulling a
     * new one from tokenManager, and returns it when its kind is n. On a mismatch the position is
     * put back, nothing is consumed, and a ParseException is thrown listing every token kind that
     * would have been accepted at that position.
     */
    private final Token consumeToken(int n) throws ParseException {
        int n2;
        Token token = this.currentToken;
        if (token.next != null) {
            this.currentToken = this.currentToken.next;
        } else {
            this.currentToken = this.currentToken.next = this.tokenManager.getNextToken();
        }
        // The cached kind described the old following token, so it is cleared and read again on
        // demand.
        this.nextKind = -1;
        if (this.currentToken.kind == n) {
            // New generation, so errorPositions stamps and ChoiceEntry generations from before
            // this token no longer match.
            ++this.errorIndex;
            ++this.lookaheadIndex;
            // Every 101st successful consume, for example when lookaheadIndex goes from 100 to
            // 101, the counter restarts at 0 and entries older than the current generation lose
            // firstToken. Replay already skips such entries, so only their token reference is
            // dropped.
            if (this.lookaheadIndex > 100) {
                // drop cached lookahead tokens of older generations
                this.lookaheadIndex = 0;
                n2 = 0;
                while (true) {
                    int n3 = n2;
                    if (n3 >= this.callChains.length) break;
                    ChoiceEntry choiceEntry = this.callChains[n2];
                    while (choiceEntry != null) {
                        ChoiceEntry choiceEntry2 = choiceEntry;
                        if (choiceEntry2.generation < this.errorIndex) {
                            ChoiceEntry choiceEntry3 = choiceEntry2;
                            choiceEntry3.firstToken = null;
                        }
                        choiceEntry = choiceEntry.next;
                    }
                    ++n2;
                }
            }
            return this.currentToken;
        }
        // mismatch: collect the expected token kinds and report them
        this.currentToken = token;
        this.forcedKind = n;
        this.expectedList.removeAllElements();
        // One flag per token kind, 0 to 107.
        boolean[] blArray = new boolean[108];
        n2 = 0;
        while (true) {
            int n4 = n2;
            if (n4 >= 108) break;
            blArray[n2] = false;
            ++n2;
        }
        // The requested kind is always listed; with n of -1 nothing is added here.
        if (this.forcedKind >= 0) {
            blArray[this.forcedKind] = true;
            this.forcedKind = -1;
        }
        // Each choice point stamped with the current generation was passed at exactly this
        // position without taking a branch, so its masks name kinds that would have been accepted.
        // Example: bit 4 set in errorStates3 marks kind 68 (4 + 64).
        n2 = 0;
        while (true) {
            int n5 = n2;
            if (n5 >= 100) break;
            if (this.errorPositions[n2] == this.errorIndex) {
                int n6 = 0;
                while (true) {
                    int n7 = n6;
                    if (n7 >= 32) break;
                    if ((this.errorStates2[n2] & 1 << n6) != 0) {
                        blArray[n6] = true;
                    }
                    if ((this.choiceSets[n2] & 1 << n6) != 0) {
                        blArray[n6 + 32] = true;
                    }
                    if ((this.errorStates3[n2] & 1 << n6) != 0) {
                        blArray[n6 + 64] = true;
                    }
                    if ((this.errorStates4[n2] & 1 << n6) != 0) {
                        blArray[n6 + 96] = true;
                    }
                    ++n6;
                }
            }
            ++n2;
        }
        // Each flagged kind becomes a one-token expected sequence, in ascending kind order.
        n2 = 0;
        while (true) {
            int n8 = n2;
            if (n8 >= 108) break;
            if (blArray[n2]) {
                this.choiceFlags = new int[1];
                this.choiceFlags[0] = n2;
                this.expectedList.addElement(this.choiceFlags);
            }
            ++n2;
        }
        // inLookahead stays true only for the replay below and is cleared before the exception is
        // built.
        this.choiceIndex = 0;
        this.inLookahead = true;
        // replay pending lookaheads to gather further expected tokens
        n2 = 0;
        while (true) {
            int n9 = n2;
            if (n9 >= 127) break;
            // Walks the chain for slot n2 and replays only entries whose generation is later than
            // errorIndex. Each one restarts from its saved firstToken with its saved budget, and
            // case n2 names the routine for that slot.
            ChoiceEntry choiceEntry = this.callChains[n2];
            block5: while (true) {
                if (choiceEntry.generation > this.errorIndex) {
                    this.lookaheadDepth2 = choiceEntry.lookahead;
                    this.lastPos = this.scanPos = choiceEntry.firstToken;
                    switch (n2) {
                        case 0: {
                            this.scanSequenceC();
                            break;
                        }
                        case 1: {
                            this.lookaheadAlternativeA();
                            break;
                        }
                        case 2: {
                            this.scanItemV();
                            break;
                        }
                        case 3: {
                            this.scanItemH();
                            break;
                        }
                        case 4: {
                            this.lookaheadRuleAG();
                            break;
                        }
                        case 5: {
                            this.lookaheadRuleAJ();
                            break;
                        }
                        case 6: {
                            this.matchValueAlt();
                            break;
                        }
                        case 7: {
                            this.matchTypeSequence();
                            break;
                        }
                        case 8: {
                            this.matchSimpleAlt();
                            break;
                        }
                        case 9: {
                            this.matchSpecialSymbol();
                            break;
                        }
                        case 10: {
                            this.lookaheadTypeC();
                            break;
                        }
                        case 11: {
                            this.lookaheadBitsA();
                            break;
                        }
                        case 12: {
                            this.isIndexClauseStart();
                            break;
                        }
                        case 13: {
                            this.isNamedEntryStart();
                            break;
                        }
                        case 14: {
                            this.matchBracketGroup();
                            break;
                        }
                        case 15: {
                            this.matchOptionalSeparator();
                            break;
                        }
                        case 16: {
                            this.matchRepeatedOption();
                            break;
                        }
                        case 17: {
                            this.matchTerminal();
                            break;
                        }
                        case 18: {
                            this.scanTermT();
                            break;
                        }
                        case 19: {
                            this.scanTermS();
                            break;
                        }
                        case 20: {
                            this.scanTermR();
                            break;
                        }
                        case 21: {
                            this.scanTermQ();
                            break;
                        }
                        case 22: {
                            this.scanTermP();
                            break;
                        }
                        case 23: {
                            this.scanTermO();
                            break;
                        }
                        case 24: {
                            this.scanTermN();
                            break;
                        }
                        case 25: {
                            this.scanTermM();
                            break;
                        }
                        case 26: {
                            this.scanTermL();
                            break;
                        }
                        case 27: {
                            this.scanSuffixK();
                            break;
                        }
                        case 28: {
                            this.scanTypeJ();
                            break;
                        }
                        case 29: {
                            this.scanItemG();
                            break;
                        }
                        case 30: {
                            this.scanSequenceD();
                            break;
                        }
                        case 31: {
                            this.scanSequenceB();
                            break;
                        }
                        case 32: {
                            this.scanSequenceA();
                            break;
                        }
                        case 33: {
                            this.lookaheadDeclaration();
                            break;
                        }
                        case 34: {
                            this.lookaheadOperator();
                            break;
                        }
                        case 35: {
                            this.lookaheadBlockA();
                            break;
                        }
                        case 36: {
                            this.scanTokenU();
                            break;
                        }
                        case 37: {
                            this.scanTokenT();
                            break;
                        }
                        case 38: {
                            this.scanTokenS();
                            break;
                        }
                        case 39: {
                            this.scanTokenR();
                            break;
                        }
                        case 40: {
                            this.scanTokenQ();
                            break;
                        }
                        case 41: {
                            this.scanTokenP();
                            break;
                        }
                        case 42: {
                            this.scanTokenO();
                            break;
                        }
                        case 43: {
                            this.scanTokenN();
                            break;
                        }
                        case 44: {
                            this.scanDigitsM();
                            break;
                        }
                        case 45: {
                            this.scanTokenL();
                            break;
                        }
                        case 46: {
                            this.scanTokenK();
                            break;
                        }
                        case 47: {
                            this.scanNumberH();
                            break;
                        }
                        case 48: {
                            this.scanNumberG();
                            break;
                        }
                        case 49: {
                            this.scanDigitsE();
                            break;
                        }
                        case 50: {
                            this.scanNumberC();
                            break;
                        }
                        case 51: {
                            this.scanTokenB();
                            break;
                        }
                        case 52: {
                            this.scanNumberA();
                            break;
                        }
                        case 53: {
                            this.lookaheadRuleAZ();
                            break;
                        }
                        case 54: {
                            this.lookaheadRuleAY();
                            break;
                        }
                        case 55: {
                            this.lookaheadRuleAX();
                            break;
                        }
                        case 56: {
                            this.lookaheadRuleAW();
                            break;
                        }
                        case 57: {
                            this.lookaheadRuleAR();
                            break;
                        }
                        case 58: {
                            this.lookaheadRuleAQ();
                            break;
                        }
                        case 59: {
                            this.lookaheadRuleAO();
                            break;
                        }
                        case 60: {
                            this.lookaheadRuleAN();
                            break;
                        }
                        case 61: {
                            this.lookaheadRuleAL();
                            break;
                        }
                        case 62: {
                            // Only the call matters; both outcomes of the condition end in break.
                            if (this.scanModuleHeader() || this.lookaheadDepth2 == 0 && this.scanPos == this.lastPos) break;
                            break;
                        }
                        case 63: {
                            if (this.matchParenthesizedList() || this.lookaheadDepth2 == 0 && this.scanPos == this.lastPos) break;
                            break;
                        }
                        case 64: {
                            this.lookaheadRuleAE();
                            break;
                        }
                        case 65: {
                            this.lookaheadRuleAC();
                            break;
                        }
                        case 66: {
                            this.lookaheadRuleAB();
                            break;
                        }
                        case 67: {
                            this.matchIdOrName();
                            break;
                        }
                        case 68: {
                            this.matchIdOrRange();
                            break;
                        }
                        case 69: {
                            this.matchTypeOrNumber();
                            break;
                        }
                        case 70: {
                            this.matchTypeOrName();
                            break;
                        }
                        case 71: {
                            this.matchTypeOrRange();
                            break;
                        }
                        case 72: {
                            this.matchOptionalType();
                            break;
                        }
                        case 73: {
                            this.matchSlash();
                            break;
                        }
                        case 74: {
                            this.matchSemicolon();
                            break;
                        }
                        case 75: {
                            this.matchQuotedOrValue();
                            break;
                        }
                        case 76: {
                            this.matchSingleQuote();
                            break;
                        }
                        case 77: {
                            this.matchHash();
                            break;
                        }
                        case 78: {
                            this.matchBracketOrList();
                            break;
                        }
                        case 79: {
                            this.matchOpenBracket();
                            break;
                        }
                        case 80: {
                            this.matchAmpersand();
                            break;
                        }
                        case 81: {
                            this.lookaheadRuleAc();
                            break;
                        }
                        case 82: {
                            this.lookaheadRuleAa();
                            break;
                        }
                        case 83: {
                            this.mayStartClause();
                            break;
                        }
                        case 84: {
                            this.lookaheadIdentifier();
                            break;
                        }
                        case 85: {
                            this.isBitsStart();
                            break;
                        }
                        case 86: {
                            this.isValueStart();
                            break;
                        }
                        case 87: {
                            this.matchAlternativeBF();
                            break;
                        }
                        case 88: {
                            this.matchNameOrSubId();
                            break;
                        }
                        case 89: {
                            this.lookaheadRuleAD();
                            break;
                        }
                        case 90: {
                            this.lookaheadRuleAF();
                            break;
                        }
                        case 91: {
                            this.lookaheadRuleAA();
                            break;
                        }
                        case 92: {
                            this.matchColonOrName();
                            break;
                        }
                        case 93: {
                            this.matchBraceList();
                            break;
                        }
                        case 94: {
                            this.lookaheadSizeA();
                            break;
                        }
                        case 95: {
                            this.lookaheadSizeB();
                            break;
                        }
                        case 96: {
                            this.lookaheadKeywordA();
                            break;
                        }
                        case 97: {
                            this.lookaheadValueB();
                            break;
                        }
                        case 98: {
                            this.isOptionalPart();
                            break;
                        }
                        case 99: {
                            this.isDefValStart();
                            break;
                        }
                        case 100: {
                            this.isRangeStart();
                            break;
                        }
                        case 101: {
                            this.matchKeywordChoice();
                            break;
                        }
                        case 102: {
                            this.scanOptionalE();
                            break;
                        }
                        case 103: {
                            this.scanTypeI();
                            break;
                        }
                        case 104: {
                            this.scanTypeF();
                            break;
                        }
                        case 105: {
                            this.lookaheadRuleAT();
                            break;
                        }
                        case 106: {
                            this.lookaheadRuleAM();
                            break;
                        }
                        case 107: {
                            this.lookaheadRuleAK();
                            break;
                        }
                        case 108: {
                            this.lookaheadRuleAb();
                            break;
                        }
                        case 109: {
                            this.lookaheadTypeE();
                            break;
                        }
                        case 110: {
                            this.lookaheadSequenceB();
                            break;
                        }
                        case 111: {
                            this.lookaheadTypeF();
                            break;
                        }
                        case 112: {
                            this.lookaheadRangeC();
                            break;
                        }
                        case 113: {
                            this.lookaheadTypeD();
                            break;
                        }
                        case 114: {
                            this.lookaheadTypeA();
                            break;
                        }
                        case 115: {
                            this.lookaheadSequenceA();
                            break;
                        }
                        case 116: {
                            this.lookaheadListStart();
                            break;
                        }
                        case 117: {
                            this.lookaheadTypeB();
                            break;
                        }
                        case 118: {
                            this.lookaheadSeparator();
                            break;
                        }
                        case 119: {
                            this.lookaheadRangeA();
                            break;
                        }
                        case 120: {
                            this.lookaheadValueA();
                            break;
                        }
                        case 121: {
                            this.isSequenceStart();
                            break;
                        }
                        case 122: {
                            this.matchAlternativeAn();
                            break;
                        }
                        case 123: {
                            this.matchBracedValue();
                            break;
                        }
                        case 124: {
                            this.scanItemX();
                            break;
                        }
                        case 125: {
                            this.scanModifierW();
                            break;
                        }
                        case 126: {
                            this.scanModifierV();
                        }
                    }
                }
                if ((choiceEntry = choiceEntry.next) == null) break;
            }
            ++n2;
        }
        this.inLookahead = false;
        // Runs after replay and before expectedList is copied, so anything it adds is reported
        // too.
        this.recordExpectedToken(0, 0);
        int[][] nArray = new int[this.expectedList.size()][];
        n2 = 0;
        while (true) {
            int n10 = n2;
            if (n10 >= this.expectedList.size()) break;
            nArray[n2] = (int[])this.expectedList.elementAt(n2);
            ++n2;
        }
        // currentToken here is the last successfully consumed token, not the offending one.
        throw new ParseException(this.currentToken, nArray, tokenImages);
    }

    /**
     * Parses a block of supported modules into an AgentCapsModulesNode: a name, a product-release
     * text, a status text and an optional kind-31 clause. Each kind-97 module then carries a
     * label, an includes list and any number of kind-99 variations. A variation may have syntax,
     * write syntax, access, creation-requires and a default value, and always has a description.
     * It returns the name token. Every optional clause that is absent stamps its choice point so a
     * later mismatch can report it.
     */
    private Token parseModule(ObjectName objectName) throws ParseException {
        AgentCapsModulesNode agentCapsModulesNode = new AgentCapsModulesNode();
        this.builder.expectRoot();
        // The node stays open on builder until the closeNode on the single normal exit.
        this.builder.openMark(agentCapsModulesNode);
        objectName.setFlags(9);
        Token token4 = this.parseObjectName();
        this.addPending(token4);
        agentCapsModulesNode.name = token4.image;
        this.consumeToken(95);
        this.consumeToken(96);
        // Text values pass through MIBObject.dedent before storage; the variation description gets
        // the same treatment.
        agentCapsModulesNode.productRelease = MIBObject.dedent(this.parseTypeKeyword().image);
        this.consumeToken(62);
        agentCapsModulesNode.status = this.parseTextValue();
        // The quoted text is parsed but not stored.
        this.parseQuotedText();
        // Optional clause: on any other kind, choice point 92 is stamped with the current
        // generation so an error at this same position reports its expected kinds.
        switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
            case 31: {
                this.parseObjectTypeName();
                break;
            }
            default: {
                this.errorPositions[92] = this.errorIndex;
            }
        }
        // One iteration per kind-97 module; the first token of any other kind ends the block.
        moduleLoop: while (true) {
            switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
                case 97: {
                    // Filled during this iteration and added to the node only after all its
                    // variations are parsed.
                    MIBSupportedModule mIBSupportedModule = new MIBSupportedModule();
                    this.consumeToken(97);
                    Token token3 = this.parseLabelToken();
                    mIBSupportedModule.setName(token3.image);
                    mIBSupportedModule.setToken(token3);
                    this.consumeToken(98);
                    mIBSupportedModule.setIncludes(this.parseNameList());
                    // One iteration per kind-99 variation of the current module.
                    while (true) {
                        switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
                            case 99: {
                                MIBVariation mIBVariation = new MIBVariation();
                                // Default kept when no syntax clause follows. mIBSyntax later
                                // feeds the default-value parse, so that parse uses the write
                                // syntax if present, else the syntax, else this default.
                                MIBSyntax mIBSyntax = new MIBSyntax("", 3);
                                this.consumeToken(99);
                                Token token6 = this.parseObjectName();
                                mIBVariation.setName(token6.image);
                                mIBVariation.setToken(token6);
                                switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
                                    case 63: {
                                        this.consumeToken(63);
                                        mIBSyntax = this.parseSyntaxOrSequence();
                                        mIBVariation.setSyntax(mIBSyntax);
                                        break;
                                    }
                                    default: {
                                        this.errorPositions[95] = this.errorIndex;
                                    }
                                }
                                // syntactic lookahead for the optional second syntax clause
                                this.lookaheadDepth2 = 1;
                                // Probes from the current token with a budget of 1 without
                                // consuming; a false result from scanItemX means the optional
                                // write-syntax clause starts here.
                                this.lastPos = this.scanPos = this.currentToken;
                                boolean bl = !this.scanItemX();
                                // Slot 124 is the scanItemX case in consumeToken's replay switch,
                                // so this probe can be replayed with budget 1 when an error occurs
                                // at this position.
                                this.recordCall(124, 1);
                                if (bl) {
                                    mIBSyntax = this.parseSyntax();
                                    mIBVariation.setWriteSyntax(mIBSyntax);
                                }
                                // Optional access clause: kind 59 followed by exactly one of six
                                // kinds, whose image is stored.
                                switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
                                    case 59: {
                                        this.consumeToken(59);
                                        Token token10;
                                        switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
                                            case 29: {
                                                token10 = this.consumeToken(29);
                                                break;
                                            }
                                            case 42: {
                                                token10 = this.consumeToken(42);
                                                break;
                                            }
                                            case 43: {
                                                token10 = this.consumeToken(43);
                                                break;
                                            }
                                            case 52: {
                                                token10 = this.consumeToken(52);
                                                break;
                                            }
                                            case 75: {
                                                token10 = this.consumeToken(75);
                                                break;
                                            }
                                            case 101: {
                                                token10 = this.consumeToken(101);
                                                break;
                                            }
                                            // No token kind equals -1, so consumeToken takes its
                                            // mismatch path and throws with the expected list,
                                            // which includes choice point 99; the bare throw runs
                                            // only if that call returns.
                                            default: {
                                                this.errorPositions[99] = this.errorIndex;
                                                this.consumeToken(-1);
                                                throw new ParseException();
                                            }
                                        }
                                        mIBVariation.setAccess(token10.image);
                                        break;
                                    }
                                    default: {
                                        this.errorPositions[96] = this.errorIndex;
                                    }
                                }
                                // Optional creation-requires clause: kind 100 followed by a name
                                // list.
                                switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
                                    case 100: {
                                        this.consumeToken(100);
                                        mIBVariation.setCreationRequires(this.parseNameList());
                                        break;
                                    }
                                    default: {
                                        this.errorPositions[97] = this.errorIndex;
                                    }
                                }
                                // Kind 55 is not consumed here; parseSyntaxElement starts at it
                                // and interprets the value against mIBSyntax.
                                switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
                                    case 55: {
                                        mIBVariation.setDefVal(this.parseSyntaxElement(mIBSyntax).toString());
                                        break;
                                    }
                                    default: {
                                        this.errorPositions[98] = this.errorIndex;
                                    }
                                }
                                // The closing kind 53 and the description are mandatory for every
                                // variation.
                                this.consumeToken(53);
                                mIBVariation.setDescription(MIBObject.dedent(this.parseTypeKeyword().image));
                                mIBSupportedModule.getVariations().add(mIBVariation);
                                continue;
                            }
                            // Any kind other than 99 closes the module; a module with no
                            // variations is still added.
                            default: {
                                this.errorPositions[94] = this.errorIndex;
                                agentCapsModulesNode.supportedModules.addElement(mIBSupportedModule);
                                continue moduleLoop;
                            }
                        }
                    }
                }
                // A block with zero modules is accepted; the node is closed and the name token
                // returned.
                default: {
                    this.errorPositions[93] = this.errorIndex;
                    this.builder.closeNode(agentCapsModulesNode);
                    return token4;
                }
            }
        }
    }
}
