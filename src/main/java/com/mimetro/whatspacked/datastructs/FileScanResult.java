/*
 * Carries what one PartScanner found for one file, from the scanner thread to its listener.
 */
package com.mimetro.whatspacked.datastructs;

import java.io.File;

/**
 * What a PartScanner found for one file: its header, if any, and the parts of the packed file
 * that lie beside it, indexed by part number (null where a part is missing).
 */
public class FileScanResult {
	public boolean hasHeader;
	public PartHeader header;
	/**
	 * Null unless hasHeader is true; its length is the header's part total.
	 */
	public File[] fileParts;
	public boolean extractable;

	/**
	 * Counts the non-null slots, for example 1 for a two-part file with one part present.
	 */
	public int availableParts() {
		int available = 0;
		for (File part : fileParts)
			if (part != null)
				available++;
		return available;
	}
}
