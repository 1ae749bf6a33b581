/*
 * Builds an operation's SQL command and flags from one key lookup, getArgument, so any argument
 * source (a method call, a map, or none at all) yields the same view. The sql and arguments keys
 * become a SqlCommand, where missing arguments turn into an empty list.
 */
package com.dortatia.sqflite.operation;

import java.util.List;

/**
 * Reads its fields through getArgument(key). Subclasses supply getArgument(key) and
 * getOperationResult().
 */
public abstract class BaseReadOperation implements Operation {

    private String getSql() {
        return getArgument("sql");
    }

    private List<Object> getSqlArguments() {
        return getArgument("arguments");
    }

    @Override
    public com.dortatia.sqflite.SqlCommand getSqlCommand() {
        // A new SqlCommand is built on every call, so two calls give distinct objects with the
        // same content.
        return new com.dortatia.sqflite.SqlCommand(getSql(), getSqlArguments());
    }

    @Override
    public Boolean getInTransaction() {
        // Null when the key is absent or not a Boolean, so unset can be told apart from false.
        return getBoolean("inTransaction");
    }

    @Override
    public boolean getNoResult() {
        // Only Boolean.TRUE counts as true here and in getContinueOnError(). Absent or non-Boolean values give
        // false.
        return Boolean.TRUE.equals(getArgument("noResult"));
    }

    public boolean getContinueOnError() {
        return Boolean.TRUE.equals(getArgument("continueOnError"));
    }

    private Boolean getBoolean(String key) {
        Object value = getArgument(key);
        if(value instanceof Boolean) {
            return (Boolean) value;
        }
        return null;
    }

    protected abstract OperationResult getOperationResult();
}
