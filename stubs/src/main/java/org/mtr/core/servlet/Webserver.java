// Stand-in for the host rail mod's web server (org.mtr.core.servlet.Webserver): a Jetty 11 server (the host's relocated
// copy) on a local port that serves every servlet mounted with addServlet, whether mounted before or after it starts.
package org.mtr.core.servlet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.mtr.libraries.org.eclipse.jetty.server.Server;
import org.mtr.libraries.org.eclipse.jetty.server.ServerConnector;
import org.mtr.libraries.org.eclipse.jetty.servlet.ServletContextHandler;
import org.mtr.libraries.org.eclipse.jetty.servlet.ServletHandler;
import org.mtr.libraries.org.eclipse.jetty.servlet.ServletHolder;

public final class Webserver {
	private static final List<Map.Entry<ServletHolder, String>> MOUNTS = new CopyOnWriteArrayList<>();
	private static final List<Webserver> RUNNING = new CopyOnWriteArrayList<>();
	private final Server server = new Server();
	private final ServerConnector connector = new ServerConnector(server);
	private final ServletContextHandler context = new ServletContextHandler();

	/** Listens on the loopback address, or on the address given by the setting mtr.webserver.host; port 0 takes any free port. */
	public Webserver(int port) {
		connector.setHost(System.getProperty("mtr.webserver.host", "127.0.0.1"));
		connector.setPort(port);
		server.addConnector(connector);
		context.setContextPath("/");
		server.setHandler(context);
	}

	/** Mounts a servlet under a path spec such as "/rte/*" on every server, running or yet to start. */
	public static void addServlet(ServletHolder holder, String path) {
		MOUNTS.add(Map.entry(holder, path));
		RUNNING.forEach(webserver -> webserver.mount(holder, path));
	}

	public void start() {
		new ArrayList<>(MOUNTS).forEach(mount -> mount(mount.getKey(), mount.getValue()));
		try {
			server.start();
		} catch (Exception e) {
			throw new IllegalStateException("web server failed to start on port " + connector.getPort(), e);
		}
		RUNNING.add(this);
	}

	public void stop() {
		RUNNING.remove(this);
		try {
			server.stop();
		} catch (Exception ignored) {
		}
	}

	/** A holder serves one server at a time; a second running server gets its own holder of the same servlet class. */
	private void mount(ServletHolder holder, String path) {
		final ServletHandler owner = holder.getServletHandler();
		if (owner == null || !owner.isRunning()) {
			context.addServlet(holder, path);
			return;
		}
		final ServletHolder copy = new ServletHolder(holder.getHeldClass());
		copy.setAsyncSupported(holder.isAsyncSupported());
		context.addServlet(copy, path);
	}

	/** The bound port, which differs from the asked one when that was 0. */
	public int getPort() {
		return connector.getLocalPort();
	}
}
