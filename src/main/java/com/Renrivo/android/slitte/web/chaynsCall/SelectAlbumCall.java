/*
 * Posts an album selection event, identifying the album by id when one is set and otherwise by
 * name.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.events.OnSelectAlbumEvent;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class SelectAlbumCall extends BaseChaynsCall {

	/**
	 * -1 marks no id. Any value from 0 up wins over name and is sent as text, so 0 is sent as "0".
	 */
	private long	id	= -1;
	private String	name;

	@Override
	public void call(NewChaynsRequestHandler _requestHandler) {
		if (this.id > -1) {
			EventBus.getInstance().post(new OnSelectAlbumEvent("" + this.id));
		}
		else if (this.name != null) {
			EventBus.getInstance().post(new OnSelectAlbumEvent(this.name));
		}

	}

}
