/*
 * The callback through which a PartScanner hands over its single result. It arrives on the
 * scanner's thread, so any view work has to move to the main thread.
 */
package com.mimetro.whatspacked.interfaces;

import com.mimetro.whatspacked.core.PartScanner;
import com.mimetro.whatspacked.datastructs.FileScanResult;

/**
 * Told once by each PartScanner what it found, from the scanner's thread.
 */
public interface FileScanListener {
	public void fileScanResult(FileScanResult result, PartScanner scanner);
}
