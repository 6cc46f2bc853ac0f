/*
 * Two public static strings that any code may read or overwrite; nothing here checks their values.
 */
package com.priratra.globallibs.business;

/**
 * The AI-presentation API types chosen through the feedback debug commands; null until set.
 */
public class ApiTypeConfig {
    public static String apiType;
    public static String apiType2;
}
