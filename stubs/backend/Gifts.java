/*
 * Part of the back-end stand-in (see Server): the gift shop of the gifts API (lib ApiServiceGifts):
 * shop pages, the cart's lines, personalization, favourites, reviews, address check and the gifts
 * offered with cards.
 */
package backend;

import static backend.Server.copy;
import static backend.Server.fail;
import static backend.Server.find;
import static backend.Server.list;
import static backend.Server.m;
import static backend.Server.map;
import static backend.Server.num;
import static backend.Server.ok;
import static backend.Server.str;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Gifts {

    static void register(Server s, Cards cards) {
        Map<String, Object> cat = s.cat;
        on(s, "GET /shop", r -> {
            List<Object> out = new ArrayList<>();
            String id = r.p("product_id"), q = r.p("search"), category = r.p("category_id");
            for (Object o : list(cat.get("gift_shop"))) {
                Map<String, Object> p = map(o);
                String hay = (p.get("title") + " " + p.get("brand_name") + " " + p.get("description")).toLowerCase(Locale.US);
                if (id != null ? id.equals(str(p.get("id"))) : category != null ? category.equals(str(p.get("category_id")))
                        : q != null && hay.contains(q.toLowerCase(Locale.US))) {
                    out.add(shown(p, r.acct));
                }
            }
            return id != null && out.isEmpty() ? fail("This gift is no longer available.") : ok("products", out);
        });
        on(s, "GET /cart", r -> cards.cartResponse(r.acct, null));
        on(s, "GET /state", r -> ok("states", cat.get("states")));
        on(s, "POST /product/personalize", r -> {
            Map<String, Object> p = find(cat.get("gift_shop"), "id", str(r.j("product_id")));
            if (p == null) {
                return fail("This gift is no longer available.");
            }
            List<Object> errors = new ArrayList<>();
            for (Object o : list(p.get("personalization_options"))) {
                Map<String, Object> opt = map(o);
                Map<String, Object> given = find(r.j("personalizations"), "personalization_id", opt.get("id"));
                String value = given == null ? "" : String.valueOf(given.get("value")).trim();
                String error = Boolean.TRUE.equals(opt.get("required")) && value.isEmpty() ? "Please fill this in."
                        : num(opt.get("character_limit")) > 0 && value.length() > num(opt.get("character_limit"))
                        ? "Use at most " + num(opt.get("character_limit")) + " characters." : null;
                if (error != null) {
                    errors.add(m("personalization_id", opt.get("id"), "value", value, "error_message", error));
                }
            }
            Map<String, Object> out = errors.isEmpty() ? ok() : fail("Please check your personalization.");
            out.putAll(m("product_id", p.get("id"), "configuration_id", r.j("configuration_id"),
                    "thumbnail_url", Cards.img(str(p.get("color")), 400, 400), "errors", errors));
            return out;
        });
        on(s, "GET /favorites", r -> ok("id", r.acct.get("id"), "items", r.acct.get("gift_favorites")));
        on(s, "POST /favorites", r -> {
            Map<String, Object> p = find(cat.get("gift_shop"), "id", str(r.j("product_id")));
            if (p == null) {
                return fail("This gift is no longer available.");
            }
            List<Object> favs = list(r.acct.get("gift_favorites"));
            favs.remove(find(favs, "product_id", p.get("id")));
            favs.add(m("item_id", s.next(), "product_id", p.get("id"), "product_name", p.get("title"), "thumbnail_url",
                    Cards.img(str(p.get("color")), 300, 300), "price", num(p.get("price")), "msrp", num(p.get("msrp")), "favorite", true));
            return ok();
        });
        on(s, "DELETE /favorites", r -> list(r.acct.get("gift_favorites")).remove(find(r.acct.get("gift_favorites"), "product_id", r.p("product_id")))
                ? ok() : fail("Not a favourite"));
        on(s, "GET /product/reviews", r -> {
            Map<String, Object> p = find(cat.get("gift_shop"), "id", r.p("product_id"));
            return p == null ? fail("Unknown product") : ok("reviews_data", reviews(p));
        });
        on(s, "GET /address/dpv", r -> {
            Map<String, Object> a = cards.addressFrom(r);
            String problem = cards.invalid(a);
            Map<String, Object> fixed = cards.normalized(a);
            Map<String, Object> address = m("verified", problem == null, "dpv_confirmed", problem == null, "address", fixed,
                    "extras", m("suggested_addresses_title", problem == null ? null : "Did you mean:",
                            "suggested_addresses_subtitle", problem, "suggested_addresses",
                            problem != null && cards.invalid(fixed) == null ? List.of(fixed) : new ArrayList<>()));
            Map<String, Object> out = problem == null ? ok() : fail(problem);
            out.put("address", address);
            return out;
        });
        on(s, "GET /gifts_data", r -> {
            List<Object> featured = new ArrayList<>();
            for (Object o : list(cat.get("gift_shop"))) {
                featured.add(shown(map(o), r.acct));
            }
            List<Object> giftCards = new ArrayList<>();
            for (Object o : list(cat.get("giftcard_brands"))) {
                Map<String, Object> b = map(o);
                giftCards.add(m("id", b.get("id"), "title", b.get("brand_name"), "brand_name", b.get("brand_name"),
                        "thumbnail_url", Cards.img(str(b.get("color")), 300, 190), "brand_image", Cards.img(str(b.get("color")), 300, 190),
                        "price", 100 * num(list(b.get("amounts")).get(0))));
            }
            return ok("inkgifts", m("cta_button_name", "Add a gift", "welcome_background_urls", m("xl", Cards.img("fefae0", 1200, 800),
                    "l", Cards.img("fefae0", 900, 600), "m", Cards.img("fefae0", 600, 400)),
                    "gifts", List.of(m("type", "gift", "title", "Personalized gifts", "products", featured, "showViewAll", false, "isGiftCard", false),
                            m("type", "giftcard", "title", "Gift cards", "products", giftCards, "showViewAll", false, "isGiftCard", true))));
        });
    }

    private static void on(Server s, String key, Server.Handler h) {
        s.routes.put(key, r -> {
            r.acct = s.account(r.query.get("uid"));
            return h.handle(r);
        });
    }

    /**
     * A picture of the product page's gallery, at the https port and over https: the gallery asks for each address over
     * https, at the host and port it is given, and the personalize page loads the chosen option's as it is given.
     */
    static String picture(String color, int w, int h) {
        return Cards.img(color, w, h).replace("{base}", "{https}");
    }

    /** A shop product with its pictures, reviews and the shopper's favourite mark. */
    static Map<String, Object> shown(Map<String, Object> p, Map<String, Object> acct) {
        Map<String, Object> out = copy(p);
        String color = str(p.get("color"));
        out.put("thumbnail_url", Cards.img(color, 300, 300));
        out.put("images", List.of(picture(color, 800, 800), picture("ffffff", 800, 800)));
        out.put("additional_images", List.of(picture(color, 1600, 1600), picture("ffffff", 1600, 1600)));
        out.put("brand_image", Cards.img(color, 200, 80));
        out.put("is_favorite", find(acct.get("gift_favorites"), "product_id", p.get("id")) != null);
        out.put("reviews_data", reviews(p));
        for (Object o : list(map(out.get("configuration_options")).get("options"))) {
            map(o).put("thumbnail_url", picture(str(map(o).getOrDefault("color", color)), 120, 120));
            map(o).put("display_image_url", Cards.img(str(map(o).getOrDefault("color", color)), 120, 120));
        }
        out.remove("reviews");
        return out;
    }

    static Map<String, Object> reviews(Map<String, Object> p) {
        List<Object> reviews = list(p.get("reviews"));
        double sum = 0;
        for (Object o : reviews) {
            sum += num(map(o).get("rating"));
        }
        return m("total_reviews", reviews.size(), "average_rating", reviews.isEmpty() ? "0" : String.format(Locale.US, "%.1f", sum / reviews.size()),
                "reviews", reviews);
    }

    /** Cents for one gift: the chosen option's price, else the product's; -1 for an option no longer sold. */
    static long unit(Server s, Map<String, Object> item) {
        Map<String, Object> p = find(s.cat.get("gift_shop"), "id", str(item.get("product_id")));
        if (p == null) {
            return 0;
        }
        item.put("title", p.get("title"));
        item.put("thumbnail_url", Cards.img(str(p.get("color")), 300, 300));
        item.put("base_msrp", num(p.get("msrp")));
        Map<String, Object> option = find(map(p.get("configuration_options")).get("options"), "id", str(item.get("configuration_id")));
        if (option != null && Boolean.FALSE.equals(option.get("can_purchase"))) {
            return -1;
        }
        return num((option != null ? option : p).get("price"));
    }

    /** How a gift order shows in the order list. */
    static Map<String, Object> face(Server s, Map<String, Object> item) {
        Map<String, Object> p = find(s.cat.get("gift_shop"), "id", str(item.get("product_id")));
        String color = p == null ? "cccccc" : str(p.get("color"));
        return m("id", item.get("product_id"), "name", item.get("title"), "portrait", 1,
                "thumb_url", Cards.img(color, 300, 300), "preview_url", Cards.img(color, 800, 800));
    }
}
