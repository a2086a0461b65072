/*
 * Holds app, device, network and user details as package-visible fields. Every string starts as
 * "Unknow" until it is set, and status starts at 0.
 */
package com.drarivik.common.kinfoc;

public final class ReportInfo {
    /**
     * Field initializers run in declaration order, so this value is already set when the fields
     * below copy it.
     */
    private final String unknownValue = "Unknow";

    String appName = unknownValue;
    String appVersion = unknownValue;
    String channel = unknownValue;
    String deviceModel = unknownValue;
    String osVersion = unknownValue;
    String imei = unknownValue;
    String macAddress = unknownValue;
    String ipAddress = unknownValue;
    String language = unknownValue;
    String country = unknownValue;
    String carrier = unknownValue;
    String resolution = unknownValue;
    String networkType = unknownValue;
    String sdkVersion = unknownValue;
    String productName = unknownValue;
    String manufacturer = unknownValue;
    String brand = unknownValue;
    String model = unknownValue;
    String osName = unknownValue;
    String userId = unknownValue;
    String sessionId = unknownValue;
    String deviceId = unknownValue;
    String packageName = unknownValue;
    String screenSize = unknownValue;
    String locale = unknownValue;
    String timezone = unknownValue;
    String region = unknownValue;
    String carrierCode = unknownValue;
    int status = 0;
    String extra = unknownValue;

    public ReportInfo() {
    }
}
