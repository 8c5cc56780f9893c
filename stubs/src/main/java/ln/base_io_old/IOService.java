// Stand-in for the framework's IO service: copies streams.
package ln.base_io_old;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.LongConsumer;

public final class IOService {

    private static final IOService INSTANCE = new IOService();

    public static IOService get() {
        return INSTANCE;
    }

    public long copyStreams(InputStream in, OutputStream out, boolean closeIn, boolean closeOut, LongConsumer progress)
            throws IOException {
        try {
            final long copied = in.transferTo(out);
            if (progress != null) {
                progress.accept(copied);
            }
            return copied;
        } finally {
            if (closeIn) {
                in.close();
            }
            if (closeOut) {
                out.close();
            }
        }
    }
}
