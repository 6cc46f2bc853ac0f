/*
 * Holds four public static int values that other code reads by name.
 */
package com.gyf.immersionbar;

/**
 * 一些 view 的 id
 *
 */
public final class y_2 {

    public static int a = 0x7f080035;
    public static int b = 0x7f0801e2;
    public static int c = 0x7f0801e3;
    public static int d = 0x7f0801e4;

}
