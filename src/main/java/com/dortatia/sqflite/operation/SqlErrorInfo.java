/*
 * Builds a plain map of an operation's statement by reading getSqlCommand once; the arguments
 * entry is the command's read-only view, not a copy.
 */
package com.dortatia.sqflite.operation;

import java.util.HashMap;
import java.util.Map;

public class SqlErrorInfo {
    /**
     * Returns null when the operation has no command. Otherwise it returns a map with "sql" and
     * "arguments".
     */
    public static Map<String, Object> getMap(Operation operation) {
        com.dortatia.sqflite.SqlCommand sqlCommand = operation.getSqlCommand();
        Map<String, Object> map = null;
        if(sqlCommand != null) {
            map = new HashMap<>();
            map.put("sql", sqlCommand.getSql());
            map.put("arguments", sqlCommand.getSqlArguments());
        }
        return map;
    }
}
