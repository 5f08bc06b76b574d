// Stands in for the app's backend servers (stubs/server): the web pages the app opens (H5 server) with their calls to the app's native bridge, and the pictures of the image server.
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class WebPages {
    /** Shows what the app hands back to a page: window.nativeCallback(actionId, code, data). */
    private static final String CALLBACK = "<p id='result'></p><script>window.nativeCallback=function(id,code,data){"
            + "document.getElementById('result').textContent=id+(code==0?'：':' 失败：')+data;};</script>";

    private final Store store;
    private String images;

    WebPages(Store store) {
        this.store = store;
    }

    void routes(BackendServer server) {
        images = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort() + "/image/";
        server.pageRoute("/h5", r -> page(r.str("page") != null ? r.str("page") : r.str("path")));
        server.pageRoute("/image/", r -> picture(r.str("path")));
    }

    /**
     * The page of h5Pages named by ?page= (or by its path under /h5): its text, its links and a button for each bridge call
     * (android.method(JSON of its params)).
     */
    @SuppressWarnings("unchecked")
    private BackendServer.Raw page(String name) {
        for (Map<String, Object> p : store.list("h5Pages")) {
            if (!String.valueOf(p.get("page")).equals(name)) {
                continue;
            }
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset='utf-8'><title>")
                    .append(p.get("title")).append("</title></head><body><h3>").append(p.get("title"))
                    .append("</h3><p>").append(p.get("text")).append("</p>");
            for (Map<String, Object> link : (List<Map<String, Object>>) p.getOrDefault("links", List.of())) {
                html.append("<p><a href='").append(link.get("href")).append("'>").append(link.get("label")).append("</a></p>");
            }
            for (Map<String, Object> call : (List<Map<String, Object>>) p.getOrDefault("calls", List.of())) {
                html.append("<p><button onclick='android.").append(call.get("method")).append("(JSON.stringify(")
                        .append(Json.write(call.get("params"))).append("))'>").append(call.get("label")).append("</button></p>");
            }
            html.append(CALLBACK).append("</body></html>");
            return new BackendServer.Raw("text/html;charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    /**
     * A png picture that the records name (prizes, licences, reports ...) by its path under /image/, that path with a
     * leading /, or its full address: a plain square in a colour of its own.
     */
    private BackendServer.Raw picture(String path) {
        if (!path.endsWith(".png") || !store.anyText(named -> named.equals(path) || named.equals("/" + path) || named.equals(images + path))) {
            return null;
        }
        return square(path, 96, 0.5f, 0.95f);
    }

    /** A png of size x size pixels in one colour of its own for key, at the given saturation and brightness. */
    static BackendServer.Raw square(String key, int size, float saturation, float brightness) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((key.hashCode() & 0xff) / 255f, saturation, brightness));
        g.fillRect(0, 0, size, size);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new BackendServer.Raw("image/png", out.toByteArray());
    }
}
