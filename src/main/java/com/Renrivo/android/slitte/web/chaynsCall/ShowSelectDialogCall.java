/*
 * Shows a native select dialog built from items sent by the page and returns the user's selection
 * to a named script callback. call needs a non-empty list, dialog settings and an activity. It
 * converts each JSONSelectItem into a ChaynsSelectDialogListItem and passes them to
 * ChaynsDialogManager, together with the dialog's title, message, button texts and multiselect and
 * quickfind flags. In the result callback it wraps the chosen items in
 * ShowSelectDialogCallResponse and injects them into the script callback.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.manager.ChaynsDialogManager;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.widgets.dialogs.models.ChaynsSelectDialogListItem;

import java.util.ArrayList;

public class ShowSelectDialogCall extends BaseChaynsCall{

    private ArrayList<JSONSelectItem> list;
    private String callback;
    private ShowDialogCall.Dialog dialog;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {

        if(this.list != null && this.list.size() > 0 && this.dialog != null && _requestHandler.getActivity() != null) {

            ArrayList<ChaynsSelectDialogListItem> items = new ArrayList<ChaynsSelectDialogListItem>();
            for(int i = 0; i < this.list.size(); i++) {
                // Null entries and entries without a value are dropped, so the dialog may hold
                // fewer items than the list; if all are dropped, the dialog is still shown with no
                // items.
                if(this.list.get(i) != null && this.list.get(i).getValue() != null) {
                    ChaynsSelectDialogListItem dialogItem = new ChaynsSelectDialogListItem(this.list.get(i).getImage(), this.list.get(i).getValue(), this.list.get(i).getName(), this.list.get(i).isSelected());
                    items.add(dialogItem);
                }
            }

            ChaynsDialogManager.showSelectDialog(_requestHandler.getActivity(), this.dialog.getTitle(), this.dialog.getMessage(), this.dialog.getButtonText(ShowDialogCall.ButtonTypes.POSITIVE), this.dialog.getButtonText(ShowDialogCall.ButtonTypes.NEGATIVE), this.dialog.isMultiselect(), this.dialog.isQuickfind(), items, new IValueCallback<ArrayList<ChaynsSelectDialogListItem>>() {
                @Override
                public void callback(ArrayList<ChaynsSelectDialogListItem> Value) {
                    // The button type is derived from the result alone, because the button itself
                    // is not passed to this callback: a non-empty selection reports POSITIVE,
                    // while null or an empty list reports NEGATIVE.
                    int buttonType = (Value != null && Value.size() > 0) ? ShowDialogCall.ButtonTypes.POSITIVE.getValue() : ShowDialogCall.ButtonTypes.NEGATIVE.getValue();
                    injectJavascript(_requestHandler, ShowSelectDialogCall.this.callback, new ShowSelectDialogCallResponse(buttonType, Value));
                }
            });
        }

    }

    /**
     * Wraper object for the select item list from java script
     */
    private class JSONSelectItem {

        private String name;
        private Object value;
        private boolean isSelected;
        private String image;

        public String getName() {
            return name;
        }

        public Object getValue() {
            return value;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public String getImage(){
            return image;
        }
    }

    /**
     * Helper class for sending the callback data to the web view
     */
    private class ShowSelectDialogCallResponse{

        private int buttonType;
        private ArrayList<SelectItem> selection;

        public ShowSelectDialogCallResponse(int _buttonType, ArrayList<ChaynsSelectDialogListItem> _items){
            this.buttonType = _buttonType;
            this.selection = new ArrayList<SelectItem>();

            // Null items are skipped, and a null or empty input leaves selection as an empty list
            // rather than null.
            if(_items != null && _items.size() > 0){
                for(int i = 0; i < _items.size(); i++){
                    if(_items.get(i) != null){
                        this.selection.add(new SelectItem(_items.get(i)));
                    }
                }
            }
        }

        private class  SelectItem{

            private String name;
            private Object value;
            private Object jsonObject;

            public SelectItem (ChaynsSelectDialogListItem _item){
                // The item's getValue result is stored as name and its getKey result as value,
                // together with its JSON object.
                this.name = _item.getValue();
                this.value = _item.getKey();
                this.jsonObject = _item.getJSONObject();
            }
        }
    }
}
