package com.Renrivo.android.slitte.widgets.dialogs.models;

import java.util.Map;

/**
 * One item of a select dialog: value is the text shown, key what the page sent for it.
 */
public class ChaynsSelectDialogListItem {

    private String image;
    private Object key;
    private String value;
    private boolean selected;

    public ChaynsSelectDialogListItem(String _image, Object _key, String _value, boolean _selected) {
        this.image = _image;
        this.key = _key;
        this.value = _value;
        this.selected = _selected;
    }

    public Object getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    public boolean isSelected() {
        return this.selected;
    }

    /**
     * The key when the page sent an object for it, else null.
     */
    public Object getJSONObject() {
        return this.key instanceof Map ? this.key : null;
    }
}
