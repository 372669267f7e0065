/*
 * Shows a dialog described by the request and injects the chosen button's code under the callback
 * name. Dialog holds the title, message and button list, and its getButtonText finds the label for
 * each button role. Only the title, message and the positive and negative labels are passed to the
 * dialog manager.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.manager.ChaynsDialogManager;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

import java.util.ArrayList;

public class ShowDialogCall extends BaseChaynsCall {

	/**
	 * Button role codes: -1 cancel, 0 negative, 1 positive.
	 */
	public enum ButtonTypes {
		CANCEL(-1), NEGATIVE(0), POSITIVE(1);
		private int value;

		private ButtonTypes(int _value) {
			this.value = _value;
		}

		public int getValue() {
			return this.value;
		}
	}

	private Dialog	dialog;
	private String	callback;

	@Override
	public void call(final NewChaynsRequestHandler _requestHandler) {

		// Needs both a dialog description and an activity.
		if (this.dialog == null || _requestHandler.getActivity() == null)
			return;

		ChaynsDialogManager.showDialog(_requestHandler.getActivity(), dialog.getTitle(), dialog.getMessage(),
				dialog.getButtonText(ShowDialogCall.ButtonTypes.POSITIVE),
				dialog.getButtonText(ShowDialogCall.ButtonTypes.NEGATIVE), new IValueCallback<Integer>() {

					@Override
					public void callback(Integer Value) {
						// The result code from the dialog manager is passed on as the buttonType
						// number.
						injectJavascript(_requestHandler, callback, new ShowDialogCallResponse(Value));
					}
				});

	}

	/**
	 * Dialog description carried by the request. ShowFBFriendsSelectDialogCall reuses it, which is
	 * why it is public.
	 */
	public class Dialog {

		private String			title;
		private String			message;
		private ArrayList<Button>	buttons;
		private boolean			multiselect;
		private boolean			quickfind;
		private boolean			displayMe;

		public String getTitle() {
			return this.title;
		}

		public String getMessage() {
			return this.message;
		}

		/**
		 * Returns the text of the first non-null button with the given role, or null when there is
		 * none or the list is null or empty. Two positive buttons yield the first one's text.
		 */
		public String getButtonText(ButtonTypes _type) {
			String retval = null;
			if (this.buttons != null && this.buttons.size() > 0) {
				for (int i = 0; i < buttons.size(); i++) {
					if (buttons.get(i) != null && buttons.get(i).getButtonType() == _type) {
						retval = buttons.get(i).getText();
						break;
					}
				}
			}
			return retval;
		}

		public ArrayList<Button> getButtons() {
			return this.buttons;
		}

		public boolean isMultiselect() {
			return this.multiselect;
		}

		public boolean isQuickfind() {
			return this.quickfind;
		}

		public boolean isDisplayMe() {
			return this.displayMe;
		}

		private class Button {

			private String	text;
			private int		buttonType;

			public String getText() {
				return this.text;
			}

			/**
			 * Maps the stored number to a role, falling back to POSITIVE for unknown codes. For
			 * example 0 gives NEGATIVE, -1 gives CANCEL, and 5 gives POSITIVE.
			 */
			public ButtonTypes getButtonType() {
				ButtonTypes retval = ButtonTypes.POSITIVE;
				for (int i = 0; i < ButtonTypes.values().length; i++) {
					if (this.buttonType == ButtonTypes.values()[i].getValue()) {
						retval = ButtonTypes.values()[i];
						break;
					}
				}
				return retval;
			}
		}
	}

	private class ShowDialogCallResponse {

		private int buttonType;

		public ShowDialogCallResponse(int _buttonType) {
			this.buttonType = _buttonType;
		}

	}

}
