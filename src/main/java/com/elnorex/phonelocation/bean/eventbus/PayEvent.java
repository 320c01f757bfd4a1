package com.elnorex.phonelocation.bean.eventbus;

/**
 * A payment finished successfully.
 */
public class PayEvent {
}
