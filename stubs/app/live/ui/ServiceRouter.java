package app.live.ui;

import java.util.HashMap;
import java.util.Map;

/** Router library stand-in: the table of page routes (path -> activity and the fragment it hosts). */
public final class ServiceRouter {
    private static final ServiceRouter INSTANCE = new ServiceRouter();
    private final RouteTable routeTable = new RouteTable();

    /** Page routes by path. */
    public static final class RouteTable {
        private final Map<String, RouteTarget<?>> routes = new HashMap<>();

        public synchronized void register(String path, RouteTarget<?> target) {
            routes.put(path, target);
        }

        public synchronized RouteTarget<?> get(String path) {
            return routes.get(path);
        }
    }

    public static ServiceRouter getInstance() {
        return INSTANCE;
    }

    public RouteTable getRouteTable() {
        return routeTable;
    }
}
