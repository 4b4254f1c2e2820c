/*
 * Builds a WHERE clause with placeholders while the values are kept apart as bind arguments. b
 * starts a condition, and and or each add one joined with that word. getSelection and getArgs give
 * the two halves in the same order.
 */
package com.brirolor.db.utils.quary;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询条件：Where.b("uid", "=", id).and("isAnswer", "=", "0")，值以参数传给 SQLite。
 */
public class Where {

    private final StringBuilder selection = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    private Where() {
    }

    public static Where b(String column, String operator, String value) {
        return new Where().append(column, operator, value);
    }

    public Where and(String column, String operator, String value) {
        // Where.b("uid", "=", "7").and("isAnswer", "=", "0") gives the selection "uid = ? AND
        // isAnswer = ?" and the arguments ["7", "0"].
        selection.append(" AND ");
        return append(column, operator, value);
    }

    public Where or(String column, String operator, String value) {
        // No parentheses are added, so SQL's own precedence applies: a AND b OR c is read as (a
        // AND b) OR c.
        selection.append(" OR ");
        return append(column, operator, value);
    }

    private Where append(String column, String operator, String value) {
        // The column and operator go into the SQL text as given; only the value becomes a "?"
        // argument.
        selection.append(column).append(' ').append(operator).append(" ?");
        args.add(value);
        return this;
    }

    public String getSelection() {
        return selection.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
