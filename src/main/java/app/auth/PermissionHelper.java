package app.auth;

/**
 * app.permission.PermissionHelper under the name the file picker imports; it adds nothing.
 */
public class PermissionHelper extends app.permission.PermissionHelper {
}
