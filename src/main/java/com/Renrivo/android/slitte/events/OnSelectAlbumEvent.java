/*
 * Carries a single string, set at construction and read back through getIdOrName.
 */
package com.Renrivo.android.slitte.events;

public class OnSelectAlbumEvent {

    private String idOrName;

    public OnSelectAlbumEvent(String _idOrName) {
        this.idOrName = _idOrName;
    }

    public String getIdOrName() {
        return this.idOrName;
    }
}
