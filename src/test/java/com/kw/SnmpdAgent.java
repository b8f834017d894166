package com.kw;

import java.io.File;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/*
 * 
 * Debian's snmpd for the tests, on 127.0.0.1 with UDP and TCP on one free port, configured under
 * target/snmpd-PORT/: read community "public", write community "private", noauth v3 user "public"
 * (read only) and "private" (read-write), sysContact/sysLocation settable and the override OIDs of TIGER-TEST-MIB
 * (tigerName "tiger", tigerLevel 5, tigerTable rows 1 "first" state 1 and 2 "second" state 2) and of
 * TIGER-MODE-MIB (tigerModeTable row day(1) "lamp").
 * 
 */

public class SnmpdAgent implements AutoCloseable {
	
	public final int port;
	public final File dir;
	private final Process process;
	private final Thread killer;
	
	public SnmpdAgent() throws IOException, InterruptedException {
		port = freePort();
		dir = new File("target/snmpd-" + port).getAbsoluteFile();
		File persist = new File(dir, "persist");
		persist.mkdirs();
		for (File f : persist.listFiles())
			f.delete();
		String tiger = "override -rw .1.3.6.1.4.1.99999.1.";
		File conf = new File(dir, "snmpd.conf");
		Files.writeString(conf.toPath(), String.join("\n",
				"rocommunity public 127.0.0.1",
				"rwcommunity private 127.0.0.1",
				"createUser public",
				"rouser public noauth",
				"createUser private",
				"rwuser private noauth",
				tiger + "1.0 octet_str \"tiger\"",
				tiger + "2.0 integer 5",
				tiger + "3.1.1.1 integer 1",
				tiger + "3.1.1.2 integer 2",
				tiger + "3.1.2.1 octet_str \"first\"",
				tiger + "3.1.2.2 octet_str \"second\"",
				tiger + "3.1.3.1 integer 1",
				tiger + "3.1.3.2 integer 2",
				"override -rw .1.3.6.1.4.1.99998.1.1.1.1 integer 1",
				"override -rw .1.3.6.1.4.1.99998.1.1.2.1 octet_str \"lamp\"", ""));
		String endpoint = "udp:127.0.0.1:" + port + ",tcp:127.0.0.1:" + port;
		process = new ProcessBuilder("/usr/sbin/snmpd", "-f", "-C", "-c", conf.getPath(),
				"--persistentDir=" + persist.getPath(), "-M", "/nonexistent", "-m", "", "-I", "-smux", "-Lo", endpoint)
				.redirectErrorStream(true).redirectOutput(new File(dir, "snmpd.log")).start();
		killer = new Thread(process::destroyForcibly);
		Runtime.getRuntime().addShutdownHook(killer);
		// snmpd opens UDP and TCP together, so an accepted TCP connection means it is ready
		for (int i = 0; i < 100; ++i) {
			try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
				return;
			} catch (IOException e) {
				if (!process.isAlive())
					break;
				Thread.sleep(100);
			}
		}
		close();
		throw new IOException("snmpd did not start, see " + new File(dir, "snmpd.log"));
	}
	
	/** The agent argument as MibTiger2 builds it, e.g. "udp:127.0.0.1/PORT". */
	public String address(String transport) {
		return transport + ":127.0.0.1/" + port;
	}
	
	@Override
	public void close() {
		process.destroy();
		try {
			if (!process.waitFor(5, java.util.concurrent.TimeUnit.SECONDS))
				process.destroyForcibly();
			Runtime.getRuntime().removeShutdownHook(killer);
		} catch (InterruptedException | IllegalStateException e) {
			process.destroyForcibly();
		}
	}
	
	/** A loopback port free for both UDP and TCP. */
	public static int freePort() throws IOException {
		for (int i = 0; ; ++i) {
			try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
					DatagramSocket ds = new DatagramSocket(ss.getLocalPort(), InetAddress.getLoopbackAddress())) {
				return ss.getLocalPort();
			} catch (IOException e) {
				if (i == 20)
					throw e;
			}
		}
	}

}
