/*
 * Builds a multipart/form-data request body for Apache HttpClient. Text parameters and streams are
 * encoded into an in-memory buffer as soon as they are added. Files are only recorded, and are
 * read from disk when writeTo runs. As a result, every buffered part precedes every file part on
 * the wire, whatever the call order. getContentLength and writeTo walk the same three pieces
 * (buffer, file parts, closing boundary), and writeTo reports cumulative byte progress against
 * that total to the optional listener.
 */
package com.zentero.framework.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import com.zentero.framework.Logger;

class MultipartEntity implements HttpEntity {

	private static final String logTag = "HttpMultipartEntity";

	private static final byte[] crlf = { '\r', '\n' };

	/**
	 * Written before the blank line of each binary part (streams and files), never for plain
	 * parameters.
	 */
	private static final byte[] contentTransferHeader = "Content-Transfer-Encoding: 8bit\r\n"
			.getBytes();

	static final String octetStreamType = "application/octet-stream";

	private String boundary;

	/**
	 * The buffer we use for building the message.
	 */
	private ByteArrayOutputStream buffer;

	/**
	 * Holds FileParam entries, which are written after the buffer in the order they were added.
	 */
	private List fileParams;

	/**
	 * Counts bytes written since the current writeTo began; totalBytes holds the expected total
	 * passed along with it.
	 */
	private int transferredBytes;

	private int totalBytes;

	private byte[] boundaryLine, closingBoundaryLine;

	private ProgressListener progressListener;

	MultipartEntity(ProgressListener progressListener) {
		buffer = new ByteArrayOutputStream();
		fileParams = new ArrayList();
		// Each entity gets a random boundary. boundaryLine opens every part, and
		// closingBoundaryLine ends the body once.
		boundary = UUID.randomUUID().toString();
		boundaryLine = ("--" + boundary + "\r\n").getBytes();
		closingBoundaryLine = ("--" + boundary + "--\r\n").getBytes();
		this.progressListener = progressListener;
	}

	private void updateProgress(int value) {

		transferredBytes += value;
		if (progressListener != null) {
			progressListener.sendRequestProgressMessage(transferredBytes,
					totalBytes);
		}
	}

	private byte[] contentTypeHeader(String type) {
		return ("Content-Type: " + type + "\r\n").getBytes();
	}

	private byte[] contentDispositionHeader(String name) {

		return ("Content-Disposition: form-data; name=\"" + name + "\"\r\n")
				.getBytes();
	}

	private byte[] fileDispositionHeader(String name, String fileName) {
		return ("Content-Disposition: form-data; name=\"" + name
				+ "\"; filename=\"" + fileName + "\"\r\n").getBytes();
	}

	void addFile(String name, File file, String fileName, String contentType) {
		fileParams.add(new FileParam(name, file, fileName, contentType));
	}

	/**
	 * Add a text parameter.
	 * 
	 * @param name
	 * @param value
	 */
	void addTextParam(String name, String value) {
		addParam(name, value, "text/plain; charset=UTF-8");
	}

	/**
	 * Add a binary stream parameter.
	 * 
	 * @param name
	 *            the name of the parameter.
	 * @param filename
	 *            the name of the file (there was one).
	 * @param in
	 *            the input stream
	 */
	void addStream(String name, String filename, InputStream in,
			String mimeType) {

		// Copies the whole stream into memory as one part: header lines, a blank line, the data
		// and a trailing CRLF. The stream is closed in finally on success or failure, so callers
		// must not reuse it.
		byte[] tmp = new byte[4096];
		int l;
		try {
			buffer.write(boundaryLine);
			buffer.write(fileDispositionHeader(name, filename));
			buffer.write(contentTypeHeader(mimeType));
			buffer.write(contentTransferHeader);
			buffer.write(crlf);
			while ((l = in.read(tmp)) != -1) {
				buffer.write(tmp, 0, l);
			}
			buffer.write(crlf);
			buffer.flush();
		} catch (IOException e) {
			// propagate the I/O failure without declaring it
			throw MultipartEntity.<RuntimeException>sneakyThrow(e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				Logger.d(logTag, "Cannot close input stream", e);
			}
		}
	}

