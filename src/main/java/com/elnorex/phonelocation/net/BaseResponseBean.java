package com.elnorex.phonelocation.net;

/**
 * A result posted to the screens: head.resultCode "0" is success, anything else an error with
 * its message.
 */
public class BaseResponseBean {
    /**
     * Null until setHead is called, so readers must check before using it.
     */
    private Head head;

    public Head getHead() {
        return head;
    }

    /**
     * Replaces any earlier head. Pass "0" for success, or another code with the message to show.
     */
    public void setHead(String resultCode, String resultMsg) {
        head = new Head(resultCode, resultMsg);
    }

    public static class Head {
        private final String resultCode;
        private final String resultMsg;

        Head(String resultCode, String resultMsg) {
            this.resultCode = resultCode;
            this.resultMsg = resultMsg;
        }

        public String getResultCode() {
            return resultCode;
        }

        public String getResultMsg() {
            return resultMsg;
        }
    }
}
