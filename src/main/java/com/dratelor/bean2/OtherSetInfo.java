package com.dratelor.bean2;

/**
 * The camera's answer to image_get_param: the image settings, sent back whole with
 * image_set_param. bEnableMI mirrors the image, bEnableST turns it upside down.
 */
public class OtherSetInfo {

    private String method;
    private Result result;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result {
        private boolean bEnableMI;
        private boolean bEnableST;

        public boolean isBEnableMI() {
            return bEnableMI;
        }

        public void setBEnableMI(boolean bEnableMI) {
            this.bEnableMI = bEnableMI;
        }

        public boolean isBEnableST() {
            return bEnableST;
        }

        public void setBEnableST(boolean bEnableST) {
            this.bEnableST = bEnableST;
        }
    }
}
