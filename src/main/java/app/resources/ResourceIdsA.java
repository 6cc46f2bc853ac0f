/*
 * Holds one resource id in a public static field that any code can reassign.
 */
package app.resources;

public final class ResourceIdsA {

    public static int resourceId = 2130903350;
}
