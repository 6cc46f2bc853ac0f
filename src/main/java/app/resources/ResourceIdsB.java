/*
 * Holds one resource id in a public static field that any code can reassign.
 */
package app.resources;

public final class ResourceIdsB {

    public static int resourceId = 2131821642;
}
