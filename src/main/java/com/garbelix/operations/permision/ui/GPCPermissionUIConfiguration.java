package com.garbelix.operations.permision.ui;

/**
 * What a permission request shows of its own: the dialog for a permission the user will not be
 * asked for again.
 */
public class GPCPermissionUIConfiguration {
    private final GPCPermissionDialogInfo noAskedDialogInfo;

    /**
     * The info is kept as given, null included. TSHybridDialog builds a new configuration each
     * time it needs one.
     */
    public GPCPermissionUIConfiguration(GPCPermissionDialogInfo noAskedDialogInfo) {
        this.noAskedDialogInfo = noAskedDialogInfo;
    }

    public GPCPermissionDialogInfo getNoAskedDialogInfo() {
        return noAskedDialogInfo;
    }
}
