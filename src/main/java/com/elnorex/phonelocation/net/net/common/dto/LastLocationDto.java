package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * No fields, so the body sent is an empty JSON object {}.
 */
public class LastLocationDto extends BaseDto {
}
