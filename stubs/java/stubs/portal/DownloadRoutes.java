// Stand-in for the portal server: the endpoints of game packages (APKs), upgrades and install reports.
package stubs.portal;

final class DownloadRoutes {

    private final PortalStore mStore;

    DownloadRoutes(PortalServer server, PortalStore store) {
        mStore = store;
    }
}