	void addParam(String name, String value, String type) {

		try {
			buffer.write(boundaryLine);
			buffer.write(contentDispositionHeader(name));
			buffer.write(contentTypeHeader(type));
			buffer.write(crlf);
			buffer.write(value.getBytes());
			buffer.write(crlf);
		} catch (IOException e) {
			Logger.e(logTag,
					"addParam to RequestParamBufferStream exception", e);
		}
	}

	public void consumeContent() {
		// not needed
	}

	public InputStream getContent() {

		return new ByteArrayInputStream(toString().getBytes());
	}

	public Header getContentEncoding() {

		return null;
	}

	public long getContentLength() {

		// Example: a 200-byte buffer, plus one file part (150 header + 1000 file + 2 CRLF), plus
		// the 42-byte closing line ("--", a 36-character UUID, "--\r\n") gives 1394.
		long len = buffer.size();
		for (Iterator i = fileParams.iterator(); i.hasNext();) {
			FileParam fp = (FileParam) i.next();
			long length = fp.getLength();
			if (length < 0) {
				Logger.e(logTag, "get FileParam length failed.");
				// One part of unknown length makes the whole length unknown, which is reported as
				// -1.
				return -1; // indefinite
			}
			len += length;
		}
		len += closingBoundaryLine.length;
		return len;
	}

	public Header getContentType() {

		return new BasicHeader("Content-Type",
				"multipart/form-data; boundary=" + boundary);
	}

	public boolean isChunked() {
		return false;
	}

	/**
	 * The body can be written more than once because the buffer is kept and each file is reopened
	 * on every writeTo.
	 */
	public boolean isRepeatable() {
		return true;
	}

	public boolean isStreaming() {
		return false;
	}

	public void writeTo(OutputStream outstream) throws IOException {

		transferredBytes = 0;
		// The length is narrowed to int for progress reports. When a file length is unknown, -1 is
		// passed as the total.
		totalBytes = (int) getContentLength();
		buffer.writeTo(outstream);
		// All buffered parts count as a single progress step once they are copied out.
		updateProgress(buffer.size());
		for (Iterator i = fileParams.iterator(); i.hasNext();) {
			FileParam fp = (FileParam) i.next();
			fp.writeTo(outstream);
		}
		outstream.write(closingBoundaryLine);
		updateProgress(closingBoundaryLine.length);

	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// The cast to the type parameter is unchecked after erasure, so a checked exception
		// escapes without a throws clause. The return type lets callers write "throw
		// sneakyThrow(e)".
		throw (T) thrown;
	}

	/**
	 * A file part whose header bytes are built when it is added, while the file content is read
	 * only during writeTo.
	 */
	private class FileParam {

		private byte[] headerBytes;

		private File file;

		public FileParam(String name, File file, String fileName,
				String contentType) {

			this.headerBytes = createHeader(name, fileName, contentType);
			this.file = file;
		}

		private byte[] createHeader(String name, String fileName,
				String contentType) {

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				baos.write(boundaryLine);
				baos.write(fileDispositionHeader(name, fileName));
				baos.write(contentTypeHeader(contentType));
				baos.write(contentTransferHeader);
				baos.write(crlf);
			} catch (IOException e) {
				Logger.e(logTag,
						"FileParam createHeader to RequestParamBufferStream exception",
						e);
			}

			return baos.toByteArray();
		}

		public long getLength() {
			// Header plus file bytes plus the CRLF written after the content, matching exactly
			// what writeTo emits.
			return file.length() + crlf.length + headerBytes.length;
		}

		public void writeTo(OutputStream outstream) throws IOException {

			outstream.write(headerBytes);
			updateProgress(headerBytes.length);

			// The file is opened anew on each write, progress advances per 4096-byte chunk, and
			// the file is closed in finally even if writing fails.
			InputStream in = new FileInputStream(file);
			try {
				byte[] tmp = new byte[4096];
				int l;
				while ((l = in.read(tmp)) != -1) {
					outstream.write(tmp, 0, l);
					updateProgress(l);
				}
				outstream.write(crlf);
				updateProgress(crlf.length);

				outstream.flush();
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					Logger.d(logTag, "Cannot close input stream", e);
				}
			}
		}

	}

}
