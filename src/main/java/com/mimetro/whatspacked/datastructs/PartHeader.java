/*
 * Writes and reads the trailer of a part. It holds a body of mark, file name, part number, part
 * total, data start and data length, then the body's length as an int and MARK as a long. read
 * works back from the end, so the carrier and slice before the trailer need not be parsed; read
 * and write use the same field order. A missing or malformed trailer gives null rather than an
 * exception.
 */
package com.mimetro.whatspacked.datastructs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * The header at the end of every part file. The messenger renames what it receives, so the
 * header is found from the end of the file: its body, then the body's length, then MARK.
 */
public class PartHeader {
	private static final long MARK = 0x5061636B50617274L;
	/**
	 * The fixed tail: 4 bytes of body length and 8 bytes of MARK.
	 */
	private static final int TAIL = 12;

	private final long fileIDMark;
	private final String fileName;
	private final int partNumber, totalParts;
	private final long dataStart, dataLength;

	public PartHeader(long fileIDMark, String fileName, int partNumber, int totalParts,
			long dataStart, long dataLength) {
		this.fileIDMark = fileIDMark;
		this.fileName = fileName;
		this.partNumber = partNumber;
		this.totalParts = totalParts;
		this.dataStart = dataStart;
		this.dataLength = dataLength;
	}

	/**
	 * Reads the header of a part file, or gives null when the file has none or can't be read.
	 */
	public static PartHeader read(File file) {
		try {
			RandomAccessFile in = new RandomAccessFile(file, "r");
			try {
				long length = in.length();
				if (length < TAIL)
					return null;
				in.seek(length - TAIL);
				int bodyLength = in.readInt();
				// Checking MARK and the length range first keeps an ordinary audio file from being
				// read as a header.
				if (in.readLong() != MARK || bodyLength < 0 || bodyLength > length - TAIL)
					return null;
				in.seek(length - TAIL - bodyLength);
				// Read in the order write wrote them. For the name "a.bin" the body is 8 + 2 + 5 +
				// 4 + 4 + 8 + 8 = 39 bytes, so the header takes 51 bytes and the seek goes to
				// length - 51.
				return new PartHeader(in.readLong(), in.readUTF(), in.readInt(), in.readInt(),
						in.readLong(), in.readLong());
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public void write(OutputStream out) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(body);
		data.writeLong(fileIDMark);
		// writeUTF puts a 2-byte length before the name and throws for names over 65535 encoded
		// bytes.
		data.writeUTF(fileName);
		data.writeInt(partNumber);
		data.writeInt(totalParts);
		data.writeLong(dataStart);
		data.writeLong(dataLength);
		// body.size() is taken before the tail is added, so it counts the body alone.
		data.writeInt(body.size());
		data.writeLong(MARK);
		// The tail goes into the same buffer, so the whole header reaches out in one write.
		body.writeTo(out);
	}

	public long getFileIDMark() {
		return fileIDMark;
	}

	public String getFileName() {
		return fileName;
	}

	public int getPartNumber() {
		return partNumber;
	}

	public int getTotalParts() {
		return totalParts;
	}

	public long getDataStart() {
		return dataStart;
	}

	public long getDataLength() {
		return dataLength;
	}
}
