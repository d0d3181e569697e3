/*
 * Holds the four texts of a permission dialog, fixed at construction: title, message, and the
 * negative and positive button labels. TSHybridDialog fills them from the SDK's text table for its
 * storage dialog.
 */
package com.garbelix.operations.permision.ui;

public class GPCPermissionDialogInfo {
    private final String title;
    private final String message;
    private final String negativeBtnText;
    private final String positiveBtnText;

    public GPCPermissionDialogInfo(String title, String message, String negativeBtnText, String positiveBtnText) {
        this.title = title;
        this.message = message;
        this.negativeBtnText = negativeBtnText;
        this.positiveBtnText = positiveBtnText;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getNegativeBtnText() {
        return negativeBtnText;
    }

    public String getPositiveBtnText() {
        return positiveBtnText;
    }
}
