/*
 * Joins argument reading and outcome delivery in one interface, so code can both read a call and
 * reply through the same object.
 */
package com.dortatia.sqflite.operation;

/**
 * Base operation
 *
 * Forward success and error
 */
public interface Operation extends OperationResult {
    /**
     * May return null. SqlErrorInfo.getMap then returns null instead of a map.
     */
    com.dortatia.sqflite.SqlCommand getSqlCommand();

    Boolean getInTransaction();

    boolean getNoResult();

    <T> T getArgument(String key);
}
