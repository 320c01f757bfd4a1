package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

public class DeviceDto extends BaseDto {
    private final String deviceId;
    private final String model;

    /**
     * Both values are sent as given; a null one is left out of the JSON.
     */
    public DeviceDto(String deviceId, String model) {
        this.deviceId = deviceId;
        this.model = model;
    }
}
