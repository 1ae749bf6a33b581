package com.dortatia.sqflite.a;

import java.util.HashMap;
import java.util.Map;

public class g {
    /**
     * Returns null when the operation has no command. Otherwise it returns a map with "sql" and
     * "arguments".
     */
    public static Map<String, Object> lI(e operation) {
        com.dortatia.sqflite.b sqlCommand = operation.a();
        Map<String, Object> map = null;
        if(sqlCommand != null) {
            map = new HashMap<>();
            map.put("sql", sqlCommand.lI());
            map.put("arguments", sqlCommand.d());
        }
        return map;
    }
}
