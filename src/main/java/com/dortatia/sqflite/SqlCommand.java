/*
 * Holds one SQL statement with its positional arguments, as read by the operations and copied into
 * maps by SqlErrorInfo; once constructed the argument list is never null and is handed out only as
 * a read-only view.
 */
package com.dortatia.sqflite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One SQL command as it came over the channel: the statement text and its positional arguments.
 */
public class SqlCommand {
    private final String sql;
    private final List<Object> arguments;

    /**
     * A null argument list is kept as an empty list, so callers always get a list back.
     */
    public SqlCommand(String sql, List<Object> arguments) {
        this.sql = sql;
        this.arguments = arguments == null ? new ArrayList<Object>() : arguments;
    }

    /** The statement text. */
    public String getSql() {
        return sql;
    }

    /** The arguments, in the order of the statement's placeholders; read-only. */
    public List<Object> getSqlArguments() {
        return Collections.unmodifiableList(arguments);
    }

    @Override
    public String toString() {
        // An empty argument list prints only the statement; otherwise the list's own text follows
        // after one space, for example "SELECT ? [1]".
        return sql + (arguments.isEmpty() ? "" : " " + arguments);
    }
}
