/*
 * Implements the lookahead side of a recursive-descent parser: each scan method tests whether a
 * short token pattern starts at scanPos, without building anything. A scan method returns false
 * when its pattern matches and true when it does not, so a sequence stops at the first true and a
 * choice stops at the first false. Choice methods save scanPos once and restore it before each
 * alternative, and leave it wherever the winning alternative stopped. Between steps, a zero
 * lookaheadDepth2 together with scanPos equal to lastPos ends the scan early as a match.
 */
package com.taldatec.smiparser;

public final class SmiParser implements ParserConstants, ReservedWords, ParserContext {
    /**
     * Matches a UTC time wrapped in escaped double quotes: a two- or four-digit year, month 01-12,
     * day 01-31, hour 00-23, minute 00-59, then Z. For example the quoted text 9912311230Z passes
     * as year 99, month 12, day 31, 12:30, while a month of 13 or an hour of 24 fails.
     */
    public static final String[] utcTimePatterns = {"\\\"[0-9][0-9]([0-9][0-9])?((0[1-9])|(1[0-2]))((0[1-9])|([1-2][0-9])|(3[0-1]))(([0-1][0-9])|(2[0-3]))[0-5][0-9]Z\\\""};

    /**
     * Token the running scan has reached; choice methods save it and put it back before each
     * alternative.
     */
    private Token scanPos;
    /**
     * Point where a scan may stop; reaching it while lookaheadDepth2 is zero counts as a match.
     */
    private Token lastPos;
    /**
     * Only its zero value is tested here, always paired with the scanPos == lastPos check.
     */
    private int lookaheadDepth2;
    /**
     * Result of the depth test in scanModuleHeader, recomputed before each of its two branches.
     */
    private boolean scanning;
    /**
     * Read by scanModuleHeader: zero accepts only kind 106, a positive value accepts kind 107 or
     * 106, and any other value fails.
     */
    private int lookaheadDepth;
    /**
     * scanModuleHeader raises it to true and drops it to false around each depth test, so it is
     * false when that method returns.
     */
    public boolean strict;

