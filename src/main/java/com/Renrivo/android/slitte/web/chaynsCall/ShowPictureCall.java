/*
 * Opens the full-size image viewer activity for the image URLs carried by the request, passing the
 * list as an intent extra.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.content.Intent;

import com.Renrivo.android.slitte.PhotoAlbumImagesBigActivity;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

import java.util.ArrayList;

public class ShowPictureCall extends BaseChaynsCall {

    private ArrayList<String> urls;

    public ShowPictureCall() {

    }

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {
        if(_requestHandler.getActivity() != null && this.urls != null) {

            // An empty list starts nothing, as does a missing activity or a null list.
            if (urls.size() > 0) {
                Intent intent = new Intent(_requestHandler.getActivity(), PhotoAlbumImagesBigActivity.class);
                intent.putExtra("INTENT_EXTRA_IMAGE_URLS", this.urls);
                _requestHandler.getActivity().startActivity(intent);
            }

        }
    }
}
