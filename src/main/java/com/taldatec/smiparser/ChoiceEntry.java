package com.taldatec.smiparser;

/**
 * One recorded lookahead of a choice point, chained per slot: the generation up to which it can
 * still be replayed, the token the scan started after, and its lookahead budget.
 */
final class ChoiceEntry {
    int generation;
    Token firstToken;
    int lookahead;
    ChoiceEntry next;
}
