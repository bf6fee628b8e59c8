package com.template.tsua.customApp.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.sun.net.httpserver.HttpServer;
import com.template.tsua.AppTestBase;
import com.template.tsua.launcher3.R;

import org.junit.After;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The promotion server is played by a local HTTP server on the port cross_promotion_link names. */
public class PromoWallTest extends AppTestBase {
    private HttpServer server;

    private void serve(String path, String xml) {
        server.createContext(path, exchange -> {
            byte[] body = xml.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /** Opens More apps from the main menu and waits for its download to end. */
    private static PromoWall openPromoWall() throws InterruptedException {
        PromoWall wall = open(startApp(), R.id.txtMoreApps, PromoWall.class);
        for (int i = 0; i < 500 && wall.emptyListTextView.getVisibility() == View.GONE
                && wall.promoRecycler.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return wall;
    }

    @Test
    public void listsTheOtherAppsAndTheFeaturedOneAndATapOpensItsLink() throws Exception {
        AdRequest.setFillForTests(true);
        server = HttpServer.create(new InetSocketAddress("localhost", 18765), 0);
        serve("/cross_promotion/apps.xml", "<apps>"
                + "<app title='Puzzle' gameIconLink='' googlePlayLink='market://details?id=com.example.puzzle' template='game'/>"
                + "<app title='Us' gameIconLink='' googlePlayLink='market://details?id=com.template.tsua.launcher3' template='theme'/>"
                + "<app title='Sky' gameIconLink='' googlePlayLink='market://details?id=com.example.sky' template='wallpaper'/>"
                + "</apps>");
        serve("/one_app_promo/one_app.xml", "<promo><oneApp title='Clock' promoGraphic='' "
                + "googlePlayLink='market://details?id=com.example.clock'/></promo>");
        server.start();

        PromoWall wall = openPromoWall();
        RecyclerView list = wall.findViewById(R.id.promo_recycler);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, wall.findViewById(R.id.emptyListText).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Sky", ((TextView) second.findViewById(R.id.latestAppTitle)).getText().toString());
        assertEquals(View.VISIBLE, wall.findViewById(R.id.promo_app).getVisibility());
        assertEquals("Clock", ((TextView) wall.findViewById(R.id.one_app_title)).getText().toString());

        second.performClick();
        Intent store = shadowOf(wall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.sky", store.getDataString());

        // The wall leaves only when the ad it showed for Back is closed.
        wall.onBackPressed();
        assertFalse(wall.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wall.isFinishing());
    }

    @Test
    public void withNoServerTheEmptyListTextShows() throws Exception {
        PromoWall wall = openPromoWall();
        assertEquals(View.VISIBLE, wall.findViewById(R.id.emptyListText).getVisibility());
        assertEquals(View.GONE, wall.findViewById(R.id.promo_recycler).getVisibility());
        assertEquals(View.GONE, wall.findViewById(R.id.promo_app).getVisibility());
    }
}