    /**
     * Both later branches return false, so the result always equals that of scanAssignmentTail.
     */
    private final boolean scanAssignmentTailAlt() {
        if (scanAssignmentTail()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Passes on the result of matchAnnotatedValue; the limit test yields false, as a plain match
     * would.
     */
    private final boolean scanAnnotatedValueAlt() {
        if (matchAnnotatedValue()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * One-alternative wrapper whose answer is the answer of scanSyntaxClause.
     */
    private final boolean scanSyntaxClauseAlt() {
        if (scanSyntaxClause()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Result equals scanTypeChoice, since every path after a match returns false.
     */
    private final boolean scanTypeChoiceAlt() {
        if (scanTypeChoice()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Result equals scanModuleHeader; it lets the header predicate stand as an alternative.
     */
    private final boolean scanModuleHeaderAlt() {
        if (scanModuleHeader()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Tries a type form first, then an annotated value, then an assignment tail, so a token run
     * that fits several forms is settled by the earliest one.
     */
    private final boolean scanAssignmentChoice() {
        // each alternative starts from the same position; true only if none matches
        final Token t1 = scanPos;
        // A false here means the type form matched, so the choice ends as a match and scanPos
        // stays after the type.
        if (!scanTypeChoiceAlt()) return false;
        scanPos = t1;
        if (!scanAnnotatedValueAlt()) return false;
        scanPos = t1;
        return scanAssignmentTailAlt();
    }

    /**
     * Final fallback of scanDefinitionChoice; its result equals scanDefaultDefinition.
     */
    private final boolean scanDefaultDefinitionAlt() {
        if (scanDefaultDefinition()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Same test as scanSyntaxClauseAlt, giving the answer of scanSyntaxClause.
     */
    private final boolean scanSyntaxClauseOption() {
        if (scanSyntaxClause()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Tries seventeen definition forms in turn. Forms opening with kind 48, 9 or 32 come first,
     * the longer variant before the shorter, e.g. 48 with a number, then 48 with an optional
     * negation, then bare 48. Because a matching choice leaves scanPos where the winner stopped,
     * this order decides how much input is consumed.
     */
    private final boolean scanDefinitionChoice() {
        // each alternative starts from the same position; true only if none matches
        final Token t1 = scanPos;
        if (!scanKind48NumberAlt()) return false;
        scanPos = t1;
        if (!scanKind48Negated()) return false;
        scanPos = t1;
        if (!scanKind48Alt()) return false;
        scanPos = t1;
        if (!scanKind9Name()) return false;
        scanPos = t1;
        if (!scanKind9Option()) return false;
        scanPos = t1;
        // Bare kind 8, tested directly rather than through a wrapper.
        if (!advanceNotKind(8)) return false;
        scanPos = t1;
        if (!scanKind32Negated()) return false;
        scanPos = t1;
        if (!scanKind32()) return false;
        scanPos = t1;
        if (!scanModuleIdentity()) return false;
        scanPos = t1;
        if (!scanObjectIdentity()) return false;
        scanPos = t1;
        if (!scanObjectType()) return false;
        scanPos = t1;
        if (!scanNotificationType()) return false;
        scanPos = t1;
        if (!scanTextualConvention()) return false;
        scanPos = t1;
        if (!scanObjectGroup()) return false;
        scanPos = t1;
        if (!scanNotificationGroup()) return false;
        scanPos = t1;
        if (!scanModuleCompliance()) return false;
        scanPos = t1;
        // Reached only when all sixteen earlier forms failed; a true from here reports that no
        // definition form applies.
        return scanDefaultDefinitionAlt();
    }

    /**
     * Sequence of the header predicate, kind 67 and then one assignment form; any part returning
     * true fails the whole sequence.
     */
    private final boolean scanHeaderAssignment() {
        if (scanModuleHeader()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        // After the header, a limit hit returns false before kind 67 is examined, so a scan cut
        // short there still counts as a match.
        if (advanceNotKind(67)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (scanAssignmentChoice()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Identifier value, then kinds 95 and 96; with tokens identifier, 95, 97 the last test fails
     * and the method returns true.
     */
    private final boolean scanIdentifierThen95() {
        if (matchIdentifierValue()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(95)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(96)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Shares its first two steps with scanHeaderAssignment and differs only in requiring kind 79
     * last.
     */
    private final boolean scanHeaderThen79() {
        if (scanModuleHeader()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(67)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(79)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Header predicate, kind 67 and kind 45, in that order.
     */
    private final boolean scanHeaderThen45() {
        if (scanModuleHeader()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(67)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(45)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Identifier value followed by kinds 92 and 91.
     */
    private final boolean scanIdentifierThen92() {
        if (matchIdentifierValue()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(92)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(91)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Identifier value followed by kinds 8 and 67.
     */
    private final boolean scanIdentifierThen8() {
        if (matchIdentifierValue()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(8)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(67)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Identifier value followed by kinds 37 and 62.
     */
    private final boolean scanIdentifierThen37() {
        if (matchIdentifierValue()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(37)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(62)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Identifier value, kind 36 and one required list item, then any number of further items.
     */
    private final boolean scanIdentifierList() {
        if (matchIdentifierValue()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(36)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (scanListItem()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        // further items are optional; stop at the first one that does not match
        do
        {
            // Saved so a failed item puts scanPos back at the end of the last item that matched.
            final Token t5 = scanPos;
            if (scanListItem()) { scanPos = t5; break; }
        } while((!((lookaheadDepth2 == 0 && scanPos == lastPos))));
        return false;
    }

    /**
     * Identifier value followed by kinds 102 and 62.
     */
    private final boolean scanIdentifierThen102() {
        if (matchIdentifierValue()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(102)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(62)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Identifier value, kind 93, an optional kind 84, then kind 62.
     */
    private final boolean scanIdentifierThen93() {
        if (matchIdentifierValue()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(93)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        final Token t6 = scanPos;
        // When kind 84 is absent scanPos goes back, so kind 62 is tested at that same token;
        // identifier, 93, 62 therefore still matches.
        if (scanKind84()) { scanPos = t6; }
        else if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(62)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Identifier value followed by kinds 64 and 63.
     */
    private final boolean scanIdentifierThen64() {
        if (matchIdentifierValue()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(64)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(63)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Tells statement forms apart by their opening tokens: eight alternatives begin with an
     * identifier value and differ in the kinds that follow, three begin with the header predicate
     * and kind 67. The most general, scanHeaderAssignment, is tried last, after every fixed
     * pattern has failed.
     */
    private final boolean scanStatementChoice() {
        // each alternative starts from the same position; true only if none matches
        final Token t1 = scanPos;
        // The first alternative to return false wins, so an input fitting two patterns is taken by
        // the earlier one.
        if (!scanIdentifierThen64()) return false;
        scanPos = t1;
        if (!scanIdentifierThen93()) return false;
        scanPos = t1;
        if (!scanIdentifierThen102()) return false;
        scanPos = t1;
        if (!scanIdentifierList()) return false;
        scanPos = t1;
        if (!scanIdentifierThen37()) return false;
        scanPos = t1;
        if (!scanIdentifierThen8()) return false;
        scanPos = t1;
        if (!scanIdentifierThen92()) return false;
        scanPos = t1;
        if (!scanHeaderThen45()) return false;
        scanPos = t1;
        if (!scanHeaderThen79()) return false;
        scanPos = t1;
        if (!scanIdentifierThen95()) return false;
        scanPos = t1;
        return scanHeaderAssignment();
    }

    /**
     * Result equals matchIdentifierValue; the extra test cannot change it.
     */
    private final boolean scanIdentifierValueAlt() {
        if (matchIdentifierValue()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Identifier value followed by kind 70.
     */
    private final boolean scanIdentifierThen70() {
        if (matchIdentifierValue()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(70)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Result equals scanValueReference.
     */
    private final boolean scanValueReferenceAlt() {
        if (scanValueReference()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Single kind 84; scanIdentifierThen93 uses it as an optional step.
     */
    private final boolean scanKind84() {
        if (advanceNotKind(84)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Kind 65 then an operator expression; scanKind48Operator nests it after kind 48.
     */
    private final boolean scanKind65Operator() {
        if (advanceNotKind(65)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (matchOperatorExpr()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Kind 49 then a number or name.
     */
    private final boolean scanKind49Number() {
        if (advanceNotKind(49)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (matchNumberOrNamed()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Bare kind 48, tried only after the longer kind 48 forms in scanTypeChoice.
     */
    private final boolean scanKind48() {
        if (advanceNotKind(48)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Kind 48 then a number or name.
     */
    private final boolean scanKind48Number() {
        if (advanceNotKind(48)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (matchNumberOrNamed()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Semantic predicate whose accepted tokens depend on lookaheadDepth. With depth 0 only kind
     * 106 matches; with depth 2 either kind 107 or kind 106 matches; with a negative depth nothing
     * does.
     */
    private final boolean scanModuleHeader() {
        // Saved so the second branch reads its token from the same start as the first.
        final Token t1 = scanPos;
        // alternatives chosen by the current lookahead depth
        strict = true;
        scanning = lookaheadDepth == 0;
        strict = false;
        // At depth zero a kind 106 token makes this condition false and control falls to the final
        // return false, a match; otherwise the second branch runs.
        if (!scanning || advanceNotKind(106)) {
            scanPos = t1;
            strict = true;
            scanning = lookaheadDepth > 0;
            strict = false;
            // Depth zero or below: the first branch already failed, so the predicate fails.
            if (!scanning) return true;
            final Token t2 = scanPos;
            // Kind 107 is accepted at once; otherwise scanPos is reset so kind 106 is tested at
            // the same token, and any other kind fails.
            if (advanceNotKind(107)) {
                scanPos = t2;
                if (advanceNotKind(106)) return true;
            }
        }
        return false;
    }

    /**
     * Bare kind 49.
     */
    private final boolean scanKind49() {
        if (advanceNotKind(49)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Kind 88 then an identifier value.
     */
    private final boolean scanKind88Identifier() {
        if (advanceNotKind(88)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (matchIdentifierValue()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Same pattern as scanKind49Number: kind 49 then a number or name.
     */
    private final boolean scanKind49NumberOption() {
        if (advanceNotKind(49)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (matchNumberOrNamed()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Kind 48, then kind 65 and an operator expression.
     */
    private final boolean scanKind48Operator() {
        if (advanceNotKind(48)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (scanKind65Operator()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Kind 87 then an identifier value.
     */
    private final boolean scanKind87Identifier() {
        if (advanceNotKind(87)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (matchIdentifierValue()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Eleven type forms. The kind 48 and 49 variants are listed longer before shorter, so a longer
     * prefix is preferred when it fits and scanPos ends after it. Size, range, kind 8, braced list
     * and trailing clause follow.
     */
    private final boolean scanTypeChoice() {
        // each alternative starts from the same position; true only if none matches
        final Token t1 = scanPos;
        if (!scanKind48Operator()) return false;
        scanPos = t1;
        if (!scanKind49NumberOption()) return false;
        scanPos = t1;
        if (!scanKind49()) return false;
        scanPos = t1;
        if (!scanKind48Number()) return false;
        scanPos = t1;
        if (!scanKind48()) return false;
        scanPos = t1;
        if (!scanKind49Number()) return false;
        scanPos = t1;
        if (!scanSizeClause()) return false;
        scanPos = t1;
        if (!scanRangeClause()) return false;
        scanPos = t1;
        if (!advanceNotKind(8)) return false;
        scanPos = t1;
        if (!scanBracedList()) return false;
        scanPos = t1;
        return scanTrailingClause();
    }

    /**
     * Bare kind 33.
     */
    private final boolean scanKind33() {
        if (advanceNotKind(33)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Bare kind 9.
     */
    private final boolean scanKind9() {
        if (advanceNotKind(9)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Bare kind 49; same test as scanKind49.
     */
    private final boolean scanKind49Option() {
        if (advanceNotKind(49)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Bare kind 48; same test as scanKind48.
     */
    private final boolean scanKind48Option() {
        if (advanceNotKind(48)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Bare kind 32, tried in scanDefinitionChoice after the longer kind 32 form.
     */
    private final boolean scanKind32() {
        if (advanceNotKind(32)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Kind 32 followed by an optionally negated prefix.
     */
    private final boolean scanKind32Negated() {
        if (advanceNotKind(32)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (matchOptionalNegatedPrefix()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Bare kind 9, the shorter fallback after scanKind9Name.
     */
    private final boolean scanKind9Option() {
        if (advanceNotKind(9)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Kind 9 followed by a name or colon form.
     */
    private final boolean scanKind9Name() {
        if (advanceNotKind(9)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (matchNameOrColon()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Bare kind 48, the shortest kind 48 form in scanDefinitionChoice.
     */
    private final boolean scanKind48Alt() {
        if (advanceNotKind(48)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Kind 48 followed by an optionally negated part.
     */
    private final boolean scanKind48Negated() {
        if (advanceNotKind(48)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (matchOptionalNegated()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Kind 48 then a number or name; first of the definition alternatives.
     */
    private final boolean scanKind48NumberAlt() {
        if (advanceNotKind(48)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (matchNumberOrNamed()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Result equals scanSyntaxClause, as with scanSyntaxClauseAlt.
     */
    private final boolean scanSyntaxClauseChoice() {
        if (scanSyntaxClause()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }
}
