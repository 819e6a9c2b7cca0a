package com.jalravia.health.goodbyesmoking.settings;

/**
 * Callback invoked when the settings have changed.
 */
public interface OnSettingsChangedListener {
    /**
     * Takes no arguments, so a listener learns only that something changed, not what.
     */
    void settingsChanged();
}
