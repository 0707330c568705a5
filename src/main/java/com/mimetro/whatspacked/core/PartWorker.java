/*
 * Base thread for Packer and Unpacker. A subclass calls startCopying once with the byte total,
 * then calls copy for each stretch of bytes. copy adds to a running count and reports whole
 * percents. Only the worker thread touches done and total; progress is volatile so that
 * getProgress can be read from another thread.
 */
package com.mimetro.whatspacked.core;

import com.mimetro.whatspacked.interfaces.PackUnpackListener;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The copying that Packer and Unpacker share: bytes go through a buffer of the bufferSize setting
 * and each change of the percent done is told to the listener. An interrupt stops the copy.
 */
abstract class PartWorker extends Thread {
	protected final PackUnpackListener listener;
	private volatile int progress;
	private long done, total;

	PartWorker(PackUnpackListener listener) {
		this.listener = listener;
	}

	public int getProgress() {
		return progress;
	}

	protected void startCopying(long totalBytes) {
		total = totalBytes;
		done = 0;
	}

	protected void copy(InputStream in, OutputStream out, long length, byte[] buffer)
			throws IOException {
		// An interrupt ends the loop quietly, without an exception, so a caller has to check
		// isInterrupted itself.
		while (length > 0 && !isInterrupted()) {
			int read = in.read(buffer, 0, (int) Math.min(buffer.length, length));
			// A stream that ends before length bytes is an error, not a short part.
			if (read < 0)
				throw new EOFException();
			out.write(buffer, 0, read);
			length -= read;
			done += read;
			// With a total of 200 and 64-byte reads, this gives 32, 64, 96 and then 100. The
			// listener is called only when the whole percent changes.
			int percent = (int) (done * 100 / total);
			if (percent != progress) {
				progress = percent;
				listener.progressUpdate(percent);
			}
		}
	}
}
