package com.elnorex.phonelocation.net;

/**
 * The server's order, handed to PayDao.onReceive.
 */
public class PayResponseBean extends BaseResponseBean {
    /**
     * Null until setData is called. The PayInfo fields are filled only from JSON, since they have
     * no setters.
     */
    private PayInfo data;

    public PayInfo getData() {
        return data;
    }

    public void setData(PayInfo data) {
        this.data = data;
    }

    public static class PayInfo {
        /** "1000" Alipay, "2000" WeChat (PayDao.PayEnum). */
        private String payplatformno;
        /** The order string the pay SDK takes. */
        private String payorder;

        public String getPayplatformno() {
            return payplatformno;
        }

        public String getPayorder() {
            return payorder;
        }
    }
}
