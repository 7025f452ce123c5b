package app.util.base;

import app.list.EnumEntriesKt;
import app.list.RecordList;

public enum DiagnosticSeverity {
    WARNING,
    ERROR,
    HIDDEN;

    /**
     * Entries are captured once, in declaration order, when the class loads.
     */
    private static final RecordList ENTRIES = EnumEntriesKt.enumEntries(DiagnosticSeverity.values());
}
