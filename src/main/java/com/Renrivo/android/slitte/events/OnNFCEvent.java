/*
 * Carries one flag, set at construction and read back through isEnabled.
 */
package com.Renrivo.android.slitte.events;

public class OnNFCEvent {

    private boolean enabled;

    public OnNFCEvent(boolean _enabled) {
        this.enabled = _enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
