/*
 * Carries one visibility flag, set at construction and read back through isVisible.
 */
package com.Renrivo.android.slitte.events;

public class OnShowPlayPauseButton {

    private boolean visible;

    public OnShowPlayPauseButton(boolean _visible) {
        this.visible = _visible;
    }

    public boolean isVisible() {
        return this.visible;
    }
}
