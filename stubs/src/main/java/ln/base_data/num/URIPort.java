// Stand-in for the framework's URI port value: a TCP port number 0..65535.
package ln.base_data.num;

import ln.base_data.Data;

public record URIPort(int port) implements Data<URIPort> {

    public static URIPort valueOf(int port) {
        return new URIPort(port);
    }

    @Override
    public String stringValue() {
        return Integer.toString(port);
    }

    @Override
    public String toString() {
        return stringValue();
    }
}
