/*
 * Builds AlertDialogs and reports the user's answer through a callback. showSelectDialog and
 * showFBFriendsDialog turn their items into parallel arrays of labels and check states, indexed
 * like the items, and hand them to showList, which filters by the quickfind text while keeping
 * checks per item. show adds only the buttons whose text is non-null, then shows the dialog.
 */
package com.Renrivo.android.slitte.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.chaynsCall.ShowDialogCall;
import com.Renrivo.android.slitte.widgets.dialogs.models.ChaynsSelectDialogListItem;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The native dialogs that the page asks for.
 */
public class ChaynsDialogManager {

    /**
     * A dialog with a button for each text given; the callback gets the ShowDialogCall.ButtonTypes
     * value of the tapped button, or CANCEL.
     */
    public static void showDialog(Activity _activity, String _title, String _message, String _positive, String _negative,
                                  final IValueCallback<Integer> _callback) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface _dialog, int _which) {
                // Only the positive and negative buttons are set, so anything but positive means
                // NEGATIVE; cancelling the dialog reports CANCEL through the cancel listener
                // instead.
                _callback.callback(_which == DialogInterface.BUTTON_POSITIVE ? ShowDialogCall.ButtonTypes.POSITIVE.getValue()
                        : ShowDialogCall.ButtonTypes.NEGATIVE.getValue());
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity).setTitle(_title).setMessage(_message)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface _dialog) {
                        _callback.callback(ShowDialogCall.ButtonTypes.CANCEL.getValue());
                    }
                });
        show(builder, _positive, _negative, listener);
    }

    /**
     * The items' values as a single or multiple choice list; positive: the chosen items, negative
     * or cancel: null.
     */
    public static void showSelectDialog(Activity _activity, String _title, String _message, String _positive, String _negative,
                                        boolean _multiselect, boolean _quickfind, ArrayList<ChaynsSelectDialogListItem> _items,
                                        IValueCallback<ArrayList<ChaynsSelectDialogListItem>> _callback) {
        String[] names = new String[_items.size()];
        boolean[] checked = new boolean[_items.size()];
        for (int i = 0; i < _items.size(); i++) {
            // Labels and check states share the items' indexes, which showList relies on to map
            // checks back to items.
            names[i] = _items.get(i).getValue();
            checked[i] = _items.get(i).isSelected();
        }
        showList(_activity, _title, _message, _positive, _negative, _multiselect, _quickfind, _items, names, checked, _callback);
    }

    /**
     * The same list over the user's Facebook friends, the user first when displayMe; the friends
     * whose ids are in preSelection are checked.
     */
    public static void showFBFriendsDialog(Activity _activity, String _title, String _message, String _positive, String _negative,
                                           boolean _multiselect, ArrayList<String> _preSelection, boolean _displayMe,
                                           IValueCallback<ArrayList<GraphUser>> _callback) {
        Session session = new Session(_activity);
        ArrayList<GraphUser> users = new ArrayList<GraphUser>();
        // The user comes first only when displayMe is set and the session returns them; otherwise
        // index 0 is a friend.
        if (_displayMe && session.getMe() != null) {
            users.add(session.getMe());
        }
        users.addAll(session.getFriends());
        String[] names = new String[users.size()];
        boolean[] checked = new boolean[users.size()];
        for (int i = 0; i < users.size(); i++) {
            // optString yields an empty string when the field is missing rather than failing.
            names[i] = users.get(i).getInnerJSONObject().optString("name");
            // A null preSelection leaves every user unchecked.
            checked[i] = _preSelection != null && _preSelection.contains(users.get(i).getInnerJSONObject().optString("id"));
        }
        showList(_activity, _title, _message, _positive, _negative, _multiselect, false, users, names, checked, _callback);
    }

    private static <T> void showList(final Activity _activity, String _title, String _message, String _positive, String _negative,
                                     final boolean _multiselect, boolean _quickfind, final List<T> _items, final String[] _names,
                                     final boolean[] _checked, final IValueCallback<ArrayList<T>> _callback) {
        View view = _activity.getLayoutInflater().inflate(R.layout.select_dialog, null);
        final ListView list = view.findViewById(R.id.select_list);
        final EditText quickfind = view.findViewById(R.id.quickfind);
        // Positions of the list are indexes of the items that the quickfind text lets through.
        final ArrayList<Integer> shown = new ArrayList<Integer>();
        final Runnable filter = new Runnable() {
            @Override
            public void run() {
                // Matching is a case-insensitive substring test, so empty text lets every item
                // through; with labels Anna, Ben, Hanna and text "ann", shown is [0, 2] and list
                // position 1 stands for item 2.
                String text = quickfind.getText().toString().toLowerCase();
                ArrayList<String> labels = new ArrayList<String>();
                shown.clear();
                for (int i = 0; i < _names.length; i++) {
                    // String.valueOf turns a null label into "null", so the match never throws.
                    if (String.valueOf(_names[i]).toLowerCase().contains(text)) {
                        shown.add(i);
                        labels.add(_names[i]);
                    }
                }
                // A new adapter resets the list's checks, so the loop below restores them from the
                // per-item checked array.
                list.setAdapter(new ArrayAdapter<String>(_activity, _multiselect ? android.R.layout.simple_list_item_multiple_choice
                        : android.R.layout.simple_list_item_single_choice, labels));
                for (int i = 0; i < shown.size(); i++) {
                    list.setItemChecked(i, _checked[shown.get(i)]);
                }
            }
        };
        // Set before the first filter run, since setItemChecked has no effect while the list has
        // no choice mode.
        list.setChoiceMode(_multiselect ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> _parent, View _view, int _position, long _id) {
                if (!_multiselect) {
                    // Single choice clears every item first, so a choice hidden by the filter
                    // doesn't stay checked beside the new one.
                    Arrays.fill(_checked, false);
                }
                // The list position goes through shown to the item index; the stored state is
                // whatever the list shows after the tap.
                _checked[shown.get(_position)] = list.isItemChecked(_position);
            }
        });
        // Fills the list once, filtered by whatever the field holds, before the dialog is shown.
        filter.run();
        // With quickfind hidden the user can't type, so the list keeps the first run's contents.
        quickfind.setVisibility(_quickfind ? View.VISIBLE : View.GONE);
        quickfind.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence _text, int _start, int _count, int _after) {
            }

            @Override
            public void onTextChanged(CharSequence _text, int _start, int _before, int _count) {
            }

            @Override
            public void afterTextChanged(Editable _text) {
                // Each edit rebuilds the list from the full arrays, so narrowing and then widening
                // the text brings items back with their checks.
                filter.run();
            }
        });
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface _dialog, int _which) {
                ArrayList<T> chosen = null;
                // Positive gives the checked items in item order, or an empty list when none are
                // checked; negative gives null.
                if (_which == DialogInterface.BUTTON_POSITIVE) {
                    chosen = new ArrayList<T>();
                    for (int i = 0; i < _items.size(); i++) {
                        if (_checked[i]) {
                            chosen.add(_items.get(i));
                        }
                    }
                }
                _callback.callback(chosen);
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity).setTitle(_title).setMessage(_message).setView(view)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface _dialog) {
                        // Cancelling also gives null, the same as negative.
                        _callback.callback(null);
                    }
                });
        show(builder, _positive, _negative, listener);
    }

    /**
     * Shows the dialog with a button for each text given.
     */
    private static void show(AlertDialog.Builder _builder, String _positive, String _negative, DialogInterface.OnClickListener _listener) {
        // A null text leaves that button out; with both null the dialog can only be cancelled.
        if (_positive != null) {
            _builder.setPositiveButton(_positive, _listener);
        }
        if (_negative != null) {
            _builder.setNegativeButton(_negative, _listener);
        }
        _builder.show();
    }
}
