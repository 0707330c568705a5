/*
 * Scans on its own thread, so the caller, such as the folder observer, is never held up. It reads
 * the given file's header first. If there is one, it reads the header of every file in the same
 * folder and keeps each one with the same mark and file name at the index of its part number. The
 * single result goes to the listener from this thread.
 */
package com.mimetro.whatspacked.core;

import com.mimetro.whatspacked.datastructs.FileScanResult;
import com.mimetro.whatspacked.datastructs.PartHeader;
import com.mimetro.whatspacked.interfaces.FileScanListener;

import java.io.File;

/**
 * Reads one file's part header and, when it has one, finds the other parts of the same packed
 * file beside it by their headers, whatever their names. Reports once, from its own thread.
 */
public class PartScanner extends Thread {
	private final File file;
	private final FileScanListener listener;

	public PartScanner(File file, FileScanListener listener) {
		this.file = file;
		this.listener = listener;
	}

	@Override
	public void run() {
		FileScanResult result = new FileScanResult();
		result.header = PartHeader.read(file);
		result.hasHeader = result.header != null;
		if (result.hasHeader) {
			result.fileParts = new File[result.header.getTotalParts()];
			// The scanned file lies in this folder too, so it finds itself among the siblings.
			File[] siblings = file.getParentFile().listFiles();
			if (siblings != null)
				for (File sibling : siblings) {
					PartHeader header = PartHeader.read(sibling);
					// Both the mark and the name must match, so two files packed in the same
					// millisecond stay apart unless they also share a name.
					if (header != null && header.getFileIDMark() == result.header.getFileIDMark()
							&& header.getFileName().equals(result.header.getFileName()))
						result.fileParts[header.getPartNumber()] = sibling;
				}
			// For example, a two-part file with only part 0 present gives 1 of 2 and is not
			// extractable.
			result.extractable = result.availableParts() == result.fileParts.length;
		}
		listener.fileScanResult(result, this);
	}
}
