// Stand-in for the portal server: the endpoints of the Mine page: fans and follows, recharge orders (always unpaid), wallet, points, vouchers, gift bags, orders, feedback.
package stubs.portal;

final class MineRoutes {

    private final PortalStore mStore;

    MineRoutes(PortalServer server, PortalStore store) {
        mStore = store;
    }
}
