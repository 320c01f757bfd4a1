package com.elnorex.phonelocation.net.net.common.vo;

import com.elnorex.phonelocation.net.net.constants.ExpireUnitEnum;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;

/**
 * A feature a product grants, with its optional amount and time limits.
 */
public class ProductFeatureVO {
    private FeatureEnum feature;
    /**
     * limitAmount and limitExpireTime are false when the server leaves them out.
     */
    private boolean limitAmount;
    private String amountDesc;
    private boolean limitExpireTime;
    /**
     * A count of expireUnit: for example, 3 with MONTH means three months.
     */
    private int expireLength;
    private ExpireUnitEnum expireUnit;

    public FeatureEnum getFeature() {
        return feature;
    }

    public boolean isLimitAmount() {
        return limitAmount;
    }

    public String getAmountDesc() {
        return amountDesc;
    }

    public boolean isLimitExpireTime() {
        return limitExpireTime;
    }

    public int getExpireLength() {
        return expireLength;
    }

    public ExpireUnitEnum getExpireUnit() {
        return expireUnit;
    }
}
