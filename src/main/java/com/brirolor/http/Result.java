/*
 * Base of the old-style answers; Gson fills the fields by their exact capitalised names, so
 * renaming one would leave it at its default.
 */
package com.brirolor.http;

/**
 * 接口应答，形如 {"State":true,"Code":0,"Msg":"","Data":...}
 */
public class Result {

    private boolean State;
    private int Code;
    private String Msg;

    public boolean isState() {
        return State;
    }

    public int getCode() {
        return Code;
    }

    public String getMsg() {
        return Msg;
    }

    @Override
    public String toString() {
        return "Result{State=" + State + ", Code=" + Code + ", Msg='" + Msg + "'}";
    }
}
