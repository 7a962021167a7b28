// Stand-in for the portal server: the endpoints of the circle: moments, game circles, following circles, a user's home page.
package stubs.portal;

final class CircleRoutes {

    private final PortalStore mStore;

    CircleRoutes(PortalServer server, PortalStore store) {
        mStore = store;
    }
}
