package com.dortatia.sqflite.a;

/**
 * Base operation
 *
 * Forward success and error
 */
public interface e extends f {
    /**
     * May return null. g.lI then returns null instead of a map.
     */
    com.dortatia.sqflite.b a();

    Boolean b();

    boolean c();

    <T> T lI(String key);
}
