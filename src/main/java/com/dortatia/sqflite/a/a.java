package com.dortatia.sqflite.a;

import java.util.List;

/**
 * Reads its fields through lI(key). Subclasses supply lI(key) and lI().
 */
public abstract class a implements e {

    private String e() {
        return lI("sql");
    }

    private List<Object> f() {
        List<Object> rawArguments = lI("arguments");
        return rawArguments;
    }

    @Override
    public com.dortatia.sqflite.b a() {
        return new com.dortatia.sqflite.b(e(), f());
    }

    @Override
    public Boolean b() {
        // Null when the key is absent or not a Boolean, so unset can be told apart from false.
        return a("inTransaction");
    }

    @Override
    public boolean c() {
        // Only Boolean.TRUE counts as true here and in d(). Absent or non-Boolean values give
        // false.
        return Boolean.TRUE.equals(lI("noResult"));
    }

    public boolean d() {
        return Boolean.TRUE.equals(lI("continueOnError"));
    }

    private Boolean a(String key) {
        Object value = lI(key);
        if(value instanceof Boolean) {
            return (Boolean) value;
        }
        return null;
    }

    protected abstract f lI();
}
