/*
 * Stand-in for the ads controller server (vAppAdsController), an outside ad
 * service that is not available here. A small HTTP server on loopback:
 *
 *   java -cp target/classes adscontroller.AdsController PORT on|off
 *
 * RequestCode "get" answers the header VservAppAdsEnabled, "true" or "false".
 * RequestCode "ad" answers a placeholder PNG in the body and its click-through
 * URL in the header VservAdUrl.
 */
package adscontroller;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

public final class AdsController {

	public static HttpServer start(int port, final boolean adsEnabled) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String requestCode = exchange.getRequestHeaders().getFirst("RequestCode");
			byte[] body = new byte[0];
			if ("get".equals(requestCode)) {
				exchange.getResponseHeaders().set("VservAppAdsEnabled", String.valueOf(adsEnabled));
			} else if ("ad".equals(requestCode)) {
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB), "png", png);
				body = png.toByteArray();
				exchange.getResponseHeaders().set("VservAdUrl", "http://ads.example/click?app=" + exchange.getRequestHeaders().getFirst("smAppId"));
			}
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), "on".equals(args[1]));
		System.out.println("Ads controller stand-in on http://127.0.0.1:" + args[0] + "/, ads " + args[1]);
	}
}
