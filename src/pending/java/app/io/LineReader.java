package app.io;

import com.jakewharton.disklrucache.Util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Reads '\n'-terminated lines from input through an 8192-byte buffer. readLine and close both lock
 * on input, so one reader can be shared between threads.
 */
public final class LineReader implements Closeable {
    public final InputStream input;
    public final Charset charset;

    /**
     * Buffered data is stored in {@code buf}. As long as no exception occurs, 0 <= pos <= end
     * and the data in the range [pos, end) is buffered for reading. At end of input, if there is
     * an unterminated line, we set end == -1, otherwise end == pos. If the underlying
     * {@code InputStream} throws an {@code IOException}, end may remain as either pos or -1.
     */
    public byte[] buf;
    public int pos;
    public int end;

    public LineReader(FileInputStream input, Charset charset) {
        if (charset == null) {
            // Throwing null raises a NullPointerException, so a null charset fails before any
            // field is set.
            throw null;
        }
        // Any charset not equal to Util.a is rejected, so every later charset.name() names that
        // one accepted charset.
        if (!charset.equals(Util.a)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }
        this.input = input;
        this.charset = charset;
        this.buf = new byte[8192];
    }

    /**
     * Reads a {@code '\n'} terminated line.
     *
     * @return String without the line terminator
     * @throws EOFException if the end of the input is reached
     */
    public String readLine() throws IOException {
        synchronized (input) {
            byte[] buf = this.buf;

            if (buf == null) {
                throw new IOException("LineReader is closed");
            }

            // Read more data if we are at the end of the buffered data.
            // Though it's an error to read after an exception, we will let {@code fillBuf()}
            // throw again if that happens; thus we need to handle end == -1 as well as end == pos.
            if (this.pos >= this.end) {
                fillBuf();
            }
            // Try to find LF in the buffered data and return the line if successful.
            for (int i = this.pos; i != this.end; ++i) {
                if (buf[i] == '\n') {
                    // A CR just before the LF is dropped. For "ab\r\n" at pos 0, i is 3 and
                    // lineEnd is 2, giving "ab". When the LF is at pos, buf[i - 1] belongs to
                    // earlier data and is not checked.
                    int lineEnd = (i != this.pos && buf[i - 1] == '\r') ? i - 1 : i;
                    String res = new String(buf, this.pos, lineEnd - this.pos, charset.name());
                    this.pos = i + 1;
                    return res;
                }
            }

            // Let's anticipate up to 80 characters on top of those already read.
            ByteArrayOutputStream out = new ByteArrayOutputStream(this.end - this.pos + 80) {
                @Override
                public String toString() {
                    // Strips a CR even when it ended one fill and the LF began the next.
                    int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e); // Since we control the charset this will never happen.
                    }
                }
            };

            while (true) {
                // Save the unterminated tail now, because fillBuf refills buf from index 0.
                out.write(buf, this.pos, this.end - this.pos);
                // Mark unterminated line in case fillBuf throws EOFException or IOException.
                this.end = -1;
                // If the stream ends before an LF, fillBuf throws EOFException and the bytes
                // gathered in out are lost.
                fillBuf();
                // Try to find LF in the buffered data and return the line if successful.
                for (int i = this.pos; i != this.end; ++i) {
                    if (buf[i] == '\n') {
                        // An LF at pos means this fill adds nothing more to the line.
                        if (i != this.pos) {
                            out.write(buf, this.pos, i - this.pos);
                        }
                        this.pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    /**
     * Closes the reader by closing the underlying InputStream and
     * marking this reader as closed.
     *
     * @throws IOException for errors when closing the underlying InputStream.
     */
    @Override
    public void close() throws IOException {
        synchronized (input) {
            if (buf != null) {
                // buf is cleared before input.close, so a later readLine reports the reader as
                // closed even if close throws.
                buf = null;
                input.close();
            }
        }
    }

    /**
     * Read system calls are expensive; read an 8KiB block at a time
     */
    private void fillBuf() throws IOException {
        // A read with a non-zero length returns at least one byte or -1, so end > 0 after a normal
        // return. On an exception, pos and end keep their old values.
        int result = input.read(buf, 0, buf.length);
        if (result == -1) {
            throw new EOFException();
        }
        this.pos = 0;
        this.end = result;
    }
}
