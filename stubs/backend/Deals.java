/*
 * Part of the back-end stand-in (see Server): the deals API (FPApiStores and the holiday card /
 * stamp client of zalrolix/retrofit), reached as POST /api/ with _method, answering JSON with
 * result/message. Products, offers, designs and price tables come from the catalogue's "deals".
 */
package backend;

import static backend.Server.fail;
import static backend.Server.find;
import static backend.Server.list;
import static backend.Server.m;
import static backend.Server.map;
import static backend.Server.num;
import static backend.Server.str;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

class Deals {
    private final Server s;
    private final Map<String, Object> deals;

    private Deals(Server s) {
        this.s = s;
        this.deals = map(s.cat.get("deals"));
    }

    static void register(Server s) {
        new Deals(s).routes();
    }

    private void on(String method, Server.Handler h) {
        s.routes.put("api " + method, h);
    }

    private void routes() {
        on("site.get_products", r -> ok("products", deals.get("products"), "templates", deals.get("templates"), "preload", true));
        on("site.get_mydeals_drawer", r -> ok("mydeals", m("list", deals.get("offers"), "title", "My Deals"),
                "mydeals_bc_v2", m("list", deals.get("offers"))));
        on("app.launch", r -> {
            // multiple_data names the sections the app asks for; the deals part serves "preferences"
            Map<String, Object> asked = map(Server.GSON.fromJson(r.p("multiple_data", "{}"), Object.class));
            Map<String, Object> out = ok();
            if (asked.containsKey("preferences")) {
                out.put("preferences", m("templates", deals.get("templates"), "dynamic_pcu", deals.get("dynamic_pcu"), "priceTable", deals.get("price_table"), "upload_local_url", "{base}/api/prints.upload.local",
                        "upload_remote_url", "{base}/api/prints.upload.remote"));
            }
            return out;
        });
        on("padesign.get_price_table", r -> {
            Map<String, Object> table = map(map(deals.get("price_tables")).get(product(r)));
            Map<String, Object> out = ok();
            out.putAll(table);
            return out;
        });
        on("padesign.get_templates_v2", r -> ok("designs", map(deals.get("designs")).get(product(r)), "holiday_id",
                deals.get("holiday_id"), "ra_design", map(deals.get("designs")).get("return_address")));
        on("prints.upload.local", this::uploadLocal);
        on("upload.local", this::uploadLocal);
        on("prints.upload.remote", this::uploadRemote);
        on("upload.remote", this::uploadRemote);
        on("cart.create", r -> {
            String id = UUID.randomUUID().toString();
            s.dealCarts.put(id, session(r));
            return ok("cart_id", id, "cart_cookie", UUID.randomUUID().toString().replace("-", ""));
        });
        on("checkout.preview", this::preview);
        on("image.make_text", r -> {
            String text = r.p("text", "").trim();
            // the print fonts hold Latin-1 and Latin Extended-A; other characters are refused
            String unprintable = text.codePoints().filter(c -> c > 0x17F).collect(StringBuilder::new,
                    StringBuilder::appendCodePoint, StringBuilder::append).toString();
            if (!unprintable.isEmpty()) {
                return fail("These characters can't be printed: " + unprintable);
            }
            byte[] png = Server.textImage(text.isEmpty() ? " " : text, (int) Math.max(8, num(r.p("size", "24"))), r.p("color", "#000000"));
            int[] size = Server.size(png);
            return ok("png", text.isEmpty() ? "" : Server.base64(png), "width", size[0], "height", size[1]);
        });
        for (String tracking : new String[]{"site.track_events", "customer.update_pcu_choice", "customer.update_pca_choice_event",
                "sapi.update_sincerely_pca_choice", "customer.update_gift_pcu_choice", "prints.mydeals_tracking",
                "site.deeplink_tracking", "customer.holidaycard_view_tracking"}) {
            on(tracking, r -> {
                s.events.add(m("method", tracking, "fields", new java.util.LinkedHashMap<>(r.form)));
                return ok();
            });
        }
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> out = m(kv);
        out.put("result", true);
        return out;
    }

    private static String product(Server.Req r) {
        return "stamp".equals(r.p("product")) ? "stamp" : "holiday_card";
    }

    /** Who is asking: the session key of a signed-in user, else the device. */
    private String session(Server.Req r) {
        String key = r.p("_sessionKey");
        Map<String, Object> a = key == null ? null : s.byField("session_key", key);
        return a != null ? str(a.get("id")) : "device:" + r.p("_device", "unknown");
    }

    private Object uploaded(byte[] data, String name, Server.Req r) {
        if (data == null || data.length == 0) {
            return fail("The photo could not be read.");
        }
        String id = s.store(data, name);
        int[] size = Server.size(data);
        String url = "{base}/uploads/" + id;
        return ok("guid", id.substring(0, id.indexOf('.')), "datetime", Server.date(System.currentTimeMillis()), "backup_url", url,
                "CartID", r.p("CartID", r.p("cart_id", "")), "fileName", id, "thumbName", id, "photoWidth", size[0], "photoHeight", size[1]);
    }

