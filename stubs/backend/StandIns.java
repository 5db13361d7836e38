/*
 * Stand-in start-up: runs the content backend's stand-in (BackendServer) and the social wall
 * server's stand-in (tibbrserver.TibbrServer) on loopback, and points the backend's launch
 * configuration at the wall server, as the real configuration names the real wall. A backend login's
 * token opens a wall session too (the app looks up its wall user by that token).
 */
package backend;

import java.io.IOException;

import tibbrserver.TibbrServer;

public class StandIns {
	public final BackendServer backend;
	public final TibbrServer wall;

	private StandIns(BackendServer backend, TibbrServer wall) {
		this.backend = backend;
		this.wall = wall;
		backend.store().config.put("default_host_name", "127.0.0.1:" + wall.port());
		backend.store().wallSession = (user, token) -> wall.acceptToken(Store.str(user, "email"), Store.str(user, "firstname"),
				Store.str(user, "lastname"), token);
	}

	/** Starts both on loopback ports (0 = any free one). */
	public static StandIns start(int backendPort, int wallPort) throws IOException {
		return new StandIns(BackendServer.start(backendPort), TibbrServer.start(wallPort));
	}

	public void stop() {
		backend.stop();
		wall.stop();
	}

	public static void main(String[] args) throws IOException {
		StandIns s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123,
				args.length > 1 ? Integer.parseInt(args[1]) : 8092);
		System.out.println("backend " + s.backend.baseUrl() + "  (run the app with -Dsports.backend="
				+ s.backend.baseUrl() + ")");
		System.out.println("wall    http://127.0.0.1:" + s.wall.port());
	}
}
