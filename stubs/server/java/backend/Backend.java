package backend;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.JsonObject;

/**
 * Stands in for the app's backend (https://api.backend.example, every call of
 * pub/connect/MConnect): a small HTTPS server on 127.0.0.1:443 with the self-signed certificate
 * in stubs/server/backend.p12, keeping its state in memory for the run, seeded from
 * stubs/server/seed.json. The app's JVM reaches it through -Djdk.net.hosts.file=stubs/hosts and
 * trusts it through -Djavax.net.ssl.trustStore=stubs/server/backend.p12.
 * Start it in the same JVM with {@link #start()} or on its own with {@link #main}.
 */
public final class Backend {
    /** Folder holding seed.json and backend.p12; relative to the project folder by default. */
    static final Path DIR = Paths.get(System.getProperty("backend.dir", "stubs/server"));
    static final String PASSWORD = "backend";

    private static Backend running;

    final HttpsServer server;
    final State state;

    private Backend() throws Exception {
        state = new State(DIR);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(DIR.resolve("backend.p12"))) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        // Binds where the hosts file points api.backend.example (127.0.0.1 in stubs/hosts).
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.backend.example"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            t.setUncaughtExceptionHandler((th, e) -> e.printStackTrace());
            return t;
        }));
        Api misc = new Misc(state);
        for (String p : new String[]{"/ad", "/banner", "/base", "/wiki", "/upload", "/img", "/feedback", "/share"}) {
            server.createContext(p, misc);
        }
        Api account = new Accounts(state);
        for (String p : new String[]{"/smsSender", "/login", "/my/account", "/my/Message", "/my/favorite"}) {
            server.createContext(p, account);
        }
        server.createContext("/post", new Posts(state));
        server.createContext("/good", new Goods(state));
        Api address = new Addresses(state);
        server.createContext("/address", address);
        server.createContext("/area", address);
        Api order = new Orders(state);
        for (String p : new String[]{"/order", "/service", "/design", "/webhook"}) {
            server.createContext(p, order);
        }
        Api wallet = new Wallet(state);
        for (String p : new String[]{"/my/wallet", "/withdrawal", "/charge"}) {
            server.createContext(p, wallet);
        }
        Api flower = new Flowers(state);
        for (String p : new String[]{"/flower", "/my/flower", "/qr"}) {
            server.createContext(p, flower);
        }
        server.start();
    }

    /** Starts the server once per JVM and returns it; later calls return the running one. */
    public static synchronized Backend start() {
        if (running == null) {
            try {
                running = new Backend();
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in could not start", e);
            }
            System.out.println("[backend] listening on https://api.backend.example (" + running.server.getAddress() + ")");
        }
        return running;
    }

    /** The last SMS code made for a phone (what the user reads off the text message). */
    public String smsCode(String phone) {
        return state.codes.get(phone);
    }

    /** The rows the server now holds in one table (users, addresses, orders, ...). */
    public List<JsonObject> rows(String table) {
        return state.rows(table);
    }

    public static void main(String[] args) {
        start();
    }
}