    private Object uploadLocal(Server.Req r) {
        return uploaded(r.files.get("Filedata"), r.fileNames.getOrDefault("Filedata", r.p("fileName")), r);
    }

    /** Copies a photo the stand-in already serves (an upload or a placeholder) by its URL. */
    private Object uploadRemote(Server.Req r) throws Exception {
        for (String field : new String[]{"imageUrl", "imageFallbackUrl"}) {
            String url = r.p(field);
            java.util.regex.Matcher own = java.util.regex.Pattern.compile("^https?://(127\\.0\\.0\\.1|localhost)(:\\d+)?(/[^?]*)").matcher(url == null ? "" : url);
            byte[] data = own.find() ? s.file(own.group(3)) : null;
            if (data != null) {
                return uploaded(data, own.group(3).substring(own.group(3).lastIndexOf('/') + 1), r);
            }
        }
        return fail("The photo could not be fetched.");
    }

    /** Prices a holiday card or stamp order from the price table and the chosen shipping. */
    private Object preview(Server.Req r) {
        String product = product(r);
        Map<String, Object> address = map(Server.GSON.fromJson(r.p("shippingAddress", "{}"), Object.class));
        if (address.values().stream().noneMatch(v -> v != null && !String.valueOf(v).isEmpty())) {
            return fail("Please enter a shipping address.", "error", 10);
        }
        List<Object> items = list(Server.GSON.fromJson(r.p("items", "[]"), Object.class));
        if (items.isEmpty()) {
            return fail("Your cart is empty.", "error", 11);
        }
        List<Object> outItems = new ArrayList<>();
        double subtotal = 0;
        for (Object o : items) {
            Map<String, Object> it = map(o);
            long count = Math.max(1, num(it.get("count")));
            double unit = unitPrice(deals, product, str(it.get("design_id")), str(it.get("die_cut_id")), count);
            double amount = Math.round(unit * count * 100) / 100.0;
            subtotal += amount;
            outItems.add(m("design_id", str(it.get("design_id")), "count", count, "product_name", it.get("product_name"),
                    "item_id", it.get("item_id") != null ? str(it.get("item_id")) : s.next(), "die_cut_id", str(it.get("die_cut_id")),
                    "category_id", str(it.get("category_id")), "is_discount", false, "amount", amount));
        }
        List<Object> methods = list(deals.get("shipping_methods"));
        Map<String, Object> method = find(methods, "shipping_service_level", r.p("shipping_service_level"));
        if (method == null) {
            method = map(methods.get(0));
        }
        double shipping = Double.parseDouble(str(method.get("amount")));
        double taxRate = num(map(s.cat.get("pricing")).get("tax_percent")) / 100.0;
        double tax = Math.round(subtotal * taxRate * 100) / 100.0;
        double total = Math.round((subtotal + shipping + tax) * 100) / 100.0;
        return ok("ts", System.currentTimeMillis() / 1000, "items", outItems, "shippingMethods", methods,
                "prices", m("total", total, "shipping_amt", shipping, "shipping_discount", 0, "sales_tax_rate", taxRate, "sales_tax", tax,
                        "subtotal", subtotal, "subtotalorg", subtotal, "tax_api", 0, "discount", 0, "tax_exempt", 0,
                        "is_limits_exceeded", 0, "extra_shipping", 0, "total_without_tax", total - tax, "promo_info", new ArrayList<>()));
    }

    /** Unit price: the quantity tier's sale price for the design (a holiday card's, its design's product's, as the app reads them) plus its die cut. */
    static double unitPrice(Map<String, Object> deals, String type, String design, String dieCut, long count) {
        Map<String, Object> table = map(map(deals.get("price_tables")).get(type));
        Map<String, Object> points = map(table.get("points"));
        Map<String, Object> of = find(map(deals.get("designs")).get(type), "id", design);
        String key = of != null && points.containsKey(str(of.get("product_name"))) ? str(of.get("product_name")) : design;
        Object tiers = points.containsKey(key) ? points.get(key) : points.values().stream().findFirst().orElse(null);
        double unit = 0;
        long best = -1;
        for (Object t : list(tiers)) {
            long min = num(map(t).get("min_qty"));
            if (min <= count && min > best) {
                best = min;
                unit = Double.parseDouble(str(map(t).get("sale_price")));
            }
        }
        Map<String, Object> cut = find(table.get("die_cuts"), "id", dieCut);
        return unit + (cut == null ? 0 : Double.parseDouble(str(cut.get("price"))));
    }

