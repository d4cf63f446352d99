// Stand-in for the Bukkit API, which no registry here serves: written from LanlaVik's own calls.
package org.bukkit.permissions;

public record PermissionAttachmentInfo(String permission, boolean value) {

    public String getPermission() {
        return permission;
    }

    public boolean getValue() {
        return value;
    }
}
