// Stand-in for the network diagnosis library (com.netease.LDNetDiagnoService, not served): a small
// working replacement that resolves the host and tries a TCP connection to it.
package com.netease.LDNetDiagnoService;

import android.content.Context;
import android.os.Handler;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/**
 * Diagnoses one host on a background thread: name lookup, then a TCP connection to the first
 * address. The host may be a name, "name:port" or a URL (default port 80, 443 for https). Each
 * step's text reaches the listener on the main thread, then the full report.
 */
public class LDNetDiagnoService {
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private final Context context;
    private final String host;
    private final LDNetDiagnoListener listener;
    private boolean useJNICTrace;

    public LDNetDiagnoService(Context context, String host, LDNetDiagnoListener listener) {
        this.context = context;
        this.host = host;
        this.listener = listener;
    }

    /**
     * Asks for the native traceroute, which this replacement does not have; the report says so.
     */
    public void setIfUseJNICTrace(boolean use) {
        useJNICTrace = use;
    }

    public void execute() {
        final Handler main = new Handler(context.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder report = new StringBuilder();
                step(main, report, "Diagnosing: " + host);
                String name = host.trim();
                int port = 80;
                try {
                    URI uri = URI.create(name.contains("://") ? name : "tcp://" + name);
                    name = uri.getHost() != null ? uri.getHost() : name;
                    port = uri.getPort() != -1 ? uri.getPort() : "https".equals(uri.getScheme()) ? 443 : 80;
                } catch (IllegalArgumentException e) {
                    step(main, report, "Unreadable host, taken as a name: " + e.getMessage());
                }
                try {
                    InetAddress[] addresses = InetAddress.getAllByName(name);
                    StringBuilder list = new StringBuilder();
                    for (InetAddress a : addresses) {
                        list.append(list.length() > 0 ? ", " : "").append(a.getHostAddress());
                    }
                    step(main, report, "DNS " + name + ": " + list);
                    long start = System.currentTimeMillis();
                    Socket socket = new Socket();
                    try {
                        socket.connect(new InetSocketAddress(addresses[0], port), CONNECT_TIMEOUT_MS);
                        step(main, report, "TCP " + addresses[0].getHostAddress() + ":" + port
                                + " connected in " + (System.currentTimeMillis() - start) + " ms");
                    } catch (Exception e) {
                        step(main, report, "TCP " + addresses[0].getHostAddress() + ":" + port + " failed: " + e);
                    } finally {
                        socket.close();
                    }
                } catch (Exception e) {
                    step(main, report, "DNS " + name + " failed: " + e);
                }
                if (useJNICTrace) {
                    step(main, report, "Traceroute: not run (no native tracer)");
                }
                final String result = report.toString();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.OnNetDiagnoFinished(result);
                    }
                });
            }
        }, "LDNetDiagnoService").start();
    }

    private void step(Handler main, StringBuilder report, final String line) {
        report.append(line).append('\n');
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.OnNetDiagnoUpdated(line);
            }
        });
    }
}
