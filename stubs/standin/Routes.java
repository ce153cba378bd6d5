// Part of the server stand-in: the one place where each part's routes class registers the paths
// that its code calls.
package standin;

final class Routes {
    private Routes() {
    }

    static void registerAll(StandInServer server) {
        AdxRoutes.register(server);
        GameSdkRoutes.register(server);
        AppRoutes.register(server);
    }
}
