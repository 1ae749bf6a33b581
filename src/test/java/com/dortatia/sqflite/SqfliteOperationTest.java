/*
 * Checks that MethodCallOperation reads sql, arguments, inTransaction and noResult from the call's
 * argument map and passes success and error on to the channel result. It also checks that a call
 * without arguments gives a null sql and an empty argument list. A second test checks that a
 * failed BatchOperation adds an entry holding an error map to the results list, while one built
 * with true adds nothing on success.
 */
package com.dortatia.sqflite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dortatia.sqflite.operation.MethodCallOperation;
import com.dortatia.sqflite.operation.SqlErrorInfo;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A sqflite operation made from a method call: its command and its success/error reply. */
public class SqfliteOperationTest {

    /**
     * Keeps only the last reply, as a string, so each assertion sees the reply from the step just
     * before it.
     */
    static class Reply implements MethodChannel.Result {
        String got;

        @Override public void success(Object result) { got = "success " + result; }
        @Override public void error(String code, String message, Object details) { got = "error " + code + " " + message + " " + details; }
        @Override public void notImplemented() { got = "notImplemented"; }
    }

    @Test
    public void operationReadsItsCommandAndRepliesSuccessOrError() {
        Map<String, Object> args = new HashMap<>();
        args.put("sql", "SELECT * FROM t WHERE id = ?");
        args.put("arguments", new ArrayList<Object>(Arrays.asList(7)));
        // A string, not a Boolean, and the operation reads noResult as false here.
        args.put("noResult", "yes");
        args.put("inTransaction", true);
        Reply reply = new Reply();
        MethodCallOperation operation = new MethodCallOperation(new MethodCall("query", args), reply);

        SqlCommand command = operation.getSqlCommand();
        assertEquals("SELECT * FROM t WHERE id = ?", command.getSql());
        assertEquals(Arrays.<Object>asList(7), command.getSqlArguments());
        assertEquals(Boolean.TRUE, operation.getInTransaction());
        assertEquals(false, operation.getNoResult());
        // The error info map carries the sql, so a failure report can show which statement failed.
        assertEquals("SELECT * FROM t WHERE id = ?", SqlErrorInfo.getMap(operation).get("sql"));

        operation.success(Arrays.asList(1, 2));
        assertEquals("success [1, 2]", reply.got);
        operation.error("sqlite_error", "no such table: t", null);
        assertEquals("error sqlite_error no such table: t null", reply.got);

        MethodCallOperation empty = new MethodCallOperation(new MethodCall("execute", new HashMap<String, Object>()), reply);
        assertEquals(new ArrayList<Object>(), empty.getSqlCommand().getSqlArguments());
        assertNull(empty.getSqlCommand().getSql());
    }

    @Test
    public void batchOperationCollectsItsOutcomeUnlessNoResult() {
        Map<String, Object> params = new HashMap<>();
        params.put("method", "insert");
        params.put("sql", "INSERT INTO t VALUES (?)");
        com.dortatia.sqflite.operation.BatchOperation op = new com.dortatia.sqflite.operation.BatchOperation(params, false);
        op.error("e1", "constraint failed", "x");
        List<Map<String, Object>> results = new ArrayList<>();
        op.handleErrorContinue(results);
        // Unchecked cast. The entry for the failed operation holds its error as a map with a code
        // and a message.
        Map<String, Object> error = (Map<String, Object>) results.get(0).get("error");
        assertEquals("e1", error.get("code"));
        assertEquals("constraint failed", error.get("message"));
        new com.dortatia.sqflite.operation.BatchOperation(params, true).handleSuccess(results);
        // Still one entry, because the success of the operation built with true added nothing.
        assertEquals(1, results.size());
    }
}
