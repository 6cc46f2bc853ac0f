/*
 * Two public static arrays of four entries each, one of product id strings and one of integer
 * codes.
 */
package app.jalvinex;

public class VipConstants {

    // VIP产品ID
    public static final String vipProductIds[] = new String[]{
            "year_vip_2",
            "month_vip_2",
            "year_vip",
            "month_vip"
    };

    // VIP产品代码
    public static final int vipCodes[] = new int[]{
            10,
            11,
            12,
            157
    };


}
