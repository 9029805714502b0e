// Stand-in for the app's OCR interfaces (not served by any registry): receives recognition results.
package com.fenrorex.universal.ocr;

import com.fenrorex.universal.entity.ocr.OCRRespond;

public interface IOCRCallback {
	void onResult(OCRRespond respond);

	void onError(int session, int code);
}
