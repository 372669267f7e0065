/*
 * Lets the page pick an image from the gallery or take a new photo, and reports the resulting URL
 * to a named script callback. call registers a file chooser callback and the size options on the
 * web view. It then builds a chooser around a pick intent, with a camera intent added as an
 * initial choice. The camera writes to a cache file under the app's camera picture path. The
 * chooser is started for result with INTENT_IMAGE_CHOOSER after the web view is flagged as
 * choosing a picture.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.FileManager;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

import java.io.File;
import java.io.IOException;

public class UploadImageCall extends BaseChaynsCall{

    public static final int INTENT_IMAGE_CHOOSER = 8247;

    private Options options;
    private String callback;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        if(_requestHandler.getWebView() != null && _requestHandler.getActivity() != null) {
            _requestHandler.getWebView().setFileChooserCallback(new IValueCallback<String>() {
                @Override
                public void callback(String Value) {
                    injectJavascript(_requestHandler, UploadImageCall.this.callback, new UploadImageCallResponse(Value));
                }
            }, options);

            //create Intents for pick picture and take photo
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.setType("image/*");
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
            
      
			File cameraFile = new File(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.CameraPicture, "cache.jpg")); 
			 // Create the target file for the camera picture if it does not exist yet
			   try {
				// createNewFile returns false without error if the file already exists, so the
				// same cache.jpg is reused; an IOException is only printed, and the camera intent
				// still points at the file.
				cameraFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			} 
			Uri outputUri = Uri.fromFile(cameraFile); 
			takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);

            String pickTitle = SlitteApp.getAppContext().getResources().getString(R.string.chaynscall_file_chooser);
            Intent chooserIntent = Intent.createChooser(pickIntent, pickTitle);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { takePhotoIntent });
            _requestHandler.getWebView().setIsChoosePicture(true);
			_requestHandler.getActivity().startActivityForResult(chooserIntent,  INTENT_IMAGE_CHOOSER);
			
        }
    }

    /**
     * Response for the script side
     */
    private class UploadImageCallResponse{
        private String url;

        public UploadImageCallResponse(String _url) {
            url = _url;
        }
    }

    /**
     * Wrapper class for native options
     */
    public class Options{
        /**
         * Upper bounds for the image size, handed to the web view with the chooser callback; zero
         * when not set.
         */
        private int maxWidth;
        private int maxHeight;

        public int getMaxWidth() {
            return maxWidth;
        }
        public int getMaxHeight() {
            return maxHeight;
        }
    }

}
