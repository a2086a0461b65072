package com.tencent.assistant.wifihotspot;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.qq.taf.jce.JceInputStream;
import com.tencent.assistant.localres.MediaLoader;
import com.tencent.assistant.wifihotspot.wifisocket.jce.UserInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The Wi-Fi transfer between phones. This phone's side is real: the networks around come from
 * Android's WifiManager scan. The other phone is a device, not part of this program, so the
 * transfer network is given its plainest working form, a socket on loopback: opening this
 * phone's network starts the transfer server on 127.0.0.1, and joining a peer's network (or
 * sending to it) connects to the server open there. Each connection carries the sender's
 * UserInfo (jce, length first), the file's name, type and size, then its bytes; a received file
 * goes to MediaLoader's receive folder.
 */
public class WifiTransferEngine {
	/**
	 * Static, so every engine in the process sends to and probes the one server that is open; -1
	 * while none is. Any engine's release resets it.
	 */
	private static volatile int serverPort = -1;
	private final Context context;
	private final WifiManager wifiManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ScanResultReceiver scanReceiver = new ScanResultReceiver(this);
	private final ArrayList<UserInfo> users = new ArrayList<UserInfo>();
	private final AtomicInteger transfers = new AtomicInteger();
	private WifiHotspotListener listener;
	private ServerSocket server;
	private boolean released;

	public WifiTransferEngine(Context context) {
		this.context = context;
		this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		context.registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
	}

	/** Wi-Fi is there and switched on. */
	public boolean isAvailable() {
		return wifiManager != null && wifiManager.isWifiEnabled();
	}

	/** Sets the listener and, with Wi-Fi on, starts looking for networks. */
	public void setListener(WifiHotspotListener listener) {
		this.listener = listener;
		startScan();
	}

	public void startScan() {
		if (isAvailable()) {
			wifiManager.startScan();
			// Hands on the results already cached at once; the finished scan arrives later through
			// scanReceiver.
			deliverScanResults();
		}
	}

	final void deliverScanResults() {
		List<ScanResult> results;
		try {
			results = wifiManager.getScanResults();
		} catch (SecurityException e) {
			results = null;
		}
		// A copy of the results, never null.
		final ArrayList list = results == null ? new ArrayList() : new ArrayList(results);
		post(new Runnable() {
			public void run() {
				listener.onScanResults(list);
			}
		});
	}

	/** Opens this phone's transfer network: the server that receives the files sent to it. */
	public void createAp() {
		try {
			if (server == null) {
				// Port 0 takes any free port. Bound to loopback only, with a backlog of 10 waiting
				// connections.
				server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
				serverPort = server.getLocalPort();
				Thread t = new Thread(new Runnable() {
					public void run() {
						accept();
					}
				}, "wifitransfer-server");
				// A daemon thread, so the blocked accept does not keep the process alive.
				t.setDaemon(true);
				t.start();
			}
			// The network name is the device model. Each call reports ready again, even when the
			// server was already open.
			final String ssid = getUserName();
			post(new Runnable() {
				public void run() {
					listener.onNetworkReady(ssid);
				}
			});
		} catch (IOException e) {
			post(new Runnable() {
				public void run() {
					// No network name is known here, so the failure is reported with null.
					listener.onNetworkFailed(null);
				}
			});
		}
	}

	/** Joins a peer's network: ready when its transfer server answers, failed otherwise. */
	public void connect(final String ssid) {
		new Thread(new Runnable() {
			public void run() {
				boolean ok = false;
				// With no server open in this process, the join fails without trying.
				if (serverPort > 0) {
					try {
						// The probe connects and closes at once. The server's receive then fails
						// at its first read with key still null, so no receive callback is made.
						new Socket(InetAddress.getLoopbackAddress(), serverPort).close();
						ok = true;
					} catch (IOException e) {
						ok = false;
					}
				}
				final boolean ready = ok;
				post(new Runnable() {
					public void run() {
						if (ready) {
							listener.onNetworkReady(ssid);
						} else {
							listener.onNetworkFailed(ssid);
						}
					}
				});
			}
		}).start();
	}

	/** Sends a file to the peer; answers the file's transfer key (its path), null when there is no peer. */
	public String sendFile(final String path, final String name, final byte type) {
		if (serverPort <= 0 || path == null) {
			return null;
		}
		// Counted before the thread starts, so isTransferring is true as soon as sendFile returns.
		transfers.incrementAndGet();
		new Thread(new Runnable() {
			public void run() {
				boolean ok = send(path, name, type);
				transfers.decrementAndGet();
				final boolean sent = ok;
				post(new Runnable() {
					public void run() {
						listener.onSendDone(path, sent);
					}
				});
			}
		}).start();
		return path;
	}

