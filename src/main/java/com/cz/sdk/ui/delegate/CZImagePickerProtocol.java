/*
 * Callback contract for an image pick: one method receives the picked file path, the other a
 * failure message; NULL ignores both calls.
 */
package com.cz.sdk.ui.delegate;

public interface CZImagePickerProtocol {
	void onSuccessPickImage(String imagePath);
	void onFailPickImage(String msg);
	
	CZImagePickerProtocol NULL = new CZImagePickerProtocol() {
		@Override
		public void onSuccessPickImage(String imagePath) {
			// Null Implementation		
		}
		
		@Override
		public void onFailPickImage(String msg) {
			// Null Implementation
		}
	};
}
