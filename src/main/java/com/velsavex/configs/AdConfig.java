package com.velsavex.configs;

/**
 * Filled by getAdConfig; missing keys give empty strings and zero.
 */
public class AdConfig {
    public String copyright_owner;
    public String register_num;
    public int suitable_age;
}