	private boolean send(String path, String name, byte type) {
		File file = new File(path);
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), serverPort);
				InputStream in = new FileInputStream(file)) {
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			byte[] user = new UserInfo(getUserName(), s.getLocalAddress().getHostAddress()).toByteArray();
			// Wire order, read back in the same order by receive: int length, jce UserInfo, UTF
			// name, type byte, long size, then exactly size bytes.
			out.writeInt(user.length);
			out.write(user);
			// writeUTF adds a 2-byte length and fails with UTFDataFormatException for names over
			// 65535 encoded bytes.
			out.writeUTF(name);
			out.writeByte(type);
			out.writeLong(file.length());
			// A null key means the sender gets no progress events.
			copy(in, out, file.length(), null);
			out.flush();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private void accept() {
		// accept blocks. release closes the server, which makes accept throw and ends this loop.
		while (!released) {
			try {
				final Socket s = server.accept();
				new Thread(new Runnable() {
					public void run() {
						receive(s);
					}
				}).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void receive(Socket s) {
		String key = null;
		File target = null;
		transfers.incrementAndGet();
		try (Socket socket = s) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] userBytes = new byte[in.readInt()];
			in.readFully(userBytes);
			UserInfo user = new UserInfo();
			user.readFrom(new JceInputStream(userBytes));
			// The sender is listed as soon as its UserInfo is read, even when the file then fails.
			addUser(user);
			// Only the last part of the sent name is kept, so "a/b.txt" is stored as "b.txt" in
			// the receive folder.
			final String name = new File(in.readUTF()).getName();
			// The type is passed as decimal text: byte 3 gives "3", byte -1 gives "-1".
			final String type = String.valueOf(in.readByte());
			final long size = in.readLong();
			target = uniqueFile(name);
			key = target.getAbsolutePath();
			final String k = key;
			final String ip = socket.getInetAddress().getHostAddress();
			post(new Runnable() {
				public void run() {
					listener.onReceiveStart(ip, name, type, k, size);
				}
			});
			try (OutputStream out = new FileOutputStream(target)) {
				copy(in, out, size, key);
			}
			done(key, target, true);
		} catch (IOException e) {
			// A null key means the connection broke before a target was chosen; no onReceiveDone
			// is sent then.
			if (key != null) {
				done(key, target, false);
			}
		} finally {
			// Runs on every path, so a failed receive leaves the count as it was.
			transfers.decrementAndGet();
		}
	}

	private void done(final String key, final File file, final boolean ok) {
		post(new Runnable() {
			public void run() {
				listener.onReceiveDone(key, file.getAbsolutePath(), ok);
			}
		});
	}

	private void copy(InputStream in, OutputStream out, final long size, final String key) throws IOException {
		byte[] buf = new byte[8192];
		long done = 0;
		while (done < size) {
			// Reads no more than remains; the int cast is safe because the value is at most 8192.
			int n = in.read(buf, 0, (int) Math.min(buf.length, size - done));
			// End of stream before size bytes counts as a failure, so a short file or a dropped
			// connection never reports ok.
			if (n < 0) {
				throw new IOException("transfer broken off");
			}
			out.write(buf, 0, n);
			done += n;
			// One progress event per chunk: 20000 bytes give events at 8192, 16384 and 20000.
			if (key != null) {
				final long d = done;
				post(new Runnable() {
					public void run() {
						listener.onReceiveProgress(key, d, size);
					}
				});
			}
		}
	}

	private static File uniqueFile(String name) {
		File dir = MediaLoader.getReceiveDir();
		File f = new File(dir, name);
		// Never overwrites: "a.jpg", then "(1)a.jpg", "(2)a.jpg" and so on.
		for (int i = 1; f.exists(); i++) {
			f = new File(dir, "(" + i + ")" + name);
		}
		return f;
	}

	private void addUser(UserInfo user) {
		final ArrayList list;
		synchronized (users) {
			for (UserInfo u : users) {
				// Users are told apart by name only, so a second phone with the same model is not
				// listed.
				if (u.userName.equals(user.userName)) {
					return;
				}
			}
			users.add(user);
			// The listener gets a snapshot taken under the lock, not the live list.
			list = new ArrayList(users);
		}
		post(new Runnable() {
			public void run() {
				listener.onUsersChanged(list);
			}
		});
	}

	private static String getUserName() {
		return Build.MODEL;
	}

	/** A file is going out or coming in. */
	public boolean isTransferring() {
		return transfers.get() > 0;
	}

	private void post(final Runnable r) {
		handler.post(new Runnable() {
			public void run() {
				// Checked on the main thread when the task runs, so events queued before release
				// are dropped, as are events while no listener is set.
				if (!released && listener != null) {
					r.run();
				}
			}
		});
	}

	/** Stops looking for networks and closes this phone's network. */
	public void release() {
		// Set first, so callbacks still queued are dropped and the accept loop stops.
		released = true;
		try {
			context.unregisterReceiver(scanReceiver);
		} catch (IllegalArgumentException e) {
			// not registered
		}
		if (server != null) {
			try {
				server.close();
			} catch (IOException e) {
				// already closed
			}
			server = null;
			// Reset so later sends fail at once instead of connecting to a closed port.
			serverPort = -1;
		}
	}
}
