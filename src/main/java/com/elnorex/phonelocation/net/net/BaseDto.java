package com.elnorex.phonelocation.net.net;

/**
 * Base of every request body.
 */
public class BaseDto {
}
