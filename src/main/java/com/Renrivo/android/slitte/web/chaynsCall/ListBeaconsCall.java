/*
 * Reads every stored beacon from the beacon database, copies each one into a small response model,
 * and injects the list into the page under the callback name. BeaconCallModel carries the fields
 * the page receives, so only the values copied in its constructor reach it.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.text.TextUtils;

import com.Renrivo.android.database.manager.DBBeaconManager;
import com.Renrivo.android.slitte.data.model.BeaconModel;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

import java.util.ArrayList;

public class ListBeaconsCall extends BaseChaynsCall {

	private String	callback;

	@Override
	public void call(NewChaynsRequestHandler _requestHandler) {
		// Nothing is injected when there is no web view or the callback name is null or empty.
		if (_requestHandler.getWebView() == null || this.callback == null || TextUtils.isEmpty(this.callback))
			return;

		ArrayList<BeaconModel> beacons = DBBeaconManager.getInstance().getBeacons();
		// Stays null when the database returns null or an empty list, so the page then gets null
		// rather than an empty array.
		ArrayList<BeaconCallModel> beaconList = null;

		if (beacons != null && beacons.size() > 0) {
			beaconList = new ArrayList<ListBeaconsCall.BeaconCallModel>();
			for (int i = 0; i < beacons.size(); i++) {
				// Null entries are skipped, so the result can be shorter than the source list.
				if (beacons.get(i) != null) {
					beaconList.add(new BeaconCallModel(beacons.get(i)));
				}
			}
		}
		this.injectJavascript(_requestHandler, this.callback, beaconList);
	}

	/**
	 * Response copy of one beacon, built field by field from a BeaconModel.
	 */
	private class BeaconCallModel {

		private int		major, minor, action, id;
		private String	uuid, actionParamter, pushMessage;
		private double	latitude, longitude;

		public BeaconCallModel(BeaconModel _beacon) {
			this.major = _beacon.getMajor();
			this.minor = _beacon.getMinor();
			this.action = _beacon.getAction();
			this.id = _beacon.getID();
			this.uuid = _beacon.getUUID();
			this.actionParamter = _beacon.getActionParameter();
			this.latitude = _beacon.getLatitude();
			this.longitude = _beacon.getLongitude();
			this.pushMessage = _beacon.getPushMessage();
		}

	}

}
