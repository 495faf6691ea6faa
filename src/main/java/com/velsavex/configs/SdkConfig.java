/*
 * Carries the top-level ad name that JNIHelper.getSdkConfig reads from the settings.
 */
package com.velsavex.configs;

public class SdkConfig {
    public String adName;
}
