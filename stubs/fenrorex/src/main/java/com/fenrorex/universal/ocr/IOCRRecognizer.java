// Stand-in for the app's OCR interfaces (not served by any registry): what an OCR plug-in offers.
package com.fenrorex.universal.ocr;

import com.fenrorex.universal.entity.ocr.OCRRequest;

public interface IOCRRecognizer {
	void callback(IOCRCallback callback);

	void recognize(OCRRequest body);

	void cancle(int session);
}
