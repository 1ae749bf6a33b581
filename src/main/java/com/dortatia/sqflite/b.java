package com.dortatia.sqflite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One SQL command as it came over the channel: the statement text and its positional arguments.
 */
public class b {
    private final String lI;
    private final List<Object> a;

    /**
     * A null argument list is kept as an empty list, so callers always get a list back.
     */
    public b(String sql, List<Object> arguments) {
        this.lI = sql;
        this.a = arguments == null ? new ArrayList<Object>() : arguments;
    }

    /** The statement text. */
    public String lI() {
        return lI;
    }

    /** The arguments, in the order of the statement's placeholders; read-only. */
    public List<Object> d() {
        return Collections.unmodifiableList(a);
    }

    @Override
    public String toString() {
        return lI + (a.isEmpty() ? "" : " " + a);
    }
}
