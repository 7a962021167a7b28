// Stand-in for the portal server: the endpoints of welfare: gift packs and their codes, check-in, points store, tasks and points.
package stubs.portal;

final class WelfareRoutes {

    private final PortalStore mStore;

    WelfareRoutes(PortalServer server, PortalStore store) {
        mStore = store;
    }
}
