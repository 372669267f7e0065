/*
 * Shows a friend selection dialog using a shared ShowDialogCall.Dialog description, the
 * multiselect and display-me flags, and a preselected list. It injects the button code and the
 * chosen friends under the callback name. Each selected GraphUser is turned into a SelectItem that
 * copies up to five fields from its inner JSON.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.manager.ChaynsDialogManager;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.facebook.model.GraphUser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowFBFriendsSelectDialogCall extends BaseChaynsCall {

	private ShowDialogCall.Dialog	dialog;
	private String					callback;
	private ArrayList<String>		preSelection;

	@Override
	public void call(final NewChaynsRequestHandler _requestHandler) {

		// Needs an activity to show the dialog and a description for its texts.
		if (_requestHandler.getActivity() == null || this.dialog == null)
			return;

		ChaynsDialogManager.showFBFriendsDialog(_requestHandler.getActivity(), dialog.getTitle(),
				dialog.getMessage(), dialog.getButtonText(ShowDialogCall.ButtonTypes.POSITIVE),
				dialog.getButtonText(ShowDialogCall.ButtonTypes.NEGATIVE), dialog.isMultiselect(), preSelection,
				dialog.isDisplayMe(), new IValueCallback<ArrayList<GraphUser>>() {

					@Override
					public void callback(ArrayList<GraphUser> Value) {
						// The button code comes from the selection itself: 1 (positive) when at
						// least one friend was chosen, otherwise 0 (negative). An empty or null
						// list counts as negative.
						int i = (Value != null && Value.size() > 0) ? ShowDialogCall.ButtonTypes.POSITIVE.getValue()
								: ShowDialogCall.ButtonTypes.NEGATIVE.getValue();
						injectJavascript(_requestHandler, callback, new ShowFBFriendsSelectDialogCallResponse(i, Value));
					}

				});

	}

	private class ShowFBFriendsSelectDialogCallResponse {

		private int buttonType;
		private ArrayList<SelectItem> selection;

		public ShowFBFriendsSelectDialogCallResponse(int _buttonType, ArrayList<GraphUser> _items) {
			this.buttonType = _buttonType;
			// Always created, so the page receives an empty array instead of null when nothing was
			// chosen.
			this.selection = new ArrayList<SelectItem>();
			
			if(_items != null && _items.size() > 0) {
				for(int i=0; i < _items.size(); i++) {
					// Users without an inner JSON object are skipped.
					if(_items.get(i) != null && _items.get(i).getInnerJSONObject() != null)
						this.selection.add(new SelectItem(_items.get(i).getInnerJSONObject()));
				}
			}

		}

		/**
		 * Copies only id, first_name, last_name, gender and name. A missing key leaves that field
		 * null, and values keep whatever JSON type they had.
		 */
		private class SelectItem {

			private Object	id, first_name, last_name, gender, name;

			public SelectItem(JSONObject _user) {

				if (_user.has("first_name")) {
					// Each key is read separately, so one failed read only leaves that field null
					// while the others are still copied.
					try {
						this.first_name = _user.get("first_name");

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (_user.has("gender")) {
					try {
						this.gender = _user.get("gender");

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (_user.has("last_name")) {
					try {
						this.last_name = _user.get("last_name");

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (_user.has("name")) {
					try {
						this.name = _user.get("name");

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (_user.has("id")) {
					try {
						this.id = _user.get("id");

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

		}

	}
}
