/*
 * Stand-in for EasyPermissions' AfterPermissionGranted (pub.devrel:easypermissions, served only in
 * AndroidX versions): marks the method to run again once the request code's permissions are granted.
 */
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