    /**
     * /banner/SKU.png: an offer's banner, the product's name and its price for one (the first
     * quantity tier, as the app charges it) in white on the colour of the product's picture.
     */
    static byte[] banner(Server s, String path) throws Exception {
        String sku = path.replaceAll("^/banner/|\\.png$", "");
        Map<String, Object> product = map(map(map(s.cat.get("deals")).get("products")).get(sku));
        Map<String, Object> tier = tier(map(map(s.cat.get("deals")).get("price_table")).get(sku), 1);
        if (product.isEmpty() || tier == null) {
            return null;
        }
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(750, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(Integer.parseInt(str(map(product.get("assets")).get("background")).replaceAll(".*/img/(\\w{6})/.*", "$1"), 16)));
        g.fillRect(0, 0, 750, 300);
        g.setColor(java.awt.Color.WHITE);
        try {
            g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, 56));
            g.drawString(str(product.get("text")), 40, 130);
            g.drawString(String.format(Locale.US, "$%.2f", ((Number) tier.get("price")).doubleValue()), 40, 220);
        } catch (Throwable noFonts) {
            // a machine without fonts shows the colour alone
        }
        g.dispose();
        return Server.png(img);
    }

    /** The price table's tier that holds the quantity, or null. */
    private static Map<String, Object> tier(Object table, long qty) {
        for (Object t : list(map(table).get("items"))) {
            if (num(map(t).get("lowNum")) <= qty && qty <= num(map(t).get("highNum"))) {
                return map(t);
            }
        }
        return null;
    }

    /**
     * The offer a paid order's answer carries (its "pca" block): the catalogue's, or the one the
     * post-order offer experiment's result names for the accounts in it.
     */
    static Object orderOffer(Server s) {
        Map<String, Object> deals = map(s.cat.get("deals"));
        String variant = Server.abResults.get("post_order_offer_experiment");
        Object offer = variant == null ? null : map(deals.get("pca_variants")).get(variant);
        return offer != null ? offer : deals.get("pca");
    }

    /**
     * Prices a deals cart ({items:[{sizes:{sku:{count}}}]}) in dollars, as the mydeals block: each
     * product by the quantity tier of its price table (as the app's PreferenceManager.calculatePrice),
     * a quantity no tier covers is not sold.
     */
    static Map<String, Object> cartQuote(Server s, Object cart) {
        Map<String, Object> products = map(map(s.cat.get("deals")).get("products"));
        Map<String, Object> tables = map(map(s.cat.get("deals")).get("price_table"));
        List<Object> lines = new ArrayList<>();
        double subtotal = 0;
        long count = 0;
        String level = null;
        // a product's tier is that of all its copies in the cart, on whichever photos they are
        Map<String, Long> copies = new java.util.HashMap<>();
        for (Object o : list(map(cart).get("items"))) {
            map(map(o).get("sizes")).forEach((key, detail) -> copies.merge(key, num(map(detail).get("count")), Long::sum));
        }
        for (Object o : list(map(cart).get("items"))) {
            for (Map.Entry<String, Object> size : map(map(o).get("sizes")).entrySet()) {
                Map<String, Object> sku = map(products.get(size.getKey()));
                long qty = num(map(size.getValue()).get("count"));
                if (sku.isEmpty() || qty <= 0) {
                    continue;
                }
                Map<String, Object> detail = map(size.getValue());
                // a line may name its shipping (a stamp: the level chosen in its cart)
                level = detail.get("shipping_service_level") != null ? str(detail.get("shipping_service_level")) : level;
                // a stamp is priced by its design in its own price table
                Map<String, Object> tier = detail.get("design_id") == null ? tier(tables.get(size.getKey()), copies.get(size.getKey()))
                        : m("price", unitPrice(map(s.cat.get("deals")), str(sku.get("type")), str(detail.get("design_id")), str(detail.get("die_cut_id")), qty));
                if (tier == null) {
                    continue;
                }
                double price = ((Number) tier.get("price")).doubleValue(), amount = Math.round(price * (qty - num(map(tables.get(size.getKey())).get("freeNum"))) * 100) / 100.0;
                subtotal += amount;
                count += qty;
                lines.add(m("caption", detail.getOrDefault("product_name", sku.get("text")), "fullcaption", sku.get("text"), "product_type_id", size.getKey(),
                        "price", price, "qty", qty, "amount", amount, "is_free", amount == 0 ? 1 : 0));
            }
        }
        List<Object> methods = list(map(s.cat.get("deals")).get("shipping_methods"));
        Map<String, Object> method = find(methods, "shipping_service_level", level) != null ? find(methods, "shipping_service_level", level) : map(methods.get(0));
        double shipping = count == 0 ? 0 : Double.parseDouble(str(method.get("amount")));
        subtotal = Math.round(subtotal * 100) / 100.0;
        return m("result", count > 0, "items", lines, "items_count", count, "subtotal", subtotal, "subtotal_without_code", subtotal,
                "shipping", shipping, "shipping_without_code", shipping, "tax", 0.0, "total", Math.round((subtotal + shipping) * 100) / 100.0,
                "shipping_name", method.get("caption"), "shipping_text", String.format(Locale.US, "Ships in %s business days", method.get("est_business_days")),
                "ts", System.currentTimeMillis() / 1000);
    }
}
