// Stand-in for the framework's icon service: icons come from the look and feel, nothing to preload.
package ln.base_data;

public final class IconService {

    private static final IconService INSTANCE = new IconService();

    private IconService() {}

    public static IconService get() {
        return INSTANCE;
    }

    public void preloadIcons() {
    }
}
