package com.garbelix.tsh.base;

/**
 * Holds the one TSH dialog.
 */
public enum TSHybridDialogSingleton {
    INSTANCE;

    /**
     * Created once, when the enum class loads; get always returns this same dialog.
     */
    private final TSHybridDialog dialog = new TSHybridDialog();

    public TSHybridDialog get() {
        return dialog;
    }
}
