package app.permissions;

/**
 * app.permission.PermissionHelper under the name its callers here import; it adds nothing.
 */
public class PermissionHelper extends app.permission.PermissionHelper {
}
