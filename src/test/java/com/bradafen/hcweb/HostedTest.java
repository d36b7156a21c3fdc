package com.bradafen.hcweb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradafen.hcweb.helper.SessionManager;
import com.bradafen.hcweb.host.Host;
import com.bradafen.hcweb.host.StandInServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Collections;

/**
 * Runs each test on the host the start uses: the manifest's providers installed and the
 * stand-in server, which gives this machine's address the country DE, as the app's http proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostedTest {

    protected StandInServer server;
    protected SessionManager session;

    @Before
    public void startHost() throws Exception {
        server = new StandInServer(Collections.singletonMap("127.0.0.1", "DE"));
        server.useAsProxy();
        Host.installProviders();
        session = new SessionManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /** Sends the app's requests to a server that answers every one with the given body. */
    protected static HttpServer answerAllWith(String body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The header length counts chars, so bodies must be ASCII for it to match the bytes
            // written.
            exchange.sendResponseHeaders(200, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /** Opens the screen that the given one started last, as Android would. */
    protected static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the screen started last is not the expected one.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The item at the given place of a list, laying the screen out first as a device would. */
    protected static View item(Activity activity, RecyclerView list, int position) {
        View root = activity.getWindow().getDecorView();
        // The 1080 x 4000 layout makes the tapped rows get view holders.
        // findViewHolderForAdapterPosition gives null for rows that are not laid out.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
