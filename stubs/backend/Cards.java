/*
 * Part of the back-end stand-in (see Server): the cards API (cardslib ApiService, InkApiService)
 * and the gifts API (lib ApiServiceGifts), which share one base URL and the uid session parameter.
 */
package backend;

import static backend.Server.copy;
import static backend.Server.fail;
import static backend.Server.find;
import static backend.Server.idList;
import static backend.Server.list;
import static backend.Server.m;
import static backend.Server.map;
import static backend.Server.num;
import static backend.Server.ok;
import static backend.Server.str;

import com.braintreepayments.cardform.utils.CardType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

class Cards {
    /** The card's lists as the app names them, and as an order records them. */
    private static final String[][] SENT_LISTS = {{"front_messages", "front_messages"}, {"front_message_photo_ids", "front_message_photo_ids"},
            {"front_messages_photo_ids", "front_message_photo_ids"}, {"front_images_photo_ids", "front_photo_ids"},
            {"front_photo_ids", "front_photo_ids"}, {"inner_images_photo_ids", "inner_image_photo_ids"},
            {"front_messages_font_names", "front_messages_font_names"}, {"front_messages_font_colors", "front_messages_font_colors"},
            {"layer_colors", "layer_colors"}};
    private final Server s;
    private final Map<String, Object> cat;

    private Cards(Server s) {
        this.s = s;
        this.cat = s.cat;
    }

    static void register(Server s) {
        new Cards(s).routes();
    }

    private void on(String key, Server.Handler h) {
        s.routes.put(key, r -> {
            r.acct = s.account(r.query.get("uid"));
            return h.handle(r);
        });
    }

    private void routes() {
        s.routes.put("GET /hello", this::hello);
        // The app store's page of the app (ApiConfig.storePageUrl), its version under "Current Version".
        s.routes.put("GET /store/apps/details", r -> ("<div class=\"hAyfc\"><div class=\"BgcNfc\">Current Version</div><span class=\"htlgb\">"
                + "<div class=\"IQ1z0d\"><span class=\"htlgb\">" + str(cat.get("store_version")) + "</span></div></span></div><div class=\"hAyfc\">"
                + "<div class=\"BgcNfc\">Requires Android</div><span class=\"htlgb\"><div class=\"IQ1z0d\"><span class=\"htlgb\">5.0 and up</span></div></span></div>")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // The address autocomplete service (ApiConfig.smartyUrl): the known addresses that start with the typed text.
        s.routes.put("GET /smarty/lookup", r -> {
            // Suggestions come only from the catalogue's fixed address list. An address is kept
            // when its street, city, state and ZIP, joined by spaces, start with the typed text,
            // ignoring case, up to max_results (10 if absent). Smarty's public autocomplete
            // service instead searches its own US address data.
            List<Object> out = new ArrayList<>();
            for (Object a : list(cat.get("addresses"))) {
                Map<String, Object> x = map(a);
                String line = x.get("street_line") + " " + x.get("city") + " " + x.get("state") + " " + x.get("zipcode");
                if (out.size() < num(r.p("max_results", "10")) && line.toLowerCase(Locale.US).startsWith(r.p("search", "").toLowerCase(Locale.US))) {
                    out.add(x);
                }
            }
            return m("suggestions", out);
        });
        on("GET /user/info", r -> user(r.acct));
        on("GET /user/update_session", r -> {
            String old = s.sessions.get(r.p("old_uid"));
            if (old == null) {
                return fail("Unknown session");
            }
            s.sessions.put(r.query.get("uid"), old);
            return ok();
        });
        on("GET /appsettings", r -> with(ok(), cat.get("settings")));
        on("GET /nux/read", this::nux);
        on("GET /countries", r -> ok("countries", cat.get("countries")));
        on("GET /event_type/list", r -> ok("event_types", cat.get("event_types")));
        on("GET /group_type/list", r -> ok("group_types", cat.get("group_types")));
        on("GET /version_upgrade", r -> ok("upgrade_dialog", older(str(cat.get("current_version")), r.p("latest_version")) ? 1 : 0,
                "upgrade_list", new ArrayList<>()));
        on("GET /user/promotions", r -> {
            Map<String, Object> monthly = findPromo("monthly", "type");
            return monthly == null ? ok() : ok("monthly_card_code", monthly.get("code"), "monthly_card_value",
                    num(monthly.get("value")), "monthly_free_count", str(monthly.get("count")));
        });
        on("GET /notification/list", r -> {
            List<Object> out = new ArrayList<>();
            for (Object n : list(cat.get("notifications"))) {
                if (!list(r.acct.get("hidden_notifications")).contains(str(map(n).get("id")))) {
                    out.add(n);
                }
            }
            return ok("notifications", out);
        });
        on("GET /notification/hide", r -> {
            if (find(cat.get("notifications"), "id", r.p("id")) == null) {
                return fail("Unknown notification");
            }
            list(r.acct.get("hidden_notifications")).add(r.p("id"));
            return ok();
        });
        on("GET /category/list", this::categories);
        on("GET /product/list", this::productList);
        on("GET /product/listing", r -> ok("products", search(r.p("search", ""))));
        on("GET /search/suggest", this::suggest);
        on("POST /photo", this::photo);
        on("GET /user/saveSubproduct", this::favorite);

        on("GET /addressbook/read", r -> ok("recipients", contacts(r.acct)));
        on("GET /addressbook/create", r -> r.p("by_postalcode") != null ? postal(r) : saveContact(r, null));
        on("GET /addressbook/update", r -> saveContact(r, contact(r.acct, r.p("id"))));
        on("GET /addressbook/delete", r -> map(r.acct.get("contacts")).remove(r.p("id", "")) == null ? fail("Unknown contact") : ok());
        on("GET /addressbook/event/create", r -> event(r, null));
        on("GET /addressbook/event/update", r -> event(r, r.p("id")));
        on("GET /addressbook/event/delete", r -> removeFrom(r, "events"));
        on("GET /addressbook/group/create", this::group);
        on("GET /addressbook/group/delete", r -> removeFrom(r, "groups"));
        on("GET /user/import_contacts_request", r -> ok("message", "contacts+" + r.acct.get("id") + "@import.invalid"));

        on("POST /user/login", this::login);
        on("* /user/create", this::create);
        on("GET /user/logout", r -> {
            s.sessions.put(r.query.get("uid"), (String) s.newAccount().get("id"));
            return ok();
        });
        on("GET /user/exists", r -> ok("reply", s.byField("email", r.p("email")) != null ? "yes" : "no"));
        on("GET /user/forgot_password", r -> {
            Map<String, Object> a = s.byField("email", r.p("email"));
            if (a == null) {
                return fail("No account uses that email address.");
            }
            a.put("reset_token", UUID.randomUUID().toString());
            return ok("message", "We sent password reset instructions to " + a.get("email") + ".");
        });
        on("GET /user/update", r -> {
            String email = r.p("email");
            if (!validEmail(email)) {
                return fail("Please enter a valid email address.");
            }
            Map<String, Object> other = s.byField("email", email);
            if (other != null && other != r.acct) {
                return fail("That email address is already in use.");
            }
            r.acct.put("email", email);
            Map<String, Object> me = me(r.acct);
            return ok("email", email, "id", r.acct.get("id"), "user_addressbook_id", me == null ? null : me.get("id"));
        });
        on("GET /user/referral", r -> {
            if (r.p("referred_by") != null) {
                r.acct.put("referred_by", r.p("referred_by"));
                r.acct.put("referral_option_id", r.p("referral_option_id"));
            }
            return ok("show_referral_dialog", r.acct.containsKey("referred_by") ? 0 : 1, "referral_options", cat.get("referral_options"));
        });
        on("GET /user/customer_support_request", r -> {
            if (r.p("message") == null || r.p("email") == null) {
                return fail("Please enter your email address and a message.");
            }
            s.events.add(m("support", new LinkedHashMap<>(r.query)));
            return ok("message", "Thanks! We will get back to you soon.");
        });
        on("GET /push/permissions/list", r -> {
            List<Object> out = copy(list(cat.get("push_permissions")));
            for (Object o : out) {
                Object mine = map(r.acct.get("push")).get(str(map(o).get("identifier")));
                if (mine != null) {
                    map(o).put("permission", mine);
                }
            }
            return ok("permissions", out);
        });
        on("GET /push/permissions/update", r -> {
            if (find(cat.get("push_permissions"), "identifier", r.p("identifier")) == null) {
                return fail("Unknown permission");
            }
            map(r.acct.get("push")).put(r.p("identifier"), num(r.p("permission", "0")));
            return ok();
        });
        on("GET /app/list", r -> ok("apps", cat.get("apps")));
        on("GET /abtest/track", r -> {
            s.events.add(m("abtest", new LinkedHashMap<>(r.query)));
            return ok();
        });
        on("GET /data/static_page", r -> {
            Object page = map(cat.get("pages")).get(r.p("page", ""));
            return page == null ? fail("Page not found") : ok("paragraphs", page);
        });

        on("GET /promos", this::promo);
        on("GET /promo/partner/list", r -> {
            Map<String, Object> p = find(cat.get("partner_codes"), "code", r.p("code", "").toUpperCase(Locale.US));
            return p == null ? fail("That code is not valid.") : with(ok(), p);
        });
        on("GET /promo/post_checkout", r -> ok("promo", cat.get("post_checkout_promo")));

        on("POST /cart", this::cartAdd);
        on("PUT /cart", this::cartUpdate);
        on("DELETE /cart", r -> list(r.acct.get("cart")).remove(find(r.acct.get("cart"), "item_id", r.p("item_id"))) ? cartResponse(r.acct, null) : fail("Unknown cart item"));
        on("GET /billing/payment/token", r -> ok("token", "client-token-" + UUID.randomUUID()));
        on("GET /billing/cc/create", this::saveCard);
        on("GET /billing/cc/delete", r -> list(r.acct.get("cards")).remove(find(r.acct.get("cards"), "id", r.p("id"))) ? ok() : fail("Unknown card"));
        on("POST /billing/card/info", r -> billingInfo(r, true));
        on("POST /billing/cart/info", r -> billingInfo(r, false));
        on("POST /billing/card/process", r -> process(r, true));
        on("POST /billing/cart/process", r -> process(r, false));
        on("GET /billing/bulkoptions", r -> ok("bulkoptions", bulkOptions(), "preferred_gateway", "braintree"));
        on("GET /billing/bulk", this::bulk);

        on("GET /order/list", this::orders);
        on("GET /order/update", this::orderUpdate);
        on("GET /order/delete", r -> orderSet(r, "canceled", true));
        on("GET /order/hide", r -> orderSet(r, "hidden", true));
        on("GET /order/recipient/update", this::recipientUpdate);
        on("GET /order/recipient/delete", this::recipientDelete);
        on("GET /order/return_address/update", this::returnAddress);
        on("GET /order/return_address/update_others", this::returnAddressOthers);
        on("GET /order/return_address/delete", r -> {
            Map<String, Object> o = order(r.acct, r.p("id"));
            if (o == null) {
                return fail("Unknown order");
            }
            o.remove("return_address");
            return ok();
        });

        on("GET /Giftcard/brands", r -> ok("data", brands(null)));
        on("GET /Giftcard/brandSkus", r -> ok("data", brands(r.p("brand_id"))));
        on("GET /gifting/grouping/listing", r -> ok("data", cat.get("gifting")));
        on("GET /gifting/subproducts", r -> ok("data", map(cat.get("gifting_subproducts")).getOrDefault(r.p("gifting_variant_id", ""), new ArrayList<>())));

        Gifts.register(s, this);
    }

    static Map<String, Object> with(Map<String, Object> out, Object more) {
        out.putAll(map(more));
        return out;
    }

    // ------------------------------------------------------------------ session, user

    private Object hello(Server.Req r) {
        String uid = r.query.get("uid");
        boolean known = uid != null && s.sessions.containsKey(uid);
        if (!known) {
            uid = UUID.randomUUID().toString();
            s.sessions.put(uid, (String) s.newAccount().get("id"));
        }
        Map<String, Object> a = s.accounts.get(s.sessions.get(uid));
        Map<String, Object> out = ok("uid", known ? "" : uid, "is_authenticated", a.get("email") != null,
                "time", System.currentTimeMillis() / 1000, "time_zone", java.util.TimeZone.getDefault().getID());
        out.putAll(copy(map(cat.get("hello"))));
        for (Map.Entry<String, String> result : Server.abResults.entrySet()) {
            map(out.get("ab")).put(result.getKey(), m("ab_result", result.getValue(), "is_active", true));
        }
        return out;
    }

    Map<String, Object> user(Map<String, Object> a) {
        Map<String, Object> me = me(a);
        Map<String, Object> card = list(a.get("cards")).isEmpty() ? null : map(list(a.get("cards")).get(0));
        String first = (String) a.get("first_name"), last = (String) a.get("last_name");
        Map<String, Object> profile = m("id", a.get("id"), "email", a.get("email"), "firstname", first, "lastname", last,
                "name", first == null ? null : (first + (last == null ? "" : " " + last)).trim(),
                "order_count", list(a.get("orders")).size(), "address", me);
        // Only a registered account (one with an email) has a user id: the app counts a user with an id as logged in.
        return ok("id", a.get("email") == null ? null : a.get("id"), "email", a.get("email"), "profile", profile, "session_key", a.get("session_key"),
                "auto_login_hash", a.get("auto_login_hash"), "credit_count", a.get("credits"), "discount", 0,
                "addressbook_count", map(a.get("contacts")).size(), "cart", m("id", a.get("cart_id")),
                "ask_for_address", me == null, "is_test", false, "address_id", me == null ? null : me.get("id"),
                "mailing_address", me == null ? m() : me, "profile_photo_url", a.get("profile_photo_url"),
                "has_billinginfo", card == null ? 0 : 1, "gateway", card == null ? "" : card.get("gateway"),
                "lastfour", card == null ? "" : card.get("lastfour"), "cc_type", card == null ? "" : card.get("cc_type"),
                "billing_cc_id", card == null ? "" : card.get("id"), "springboard", m("result", false),
                "prizestakes", m("result", false));
    }

    private Object login(Server.Req r) {
        Map<String, Object> a;
        if (r.p("key") != null) {
            a = s.byField("auto_login_hash", r.p("key"));
            if (a == null) {
                a = s.byField("session_key", r.p("key"));
            }
            if (a == null) {
                return fail("That sign-in link has expired.");
            }
        } else {
            a = s.byField("email", r.p("email"));
            if (a == null) {
                return fail("No account uses that email address.", "error_code", 404, "title", "Login failed");
            }
            if (!String.valueOf(a.get("password")).equals(r.p("password"))) {
                return fail("The password is incorrect.", "error_code", 401, "title", "Login failed");
            }
        }
        // a guest logging in, by password or by key, brings its address book into the account's, and a
        // non-empty guest cart, with its id and quotes, replaces the account's
        if (r.acct.get("email") == null && r.acct != a) {
            map(a.get("contacts")).putAll(map(r.acct.get("contacts")));
            if (!list(r.acct.get("cart")).isEmpty()) {
                for (String f : new String[]{"cart", "cart_id", "quotes"}) {
                    a.put(f, r.acct.get(f));
                }
            }
        }
        s.sessions.put(r.query.get("uid"), (String) a.get("id"));
        return ok();
    }

    private Object create(Server.Req r) {
        if (r.p("customer_base_id") != null) {
            Map<String, Object> a = s.accounts.get(r.p("customer_base_id"));
            if (a == null || a.get("email") == null) {
                return fail("Unknown customer");
            }
            s.sessions.put(r.query.get("uid"), (String) a.get("id"));
            return ok();
        }
        String email = r.p("email"), password = r.p("password");
        if (!validEmail(email)) {
            return fail("Please enter a valid email address.");
        }
        if (s.byField("email", email) != null) {
            return fail("An account with that email address already exists.", "error_code", 409, "title", "Sign up");
        }
        // an empty password makes an account without one, as a sibling app's sign-in sends it (ContentProviderLoginHelper)
        if (r.method.equals("POST") && password != null && password.length() < 6) {
            return fail("Passwords need at least 6 characters.");
        }
        Map<String, Object> a = r.acct.get("email") == null ? r.acct : s.newAccount();
        a.put("email", email);
        a.put("password", password);
        a.put("first_name", r.p("first_name"));
        a.put("last_name", r.p("last_name"));
        s.sessions.put(r.query.get("uid"), (String) a.get("id"));
        return ok();
    }

    static boolean validEmail(String e) {
        return e != null && e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private Object nux(Server.Req r) {
        String id = r.p("nux_campaign_id") != null ? r.p("nux_campaign_id") : r.p("id");
        Map<String, Object> nux = id == null ? map(list(cat.get("nux")).get(0)) : find(cat.get("nux"), "id", id);
        return nux == null ? fail("Unknown nux") : ok("nux", nux);
    }

    private static boolean older(String have, String latest) {
        if (have == null || latest == null || !have.matches("[\\d.]+")) {
            return false;
        }
        String[] a = have.split("\\."), b = latest.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? num(a[i]) : 0, y = i < b.length ? num(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ catalogue

    private Object categories(Server.Req r) {
        String key = r.p("deep_link_key"), media = r.p("media_code");
        Map<String, Object> mediaPromo = media == null ? null : findPromo(media, "code");
        List<Object> out = new ArrayList<>();
        for (Object o : list(cat.get("categories"))) {
            Map<String, Object> c = map(o);
            boolean hidden = Boolean.TRUE.equals(c.get("hidden"));
            boolean show = key != null ? key.equalsIgnoreCase(str(c.get("deep_link_key")))
                    : mediaPromo != null ? list(mediaPromo.get("categories")).contains(c.get("category_id")) || !hidden : !hidden;
            if (show) {
                Map<String, Object> cc = copy(c);
                cc.put("thumbnail_url", img(str(c.get("color")), 300, 300));
                cc.put("title_bar_url", img(str(c.get("color")), 600, 80));
                out.add(cc);
            }
        }
        Map<String, Object> res = ok("categories", out, "featured_banner", m("foreground_url", img("ffffff", 600, 200),
                "background_url", img("e76f51", 600, 200), "deep_link_key", "birthday"));
        if (media != null) {
            res.put("media_code_success", mediaPromo != null);
            res.put("media_code_message", mediaPromo != null ? mediaPromo.get("description") : "That code is not valid.");
        }
        return res;
    }

    static String img(String color, int w, int h) {
        return "{base}/img/" + (color == null ? "cccccc" : color) + "/" + w + "x" + h + ".png";
    }

    Map<String, Object> product(String id) {
        return find(cat.get("products"), "id", id);
    }

    /** A card as the lists show it: catalogue entry plus its pictures and lowest price. */
    Map<String, Object> summary(Map<String, Object> p, Map<String, Object> acct) {
        Map<String, Object> out = copy(p);
        boolean portrait = num(p.get("portrait")) == 1;
        String color = str(p.get("color"));
        out.put("preview_url", img(color, portrait ? 600 : 840, portrait ? 840 : 600));
        out.put("thumb_url", img(color, portrait ? 150 : 210, portrait ? 210 : 150));
        out.put("sub_product_category_id", categoryOf(str(p.get("id"))));
        out.put("price_packs_per_unit_lowest", lowestPack(p));
        out.put("lowest_credits", 1);
        out.put("is_saved", acct != null && find(acct.get("favorites"), "subproduct_id", p.get("id")) != null);
        out.remove("templates");
        out.remove("text");
        out.remove("photos");
        return out;
    }

    private long lowestPack(Map<String, Object> p) {
        long low = num(p.get("price"));
        for (Object pack : list(p.get("packs"))) {
            low = Math.min(low, num(map(pack).get("price_per_unit")));
        }
        return low;
    }

    String categoryOf(String productId) {
        for (Object c : list(cat.get("categories"))) {
            if (list(map(c).get("products")).contains(productId)) {
                return str(map(c).get("category_id"));
            }
        }
        return null;
    }

    /** The full card: templates with styles, fonts, text and photo areas, prices after a promo. */
    private Map<String, Object> detail(Map<String, Object> p, Map<String, Object> acct, String promoCode) {
        Map<String, Object> out = summary(p, acct);
        boolean portrait = num(p.get("portrait")) == 1;
        int w = portrait ? 600 : 840, h = portrait ? 840 : 600;
        List<Object> templates = new ArrayList<>();
        for (Object name : list(p.get("templates"))) {
            Map<String, Object> t = copy(map(map(cat.get("templates")).get(str(name))));
            // A landscape card's canvases and areas lie on their side.
            for (String k : portrait ? List.<String>of() : t.keySet()) {
                if (k.endsWith("_dimensions")) {
                    Map<String, Object> d = map(t.get(k));
                    Object width = d.put("width", d.get("height"));
                    d.put("height", width);
                    d.put("x", d.put("y", d.get("x")));
                }
            }
            t.put("message_back_fonts", fonts(t.get("message_back_fonts")));
            t.put("message_inner_text_fonts", fonts(t.get("message_inner_text_fonts")));
            List<Object> styles = new ArrayList<>(list(t.get("styles")));
            styles.addAll(list(t.get("styles_diecuts")));
            for (Object st : styles) {
                Map<String, Object> style = map(st);
                String sw = str(style.get("swatch_color")).replace("#", "");
                style.put("preview_front_url", front(p, w, h, 1));
                style.put("preview_back_url", img(sw, w, h));
                style.put("preview_fullscreen_front_url", front(p, w, h, 2));
                style.put("preview_fullscreen_back_url", img(sw, w * 2, h * 2));
                style.put("preview_inner_image_url", img(sw, w, h));
                style.put("preview_inner_text_url", img("ffffff", w, h));
                style.put("price_per_unit", unitPrice(p, str(name), 1));
                style.put("credits_per_unit", 1);
            }
            templates.add(t);
        }
        out.put("templates", templates);
        out.put("text_appearance", p.get("text"));
        out.put("img_appearance", p.get("photos"));
        out.put("text_appearance_inner_text", list(map(cat.get("inner")).get("text")));
        out.put("img_appearance_inner_image", list(map(cat.get("inner")).get("photos")));
        out.put("text_appearance_inner_image", list(map(cat.get("inner")).get("photo_text")));
        out.put("sub_product_category_name", categoryName(categoryOf(str(p.get("id")))));
        out.put("enable_giftcards", 1);
        Map<String, Object> promo = promoCode == null ? null : findPromo(promoCode, "code");
        if (promo != null && "percent".equals(promo.get("type"))) {
            out.put("price", num(p.get("price")) - Math.round(num(p.get("price")) * num(promo.get("value")) / 100.0));
            // Price and surcharge add up to the premium card's price after the code, as the checkout charges it.
            for (String k : List.of("price_premium_surcharge", "price_premium_folded_surcharge")) {
                long card = num(p.get("price")) + num(p.get(k));
                out.put(k, card - Math.round(card * num(promo.get("value")) / 100.0) - num(out.get("price")));
            }
        }
        return out;
    }

    /** The card's front art at times its canvas: its colour, with a clear window where each photo lies. */
    private static String front(Map<String, Object> p, int w, int h, int times) {
        StringBuilder windows = new StringBuilder();
        for (Object photo : list(p.get("photos"))) {
            Map<String, Object> a = map(photo);
            long x = num(a.get("x")), y = num(a.get("y"));
            windows.append('/').append(x * times).append(',').append(y * times).append(',')
                    .append((x + num(a.get("width"))) * times).append(',').append((y + num(a.get("height"))) * times);
        }
        return img(str(p.get("color")), w * times, h * times).replace(".png", windows + ".png");
    }

    private List<Object> fonts(Object names) {
        List<Object> out = new ArrayList<>();
        for (Object n : list(names)) {
            Map<String, Object> f = find(cat.get("fonts"), "name", n);
            if (f != null) {
                out.add(f);
            }
        }
        return out;
    }

    String categoryName(String id) {
        Map<String, Object> c = find(cat.get("categories"), "category_id", id);
        return c == null ? null : str(c.get("category_title"));
    }

    /** Cents for one card of this template; packs go by the pack size. */
    long unitPrice(Map<String, Object> p, String template, long quantity) {
        long price = num(p.get("price"));
        Map<String, Object> t = map(map(cat.get("templates")).get(template == null ? "classic" : template));
        if ("premium".equals(t.get("template_type"))) {
            price += num(p.get(Boolean.TRUE.equals(t.get("is_folded")) ? "price_premium_folded_surcharge" : "price_premium_surcharge"));
        }
        if ("pack".equals(t.get("template_type")) || quantity > 1) {
            for (Object pack : list(p.get("packs"))) {
                if (quantity >= num(map(pack).get("quantity"))) {
                    price = Math.min(price, num(map(pack).get("price_per_unit")));
                }
            }
        }
        return price;
    }

    private Object productList(Server.Req r) {
        if ("favorites".equals(r.p("list_name"))) {
            List<Object> out = new ArrayList<>();
            for (Object f : list(r.acct.get("favorites"))) {
                Map<String, Object> p = product(str(map(f).get("subproduct_id")));
                if (p != null) {
                    out.add(summary(p, r.acct));
                }
            }
            return ok("products", out);
        }
        if (r.p("id") != null) {
            Map<String, Object> p = product(r.p("id"));
            return p == null ? fail("This card is no longer available.") : ok("products", List.of(detail(p, r.acct, r.p("promo_code"))));
        }
        List<Object> out = new ArrayList<>();
        Map<String, Object> c = find(cat.get("categories"), "category_id", r.p("category_id"));
        for (Object o : list(cat.get("products"))) {
            if (c == null || list(c.get("products")).contains(map(o).get("id"))) {
                out.add(summary(map(o), r.acct));
            }
        }
        return ok("products", out, "category_id", r.p("category_id"));
    }

    private List<Object> search(String q) {
        List<Object> out = new ArrayList<>();
        String needle = q.trim().toLowerCase(Locale.US);
        for (Object o : list(cat.get("products"))) {
            Map<String, Object> p = map(o);
            String hay = (p.get("name") + " " + p.get("description") + " " + categoryName(categoryOf(str(p.get("id"))))).toLowerCase(Locale.US);
            if (!needle.isEmpty() && hay.contains(needle)) {
                out.add(summary(p, null));
            }
        }
        return out;
    }

    private Object suggest(Server.Req r) {
        String q = r.p("search", "").trim().toLowerCase(Locale.US);
        List<Object> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        List<Object> sources = new ArrayList<>();
        for (Object c : list(cat.get("categories"))) {
            sources.add(map(c).get("category_title"));
        }
        for (Object p : list(cat.get("products"))) {
            sources.add(map(p).get("name"));
        }
        for (Object o : sources) {
            String phrase = String.valueOf(o);
            if (!q.isEmpty() && phrase.toLowerCase(Locale.US).contains(q) && !seen.contains(phrase)) {
                seen.add(phrase);
                out.add(m("phrase", phrase));
            }
        }
        return ok("suggestions", out);
    }

    private Object photo(Server.Req r) {
        byte[] data = r.files.get("photo");
        if (data == null || data.length == 0) {
            return fail("No photo was sent.");
        }
        String id = s.store(data, r.fileNames.get("photo"));
        String url = "{base}/uploads/" + id;
        if ("true".equals(r.p("profile"))) {
            r.acct.put("profile_photo_url", url);
        }
        return ok("id", id.substring(0, id.indexOf('.')), "url", url, "thumb_url", url, "profile_url", url);
    }

    private Object favorite(Server.Req r) {
        String id = r.p("subproduct_id");
        if (product(id) == null) {
            return fail("Unknown card");
        }
        List<Object> favs = list(r.acct.get("favorites"));
        favs.remove(find(favs, "subproduct_id", id));
        if (!"1".equals(r.p("delete"))) {
            String category = r.p("category_id", categoryOf(id));
            favs.add(m("subproduct_id", id, "category_id", category, "category_name", categoryName(category)));
        }
        return ok("saved_subproducts", List.of(m("list_name", r.p("list_name", "favorites"), "contents", favs)));
    }

    Map<String, Object> findPromo(String value, String field) {
        for (Object o : list(cat.get("promos"))) {
            if (value != null && value.equalsIgnoreCase(str(map(o).get(field)))) {
                return map(o);
            }
        }
        return null;
    }

    private Object promo(Server.Req r) {
        Map<String, Object> p = findPromo(r.p("promo_code"), "code");
        if (p == null) {
            return fail("That promo code is not valid.", "error_code", 400, "title", "Promo code");
        }
        List<Object> used = list(r.acct.computeIfAbsent("used_promos", k -> new ArrayList<>()));
        if ("credits".equals(p.get("type"))) {
            if (used.contains(p.get("code"))) {
                return fail("You already used this promo code.", "error_code", 400, "title", "Promo code");
            }
            used.add(p.get("code"));
            r.acct.put("credits", num(r.acct.get("credits")) + num(p.get("value")));
        } else {
            r.acct.put("promo", p.get("code"));
        }
        long credits = num(r.acct.get("credits"));
        return ok("credit_count", credits, "creditCount", credits, "available_balance", credits, "availableBalance", credits,
                "message", p.get("description"));
    }

    // ------------------------------------------------------------------ address book

    List<Object> contacts(Map<String, Object> a) {
        List<Object> out = new ArrayList<>(map(a.get("contacts")).values());
        out.sort((x, y) -> String.valueOf(map(x).get("name")).compareToIgnoreCase(String.valueOf(map(y).get("name"))));
        return out;
    }

    Map<String, Object> contact(Map<String, Object> a, String id) {
        Object c = id == null ? null : map(a.get("contacts")).get(id);
        return c == null ? null : map(c);
    }

    Map<String, Object> me(Map<String, Object> a) {
        for (Object c : map(a.get("contacts")).values()) {
            if (Boolean.TRUE.equals(map(c).get("me"))) {
                return map(c);
            }
        }
        return null;
    }

    static final String[] ADDRESS = {"name", "company", "street1", "street2", "city", "state", "postalcode", "country"};

    /** Checks an address; returns the problem, or null when it can be mailed. */
    String invalid(Map<String, Object> a) {
        for (String f : new String[]{"name", "street1", "city", "postalcode", "country"}) {
            // a company stands in for the street line, as the app's address form takes it (Address.getMissingFields)
            Object v = f.equals("street1") && (a.get(f) == null || str(a.get(f)).trim().isEmpty()) ? a.get("company") : a.get(f);
            if (v == null || str(v).trim().isEmpty()) {
                return "Please enter the " + (f.equals("street1") ? "street address" : f.equals("postalcode") ? "postal code" : f) + ".";
            }
        }
        if (domestic(a)) {
            if (!str(a.get("postalcode")).trim().matches("\\d{5}(-\\d{4})?")) {
                return "That ZIP code does not look right.";
            }
            if (stateInitial(str(a.get("state"))) == null) {
                return "That state does not look right.";
            }
        }
        return null;
    }

    boolean domestic(Map<String, Object> a) {
        String c = str(a.get("country"));
        return c == null || c.equalsIgnoreCase(str(map(cat.get("settings")).get("home_country"))) || c.equalsIgnoreCase("United States");
    }

    private String stateInitial(String state) {
        for (Object o : list(cat.get("states"))) {
            Map<String, Object> st = map(o);
            if (state != null && (state.trim().equalsIgnoreCase(str(st.get("state_initial"))) || state.trim().equalsIgnoreCase(str(st.get("state_name"))))) {
                return str(st.get("state_initial"));
            }
        }
        return null;
    }

    /** The same address written the way the post office wants it. */
    Map<String, Object> normalized(Map<String, Object> a) {
        Map<String, Object> n = new LinkedHashMap<>();
        for (String f : ADDRESS) {
            n.put(f, a.get(f) == null ? null : str(a.get(f)).trim().replaceAll("\\s+", " "));
        }
        if (domestic(a)) {
            String st = stateInitial(str(a.get("state")));
            if (st != null) {
                n.put("state", st);
            }
            String zip = str(n.get("postalcode"));
            if (zip != null && zip.replaceAll("\\D", "").length() >= 5) {
                n.put("postalcode", zip.replaceAll("\\D", "").substring(0, 5));
            }
        }
        return n;
    }

    Map<String, Object> addressFrom(Server.Req r) {
        Map<String, Object> a = new LinkedHashMap<>();
        for (String f : ADDRESS) {
            a.put(f, r.p(f));
        }
        return a;
    }

    /** Verification answer: the problem plus a corrected address when one can be made. */
    Map<String, Object> unverified(Map<String, Object> a, String problem) {
        Map<String, Object> n = normalized(a);
        boolean fixed = invalid(n) == null;
        return fail(problem, "verified", false, "suggested_addresses", fixed ? List.of(n) : new ArrayList<>(),
                "suggested_addresses_title", fixed ? "Did you mean:" : null, "suggested_addresses_subtitle", fixed ? "We corrected the address." : null);
    }

    private Object saveContact(Server.Req r, Map<String, Object> existing) {
        if (r.p("id") != null && existing == null) {
            return fail("Unknown contact");
        }
        Map<String, Object> a = addressFrom(r);
        boolean forced = "1".equals(r.p("forced")) || "1".equals(r.p("you"));
        String problem = invalid(a);
        if (problem != null) {
            if (forced && invalid(normalized(a)) == null) {
                a = normalized(a);
            } else {
                return unverified(a, problem);
            }
        }
        Map<String, Object> c = existing != null ? existing : m("id", s.next(), "events", new ArrayList<>(), "groups", new ArrayList<>());
        c.putAll(normalized(a));
        if (existing == null && "1".equals(r.p("me"))) {
            Map<String, Object> old = me(r.acct);
            if (old != null) {
                old.put("me", false);
            }
        }
        c.put("me", existing != null ? Boolean.TRUE.equals(existing.get("me")) : "1".equals(r.p("me")));
        c.put("is_international", !domestic(c));
        c.put("formatted_address", formatted(c));
        map(r.acct.get("contacts")).put(str(c.get("id")), c);
        return ok("verified", true, "address", c);
    }

    static String formatted(Map<String, Object> c) {
        StringBuilder b = new StringBuilder(String.valueOf(str(c.get("street1")) == null || str(c.get("street1")).isEmpty() ? c.get("company") : c.get("street1")));
        if (c.get("street2") != null) {
            b.append(", ").append(c.get("street2"));
        }
        return b.append("\n").append(c.get("city")).append(", ").append(c.get("state") == null ? "" : c.get("state") + " ")
                .append(c.get("postalcode")).append("\n").append(c.get("country")).toString();
    }

    /** Address lookup by the start of a postal code. */
    private Object postal(Server.Req r) {
        String q = r.p("name", "").trim();
        List<Object> out = new ArrayList<>();
        for (Object o : list(cat.get("postal_codes"))) {
            Map<String, Object> pc = map(o);
            if (!q.isEmpty() && str(pc.get("postalcode")).startsWith(q)
                    && (r.p("postalcode") == null || r.p("postalcode").equalsIgnoreCase(str(pc.get("country"))))) {
                out.add(pc);
            }
        }
        return out.isEmpty() ? fail("No address matches that postal code.", "reference", "no_match") : ok("suggested_addresses", out);
    }

    private Object event(Server.Req r, String id) {
        Map<String, Object> c = contact(r.acct, r.p("addressbook_id"));
        Map<String, Object> type = find(cat.get("event_types"), "id", r.p("event_type_id"));
        if (c == null || type == null) {
            return fail(c == null ? "Unknown contact" : "Unknown event type");
        }
        int month = (int) num(r.p("month", "0")), day = (int) num(r.p("day", "0"));
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            return fail("Please pick a valid date.");
        }
        Map<String, Object> e = id == null ? null : find(c.get("events"), "id", id);
        if (id != null && e == null) {
            return fail("Unknown event");
        }
        if (e == null) {
            e = m("id", s.next());
            list(c.get("events")).add(e);
        }
        e.putAll(m("addressbook_id", c.get("id"), "event_type_id", type.get("id"), "month", month, "day", day,
                "name", r.p("name", str(type.get("name")))));
        return ok("event", e);
    }

    private Object group(Server.Req r) {
        Map<String, Object> c = contact(r.acct, r.p("addressbook_id"));
        Map<String, Object> type = find(cat.get("group_types"), "id", r.p("group_type_id"));
        if (c == null || type == null) {
            return fail(c == null ? "Unknown contact" : "Unknown group");
        }
        Map<String, Object> g = find(c.get("groups"), "group_type_id", type.get("id"));
        if (g == null) {
            g = m("id", s.next(), "addressbook_id", c.get("id"), "group_type_id", type.get("id"), "name", type.get("name"));
            list(c.get("groups")).add(g);
        }
        return ok("group", g);
    }

    private Object removeFrom(Server.Req r, String field) {
        Map<String, Object> c = contact(r.acct, r.p("addressbook_id"));
        return c != null && list(c.get(field)).remove(find(c.get(field), "id", r.p("id"))) ? ok() : fail("Not found");
    }

    // ------------------------------------------------------------------ cart and billing

    /** Prices a cart item from the catalogue; cards by card and template, gifts by option. */
    boolean price(Map<String, Object> item) {
        long qty = Math.max(1, num(item.get("quantity")));
        String cardId = str(item.get("subproduct_id"));
        Map<String, Object> card = product(cardId);
        long unit;
        if (card != null) {
            unit = unitPrice(card, str(item.get("template")), qty);
            item.put("title", card.get("name"));
            item.put("thumbnail_url", summary(card, null).get("thumb_url"));
            item.put("item_type", item.getOrDefault("item_type", "card"));
        } else if (map(item.get("mydeals_cart_data")).get("items") != null) {
            unit = Math.round(((Number) Deals.cartQuote(s, item.get("mydeals_cart_data")).get("subtotal")).doubleValue() * 100);
        } else if (find(cat.get("gift_shop"), "id", str(item.get("product_id"))) != null) {
            unit = Gifts.unit(s, item);
            if (unit < 0) {
                return false;
            }
        } else {
            return false;
        }
        item.put("quantity", qty);
        item.put("price_per_unit", unit);
        item.put("price", unit * qty);
        return true;
    }

    private Object cartAdd(Server.Req r) {
        Map<String, Object> item = r.json instanceof Map ? map(r.json) : mydealsItem(r);
        item.put("item_id", s.next());
        if (!price(item)) {
            return fail("This item is no longer available.");
        }
        // A card the cart already holds, added again (premium or classic), takes the old one's place.
        if (product(str(item.get("subproduct_id"))) != null) {
            list(r.acct.get("cart")).remove(find(r.acct.get("cart"), "subproduct_id", item.get("subproduct_id")));
        }
        list(r.acct.get("cart")).add(item);
        return cartResponse(r.acct, item);
    }

    private Map<String, Object> mydealsItem(Server.Req r) {
        Map<String, Object> item = m("item_type", r.p("item_type", "mydeals"));
        Object data = r.p("mydeals_cart_data") == null ? null : Server.GSON.fromJson(r.p("mydeals_cart_data"), Object.class);
        item.put("mydeals_cart_data", data);
        item.put("quantity", 1);
        return item;
    }

    private Object cartUpdate(Server.Req r) {
        Map<String, Object> body = r.json instanceof Map ? map(r.json) : mydealsItem(r);
        String id = str(body.get("item_id")) != null ? str(body.get("item_id")) : r.p("item_id");
        Map<String, Object> item = find(r.acct.get("cart"), "item_id", id);
        if (item == null) {
            // An item sent with no id is new to the cart.
            return id == null || id.isEmpty() ? cartAdd(r) : fail("Unknown cart item");
        }
        Map<String, Object> before = new LinkedHashMap<>(item);
        item.putAll(body);
        item.put("item_id", id);
        if (!price(item)) {
            item.clear();
            item.putAll(before);
            return fail("This item is no longer available.");
        }
        return cartResponse(r.acct, item);
    }

    Map<String, Object> cartResponse(Map<String, Object> a, Map<String, Object> item) {
        long subtotal = 0;
        for (Object o : list(a.get("cart"))) {
            subtotal += num(map(o).get("price"));
        }
        return ok("item_id", item == null ? null : item.get("item_id"), "store_id", a.get("id"), "items", a.get("cart"),
                "transaction_hash", a.get("cart_id"), "summary", m("subtotal", subtotal, "items_count", list(a.get("cart")).size(),
                        "shipping", 0, "tax", 0, "discount", 0, "total", subtotal));
    }

    /** A card kept for the account: the nonce carries the card's digits, which give its last four and its brand. */
    private Object saveCard(Server.Req r) {
        String token = r.p("payment_token");
        if (token == null) {
            return fail("No card was sent.");
        }
        if (!Server.charge(1)) {
            return fail("Your card was declined.", "error_code", 402, "title", "Card declined");
        }
        String digits = token.replaceAll("\\D", "");
        String brand = CardType.forCardNumber(digits).name().replace('_', ' ');
        Map<String, Object> card = m("id", s.next(), "gateway", r.p("gateway", "braintree"),
                "lastfour", digits.length() >= 4 ? digits.substring(digits.length() - 4) : "1111",
                "cc_type", brand.charAt(0) + brand.substring(1).toLowerCase(Locale.US), "have_billinginfo", true);
        list(r.acct.get("cards")).add(0, card);
        return ok("payment_method", card);
    }

    /** One quote: what is bought, for whom, and what it costs. */
    Map<String, Object> quote(Map<String, Object> a, List<Object> items, List<String> recipients, String promoCode,
                              boolean returnAddress, String shippingOption, String deliveryDate) {
        Map<String, Object> pricing = map(cat.get("pricing"));
        returnAddress = returnAddress && me(a) != null;
        List<String> known = new ArrayList<>();
        long international = 0;
        for (String id : recipients) {
            Map<String, Object> c = contact(a, id);
            if (c != null) {
                known.add(id);
                if (!domestic(c)) {
                    international++;
                }
            }
        }
        long copies = Math.max(1, known.size()), subtotal = 0, cards = 0, creditsValue = 0;
        List<Object> subtotals = new ArrayList<>();
        List<Long> cardUnits = new ArrayList<>();
        for (Object o : items) {
            Map<String, Object> it = map(o);
            boolean card = product(str(it.get("subproduct_id"))) != null;
            long times = card ? copies : 1, qty = num(it.get("quantity")) * times;
            subtotal += num(it.get("price")) * times;
            subtotals.add(m("item_price", num(it.get("price_per_unit")), "item_discount", 0, "qty", qty));
            if (card) {
                cards += qty;
                for (int i = 0; i < qty; i++) {
                    cardUnits.add(num(it.get("price_per_unit")));
                }
            }
        }
        cardUnits.sort((x, y) -> Long.compare(y, x));
        long credits = Math.min(num(a.get("credits")), cardUnits.size());
        for (int i = 0; i < credits; i++) {
            creditsValue += cardUnits.get(i);
        }
        Map<String, Object> promo = findPromo(promoCode != null ? promoCode : str(a.get("promo")), "code");
        long discount = 0;
        Map<String, Object> option = find(cat.get("shipping"), "shipping_option_id", shippingOption);
        if (option == null) {
            option = map(list(cat.get("shipping")).get(0));
        }
        long shipping = num(option.get("price"));
        if (promo != null) {
            String type = str(promo.get("type"));
            discount = "percent".equals(type) ? Math.round((subtotal - creditsValue) * num(promo.get("value")) / 100.0)
                    : "amount".equals(type) ? Math.min(subtotal - creditsValue, num(promo.get("value"))) : 0;
            if ("free_shipping".equals(type)) {
                discount = shipping;
            }
        }
        long returnCost = returnAddress ? cards * num(pricing.get("return_address")) : 0;
        long intl = international * (cards / copies) * num(pricing.get("international_surcharge"));
        long taxable = Math.max(0, subtotal - creditsValue - discount);
        long tax = taxable * num(pricing.get("tax_percent")) / 100;
        long total = Math.max(0, subtotal + shipping + returnCost + intl + tax - creditsValue - discount);
        boolean promoOk = promo != null && !"credits".equals(promo.get("type")) && !"monthly".equals(promo.get("type"));
        return m("total", total, "items", items, "recipients", known, "credits_used", credits, "promo", promoOk ? promo.get("code") : null,
                "return_address", returnAddress, "delivery_date", deliveryDate != null ? deliveryDate : Server.today((int) num(option.get("days"))),
                "shipping_option", option.get("shipping_option_id"),
                "price", m("base_price", subtotal, "subtotal", subtotal, "shipping", shipping, "tax", tax, "promo", discount,
                        "discount", discount, "stored_value", creditsValue, "return_addressing", returnCost, "return_addressing_promo", 0,
                        "international_surcharge", intl, "total", total, "subtotals", subtotals),
                "credits", credits(a, subtotal, cardUnits),
                "gift_code_success", promoOk, "gift_code_message", promoCode == null ? null : promoOk ? promo.get("description") : "That promo code is not valid.",
                "gift_code_description", promoOk ? promo.get("description") : null);
    }

    /** What a quote's card credits cover: one card each of those given (their unit prices), as far as the account has them. */
    private static Map<String, Object> credits(Map<String, Object> a, long subtotal, List<Long> cardUnits) {
        long credits = Math.min(num(a.get("credits")), cardUnits.size());
        return m("base_price", subtotal, "subtotal", cardUnits.size(), "total", credits, "stored_value", credits, "promo", 0,
                "discount", 0, "tax", 0, "shipping", 0);
    }

    private Map<String, Object> cardItem(Server.Req r) {
        Map<String, Object> item = m("subproduct_id", r.p("subproduct_id"), "style_id", r.p("style_id"), "template", r.p("template"),
                "quantity", num(r.p("quantity", "1")), "category_id", r.p("category_id"));
        price(item);
        return item;
    }

    private Object billingInfo(Server.Req r, boolean singleCard) {
        if (r.p("mydeals_cart_data") != null) {
            return dealsInfo(r, Server.GSON.fromJson(r.p("mydeals_cart_data"), Object.class));
        }
        List<Object> items;
        if (singleCard) {
            if (product(r.p("subproduct_id")) == null) {
                return fail("This card is no longer available.");
            }
            items = new ArrayList<>(List.of(cardItem(r)));
        } else {
            items = list(r.acct.get("cart"));
        }
        if (items.isEmpty()) {
            return fail("Your cart is empty.");
        }
        List<String> recipients = idList(r.p("addressbook_ids"));
        Map<String, Object> q = quote(r.acct, items, recipients, r.p("gift_code"), "1".equals(r.p("include_return_address")),
                r.p("shipping_option"), r.p("delivery_date"));
        giftCard(q, r.p("giftcard_sku"), r.p("giftcard_value"), r.p("giftcard_recipient_phone"), recipients.size());
        String hash = singleCard ? UUID.randomUUID().toString() : str(r.acct.get("cart_id"));
        map(r.acct.computeIfAbsent("quotes", k -> new LinkedHashMap<>())).put(hash, q);
        List<Object> dates = new ArrayList<>();
        for (Object o : list(cat.get("shipping"))) {
            Map<String, Object> sh = map(o);
            dates.add(m("date", Server.today((int) num(sh.get("days"))) + " 00:00:00", "title", sh.get("title"), "price", num(sh.get("price")) / 100.0,
                    "shipping_option_id", num(sh.get("shipping_option_id")), "default", sh == list(cat.get("shipping")).get(0),
                    "day_of_week", sh.get("title"), "icon", null));
        }
        List<Object> recips = new ArrayList<>();
        for (Object id : list(q.get("recipients"))) {
            recips.add(m("id", num(id), "delivery_estimate", "Arrives by " + q.get("delivery_date")));
        }
        Map<String, Object> card = list(r.acct.get("cards")).isEmpty() ? null : map(list(r.acct.get("cards")).get(0));
        Map<String, Object> out = ok("price", q.get("price"), "credits", q.get("credits"), "items", items, "recipients", recips,
                "delivery_dates", dates, "default_delivery_date_index", 0, "transaction_hash", hash,
                "include_return_address", q.get("return_address"), "return_address_support", true, "user_address", me(r.acct),
                "billing", card, "preferred_gateway", "braintree", "latest_arrival_date", q.get("delivery_date"),
                "delivery_date_details", m("scheduled", "We mail it on the date you pick.", "asap", "We mail it tomorrow."),
                "return_addressing", m("show_dialog", me(r.acct) == null, "dialog_title", "Add your return address?"));
        out.put("gift_code_success", q.get("gift_code_success"));
        out.put("gift_code_message", q.get("gift_code_message"));
        out.put("gift_code_description", q.get("gift_code_description"));
        return out;
    }

    /** Adds a gift card, its value sent in cents, to the quote's total for each recipient. */
    private static void giftCard(Map<String, Object> q, String sku, String value, String phone, int recipients) {
        if (value != null && sku != null) {
            long gc = Math.round(Double.parseDouble(value.replaceAll("[^\\d.]", "0"))) * Math.max(1, recipients);
            Map<String, Object> price = map(q.get("price"));
            price.put("total", num(price.get("total")) + gc);
            q.put("total", price.get("total"));
            q.put("giftcard", m("sku", sku, "value", value, "recipient_phone", phone));
        }
    }

    /** Billing for a deals cart: priced by the deals catalogue, answered in the mydeals block. */
    private Object dealsInfo(Server.Req r, Object cart) {
        Map<String, Object> md = Deals.cartQuote(s, cart);
        if (!Boolean.TRUE.equals(md.get("result"))) {
            return fail("Your cart is empty.");
        }
        // the cart carries the recipient's address, as the holiday card preview's shippingAddress
        if (String.valueOf(map(map(cart).get("ShippingAddress")).getOrDefault("address1", "")).trim().isEmpty()) {
            return fail("Please enter a shipping address.", "error", 10);
        }
        long total = Math.round(((Number) md.get("total")).doubleValue() * 100), subtotal = Math.round(((Number) md.get("subtotal")).doubleValue() * 100);
        String hash = UUID.randomUUID().toString();
        List<Object> recips = new ArrayList<>();
        for (String id : idList(r.p("addressbook_ids"))) {
            // a deals order ships to the recipient's street: one with a company in its place has none
            Map<String, Object> c = contact(r.acct, id);
            if (c != null && (c.get("street1") == null || str(c.get("street1")).trim().isEmpty())) {
                return fail("Please enter a shipping address.", "error", 10);
            }
            recips.add(m("id", num(id), "delivery_estimate", md.get("shipping_text")));
        }
        return ok("mydeals", md, "transaction_hash", hash, "recipients", recips, "preferred_gateway", "braintree",
                // the deals cart holds none of the catalogue's cards, which the credits pay for
                "include_return_address", "1".equals(r.p("include_return_address")), "credits", credits(r.acct, subtotal, List.of()),
                "user_address", me(r.acct), "billing", list(r.acct.get("cards")).isEmpty() ? null : list(r.acct.get("cards")).get(0),
                "price", m("subtotal", subtotal, "shipping",
                        Math.round(((Number) md.get("shipping")).doubleValue() * 100), "tax", 0, "total", total));
    }

    /** A deals cart sent as JSON text inside a request body, or null. */
    private static Object dealsCart(Object body) {
        for (Object v : map(body).values()) {
            if (v instanceof String && ((String) v).trim().startsWith("{") && ((String) v).contains("\"items\"")) {
                return Server.GSON.fromJson((String) v, Object.class);
            }
        }
        return null;
    }

    /** Charges the quote and turns it into orders. */
    private Object process(Server.Req r, boolean singleCard) {
        Object dealsCart = singleCard ? null : dealsCart(r.json);
        if (dealsCart != null) {
            Map<String, Object> md = Deals.cartQuote(s, dealsCart);
            long total = Math.round(((Number) md.get("total")).doubleValue() * 100);
            if (!Boolean.TRUE.equals(md.get("result"))) {
                return fail("Your cart is empty.");
            }
            if (!Server.charge(total)) {
                return fail("Your card was declined.", "error_code", 402, "title", "Payment declined");
            }
            String id = s.next();
            // the order keeps each product as the app sent it (its photos and texts, a stamp's lines), as a card order keeps its photos
            list(r.acct.computeIfAbsent("deal_orders", k -> new ArrayList<>())).add(m("order_id", id, "mydeals", md, "shipping_address", map(dealsCart).get("ShippingAddress"),
                    "items", map(dealsCart).get("items")));
            // the deals cart is ordered: its items (one a Checkout tap) leave the cart, as a card order's do
            list(r.acct.get("cart")).removeIf(o -> map(o).containsKey("mydeals_cart_data"));
            return ok("order_id", id, "fp_mydeals_ext_order_id", id, "track", m("revenue", total > 0), "aov", total / 100.0);
        }
        Map<String, Object> quotes = map(r.acct.get("quotes"));
        Map<String, Object> q;
        if (singleCard) {
            q = map(quotes.get(r.p("transaction_hash", "")));
            if (q.isEmpty()) {
                if (product(r.p("subproduct_id")) == null) {
                    return fail("Please review your order again.", "error_code", 409, "title", "Order changed");
                }
                q = quote(r.acct, new ArrayList<>(List.of(cardItem(r))), idList(r.p("addressbook_ids")), r.p("gift_code"),
                        "1".equals(r.p("include_return_address")), null, null);
            }
        } else {
            List<String> recipients = idList(r.p("addressbook_id"));
            for (Map.Entry<String, Object> e : map(r.json).entrySet()) {
                if (e.getValue() instanceof List && (e.getKey().contains("address") || e.getKey().contains("recipient"))) {
                    recipients = idList(e.getValue());
                }
            }
            if (list(r.acct.get("cart")).isEmpty()) {
                return fail("Your cart is empty.");
            }
            Map<String, Object> old = map(quotes.get(str(r.acct.get("cart_id"))));
            q = quote(r.acct, list(r.acct.get("cart")), recipients.isEmpty() ? idList(old.get("recipients")) : recipients,
                    str(old.get("promo")), Boolean.TRUE.equals(old.get("return_address")), str(old.get("shipping_option")), str(old.get("delivery_date")));
            giftCard(q, str(r.j("giftcard_sku")), str(r.j("giftcard_value")), str(r.j("giftcard_recipient_phone")), list(q.get("recipients")).size());
        }
        if (list(q.get("recipients")).isEmpty() && num(map(list(q.get("items")).get(0)).get("quantity")) <= 1
                && product(str(map(list(q.get("items")).get(0)).get("subproduct_id"))) != null) {
            return fail("Please pick at least one recipient.");
        }
        long total = num(q.get("total"));
        // a processor charges the total it computes: the app's total must be the same
        String confirm = r.json instanceof Map ? str(r.j("total_confirm")) : r.p("total_confirm");
        if (confirm != null && num(confirm) != total) {
            return fail("Please review your order again.", "error_code", 409, "title", "Order changed");
        }
        if (!Server.charge(total)) {
            return fail("Your card was declined.", "error_code", 402, "title", "Payment declined");
        }
        r.acct.put("credits", num(r.acct.get("credits")) - num(q.get("credits_used")));
        List<Object> made = new ArrayList<>();
        for (Object it : list(q.get("items"))) {
            made.add(newOrder(r, map(it), q));
        }
        quotes.remove(r.p("transaction_hash", ""));
        if (!singleCard) {
            r.acct.put("cart", new ArrayList<>());
            r.acct.put("cart_id", UUID.randomUUID().toString());
        }
        r.acct.remove("promo");
        return ok("order_id", map(made.get(0)).get("order_id"), "track", m("revenue", total > 0), "aov", total / 100.0,
                "mydeals", map(cat.get("deals")).get("offers"), "pca", Deals.orderOffer(s));
    }

    private Map<String, Object> newOrder(Server.Req r, Map<String, Object> item, Map<String, Object> q) {
        Map<String, Object> card = product(str(item.get("subproduct_id")));
        Map<String, Object> face = card != null ? summary(card, null) : Gifts.face(s, item);
        Map<String, Object> template = map(map(cat.get("templates")).get(str(item.get("template"))));
        String id = s.next();
        Map<String, Object> o = m("order_id", id, "reference_id", "R" + id, "created", Server.date(System.currentTimeMillis()),
                "subproduct", m("id", face.get("id"), "name", face.get("name"), "portrait", str(face.get("portrait")),
                        "thumb_url", face.get("thumb_url"), "preview_url", face.get("preview_url"), "price", str(item.get("price_per_unit"))),
                "template_name", item.get("template"), "template_title", template.getOrDefault("title", face.get("name")), "template_type", template.get("template_type"),
                "is_folded", Boolean.TRUE.equals(template.get("is_folded")), "style_id", num(item.get("style_id") != null ? item.get("style_id") : r.p("style_id", "0")),
                "quantity", item.get("quantity"), "preview_url", face.get("preview_url"), "preview_back_url", face.get("preview_url"),
                "thumb_url", face.get("thumb_url"), "app", "ink", "canceled", false, "total", q.get("total"),
                "description", face.get("name"), "m_delivery_date", q.get("delivery_date"), "delivery_date", q.get("delivery_date"),
                "payment_token", r.j("gateway_token"));
        for (String f : new String[]{"message", "message_font_name", "message_font_color", "message_font_size", "message_photo_id"}) {
            o.put(f, item.get(f) != null ? str(item.get(f)) : r.p(f));
        }
        o.put("message_photo_id", o.get("message_photo_id") == null ? "0" : o.get("message_photo_id"));
        if (card != null && q.get("giftcard") != null) {
            o.put("giftcard", q.get("giftcard"));
        }
        for (String f : new String[]{"front_messages", "front_message_photo_ids", "front_photo_ids", "front_messages_font_names",
                "front_messages_font_colors", "inner_image_messages", "inner_image_photo_ids", "layer_colors"}) {
            Object v = item.get(f) != null ? item.get(f) : r.p(f) == null ? new ArrayList<>() : jsonList(r.p(f));
            o.put(f, v);
        }
        // The cart item names the lists as the app sends them (as orderUpdate reads them).
        for (String[] f : SENT_LISTS) {
            if (item.get(f[0]) != null) {
                o.put(f[1], item.get(f[0]));
            }
        }
        photos(o);
        List<Object> prints = new ArrayList<>();
        for (Object rid : list(q.get("recipients"))) {
            prints.add(print(contact(r.acct, str(rid)), face));
        }
        if (prints.isEmpty()) {
            Map<String, Object> me = me(r.acct);
            prints.add(print(me == null ? m("name", r.acct.get("email")) : me, face));
        }
        o.put("prints", prints);
        if (Boolean.TRUE.equals(q.get("return_address")) && me(r.acct) != null) {
            o.put("return_address", copy(me(r.acct)));
        }
        status(o);
        list(r.acct.get("orders")).add(0, o);
        return o;
    }

    /** URLs of the uploaded photos an order names, for its pictures in the order list. */
    private void photos(Map<String, Object> o) {
        List<Object> front = new ArrayList<>(), inner = new ArrayList<>(), all = new ArrayList<>();
        for (Object id : list(o.get("front_photo_ids"))) {
            front.add(s.uploadUrl(str(id)));
            all.add(m("photo_url", s.uploadUrl(str(id)), "placement", "front"));
        }
        for (Object id : list(o.get("inner_image_photo_ids"))) {
            inner.add(s.uploadUrl(str(id)));
            all.add(m("photo_url", s.uploadUrl(str(id)), "placement", "inner"));
        }
        o.put("front_photo_urls", front);
        o.put("inner_image_photo_urls", inner);
        o.put("photos", all);
        o.put("message_url", "0".equals(o.get("message_photo_id")) ? null : s.uploadUrl(str(o.get("message_photo_id"))));
    }

    static Object jsonList(String raw) {
        try {
            Object v = Server.GSON.fromJson(raw, Object.class);
            return v instanceof List ? v : List.of(raw);
        } catch (Exception e) {
            return List.of(raw);
        }
    }

    private Map<String, Object> print(Map<String, Object> contact, Map<String, Object> face) {
        return m("print_id", s.next(), "address", copy(contact), "status", "scheduled", "preview_url", face.get("preview_url"),
                "preview_back_url", face.get("preview_url"), "thumb_url", face.get("thumb_url"), "shipment_events", new ArrayList<>());
    }

    /** Status texts and the menus of what can still be done with an order. */
    private void status(Map<String, Object> o) {
        boolean canceled = Boolean.TRUE.equals(o.get("canceled"));
        o.put("status_text", canceled ? "Canceled" : "Scheduled for " + o.get("delivery_date"));
        o.put("actions_status_text", canceled ? "This order was canceled." : "You can still change this order.");
        boolean open = !canceled;
        o.put("user_menu", List.of(
                m("name", "send", "title", "Order", "actions", List.of(action("change_message", "Edit message", open),
                        action("change_date", "Change date", open), action("change_return_address", "Return address", open),
                        action("cancel_order", "Cancel order", open), action("hide_order", "Hide order", true))),
                m("name", "support", "title", "Help", "actions", List.of(action("contact_support", "Contact support", true))),
                m("name", "share", "title", "Share", "actions", List.of(action("facebook", "Facebook", true),
                        action("instagram", "Instagram", true), action("other", "Other", true)))));
        for (Object p : list(o.get("prints"))) {
            Map<String, Object> pr = map(p);
            boolean printOpen = open && !"canceled".equals(pr.get("status"));
            pr.put("status_text", printOpen ? "Scheduled" : "Canceled");
            pr.put("user_menu", List.of(m("name", "recipient", "title", "Recipient", "actions", List.of(
                    action("change_address", "Change address", printOpen), action("cancel_recipient", "Cancel", printOpen)))));
        }
    }

    private static Map<String, Object> action(String name, String title, boolean enabled) {
        return m("action", name, "title", title, "enabled", enabled, "error_title", enabled ? null : "Too late",
                "error_message", enabled ? null : "This order can no longer be changed.");
    }

    // ------------------------------------------------------------------ orders

    Map<String, Object> order(Map<String, Object> a, String id) {
        return find(a.get("orders"), "order_id", id);
    }

    private Object orders(Server.Req r) {
        if (r.p("id") != null) {
            Map<String, Object> o = order(r.acct, r.p("id"));
            return o == null ? fail("Unknown order") : ok("orders", List.of(o), "order_count", 1, "page", 1, "page_count", 1, "per_page", 1);
        }
        String name = r.p("recipient_name");
        boolean withCanceled = "1".equals(r.p("include_canceled"));
        List<Object> all = new ArrayList<>();
        int canceled = 0;
        for (Object x : list(r.acct.get("orders"))) {
            Map<String, Object> o = map(x);
            if (Boolean.TRUE.equals(o.get("canceled"))) {
                canceled++;
            }
            if (Boolean.TRUE.equals(o.get("hidden")) || (!withCanceled && Boolean.TRUE.equals(o.get("canceled")))) {
                continue;
            }
            boolean match = name == null;
            for (Object p : name == null ? List.of() : list(o.get("prints"))) {
                match |= String.valueOf(map(map(p).get("address")).get("name")).toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US));
            }
            if (match) {
                all.add(o);
            }
        }
        int per = (int) num(r.p("per_page", "0"));
        per = per <= 0 ? Math.max(1, all.size()) : per;
        int page = Math.max(1, (int) num(r.p("page", "1")));
        int from = Math.min(all.size(), (page - 1) * per);
        return ok("orders", all.subList(from, Math.min(all.size(), from + per)), "order_count", all.size(),
                "order_count_canceled", canceled, "page", page, "per_page", per, "page_count", (all.size() + per - 1) / per);
    }

    private Object orderUpdate(Server.Req r) {
        Map<String, Object> o = order(r.acct, r.p("id"));
        if (o == null) {
            return fail("Unknown order");
        }
        if (Boolean.TRUE.equals(o.get("canceled"))) {
            return fail("This order was canceled and can no longer be changed.");
        }
        for (String f : new String[]{"message", "message_font_size", "message_photo_id", "message_font_name", "message_font_color"}) {
            if (r.p(f) != null) {
                o.put(f, r.p(f));
            }
        }
        if (r.p("style_id") != null) {
            o.put("style_id", num(r.p("style_id")));
        }
        if (r.p("delivery_date") != null) {
            o.put("delivery_date", r.p("delivery_date"));
            o.put("m_delivery_date", r.p("delivery_date"));
        }
        for (String[] f : SENT_LISTS) {
            if (r.p(f[0]) != null) {
                o.put(f[1], jsonList(r.p(f[0])));
            }
        }
        photos(o);
        status(o);
        return ok();
    }

    private Object orderSet(Server.Req r, String field, boolean value) {
        Map<String, Object> o = order(r.acct, r.p("id"));
        if (o == null) {
            return fail("Unknown order");
        }
        if (field.equals("canceled")) {
            if (Boolean.TRUE.equals(o.get("canceled"))) {
                return fail("This order was already canceled.");
            }
            for (Object p : list(o.get("prints"))) {
                map(p).put("status", "canceled");
            }
        }
        o.put(field, value);
        status(o);
        return ok();
    }

    /** The order and print behind a print id, or an order id with one print. */
    private Map<String, Object>[] print(Map<String, Object> a, String id) {
        for (Object x : list(a.get("orders"))) {
            Map<String, Object> o = map(x);
            Map<String, Object> p = find(o.get("prints"), "print_id", id);
            if (p == null && id != null && id.equals(o.get("order_id")) && !list(o.get("prints")).isEmpty()) {
                p = map(list(o.get("prints")).get(0));
            }
            if (p != null) {
                @SuppressWarnings("unchecked")
                Map<String, Object>[] found = new Map[]{o, p};
                return found;
            }
        }
        return null;
    }

    private Object recipientUpdate(Server.Req r) {
        Map<String, Object>[] op = print(r.acct, r.p("id"));
        if (op == null) {
            return fail("Unknown recipient");
        }
        if (Boolean.TRUE.equals(op[0].get("canceled")) || "canceled".equals(op[1].get("status"))) {
            return fail("This card was canceled and can no longer be changed.");
        }
        Map<String, Object> a = map(Server.GSON.fromJson(r.p("address", "{}"), Object.class));
        String problem = invalid(a);
        if (problem != null && !("true".equals(r.p("forced")) && invalid(normalized(a)) == null)) {
            return unverified(a, problem);
        }
        Map<String, Object> c = new LinkedHashMap<>(map(op[1].get("address")));
        c.putAll(normalized(a));
        c.put("formatted_address", formatted(c));
        op[1].put("address", c);
        return ok("verified", true, "address", c);
    }

    private Object recipientDelete(Server.Req r) {
        Map<String, Object>[] op = print(r.acct, r.p("id"));
        if (op == null) {
            return fail("Unknown recipient");
        }
        if (Boolean.TRUE.equals(op[0].get("canceled"))) {
            return fail("This order was already canceled.");
        }
        op[1].put("status", "canceled");
        boolean anyLeft = false;
        for (Object p : list(op[0].get("prints"))) {
            anyLeft |= !"canceled".equals(map(p).get("status"));
        }
        op[0].put("canceled", !anyLeft);
        status(op[0]);
        return ok();
    }

    private Object returnAddress(Server.Req r) {
        Map<String, Object> o = order(r.acct, r.p("id"));
        if (o == null) {
            return fail("Unknown order");
        }
        Map<String, Object> a = map(Server.GSON.fromJson(r.p("address", "{}"), Object.class));
        String problem = invalid(a);
        if (problem != null && !("true".equals(r.p("forced")) && invalid(normalized(a)) == null)) {
            return unverified(a, problem);
        }
        Map<String, Object> c = m("id", s.next(), "me", me(r.acct) == null, "events", new ArrayList<>(), "groups", new ArrayList<>());
        c.putAll(normalized(a));
        c.put("is_international", !domestic(c));
        c.put("formatted_address", formatted(c));
        map(r.acct.get("contacts")).put(str(c.get("id")), c);
        o.put("return_address", copy(c));
        int others = 0;
        for (Object x : list(r.acct.get("orders"))) {
            others += x != o && !Boolean.TRUE.equals(map(x).get("canceled")) ? 1 : 0;
        }
        return ok("verified", true, "address_id", c.get("id"), "other_order_count", String.valueOf(others),
                "update_others", m("title", "Use this return address for:", "options", List.of(
                        m("id", "future_orders", "title", "Future orders", "default_value", true),
                        m("id", "unsent_orders", "title", "Other unsent orders", "default_value", false))));
    }

    private Object returnAddressOthers(Server.Req r) {
        Map<String, Object> c = contact(r.acct, r.p("address_id"));
        if (c == null) {
            return fail("Unknown address");
        }
        if ("1".equals(r.p("future_orders"))) {
            for (Object x : map(r.acct.get("contacts")).values()) {
                map(x).put("me", x == c);
            }
        }
        if ("1".equals(r.p("unsent_orders"))) {
            for (Object x : list(r.acct.get("orders"))) {
                if (!Boolean.TRUE.equals(map(x).get("canceled"))) {
                    map(x).put("return_address", copy(c));
                }
            }
        }
        return ok();
    }

    // ------------------------------------------------------------------ bulk credits, gift cards

    private List<Object> bulkOptions() {
        long unit = num(map(cat.get("pricing")).get("credit_price"));
        List<Object> out = new ArrayList<>();
        for (Object o : list(cat.get("bulk_options"))) {
            Map<String, Object> b = copy(map(o));
            long count = num(b.get("card_count")), pre = count * (b.containsKey("credit_price") ? num(b.get("credit_price")) : unit), off = pre * num(b.get("discount_percentage")) / 100;
            b.put("credit_count", count);
            b.put("total_pre", pre / 100.0);
            b.put("discount_amount", String.format(Locale.US, "%.2f", off / 100.0));
            b.put("total", (pre - off) / 100.0);
            b.put("discount_text", b.get("discount_percentage") + "% off");
            out.add(b);
        }
        return out;
    }

    private Object bulk(Server.Req r) {
        Map<String, Object> option = find(bulkOptions(), "discount_code", r.p("discount_code"));
        if (option == null) {
            return fail("Unknown credit pack");
        }
        long cents = Math.round(((Number) option.get("total")).doubleValue() * 100);
        if (r.p("total_confirm") != null && Math.abs(Double.parseDouble(r.p("total_confirm")) * 100 - cents) > 1) {
            return fail("The price changed. Please try again.", "error_code", 409, "title", "Price changed");
        }
        if (list(r.acct.get("cards")).isEmpty() && r.p("transaction_hash") == null) {
            return fail("Please add a payment method.", "error_code", 402, "title", "No payment method");
        }
        if (!Server.charge(cents)) {
            return fail("Your card was declined.", "error_code", 402, "title", "Payment declined");
        }
        long credits = num(r.acct.get("credits")) + num(option.get("credit_count"));
        r.acct.put("credits", credits);
        return ok("total", option.get("total"), "credits", num(option.get("credit_count")), "credit_count", credits,
                "production", false, "track", m("revenue", true));
    }

    private List<Object> brands(String brandId) {
        List<Object> out = new ArrayList<>();
        for (Object o : list(cat.get("giftcard_brands"))) {
            Map<String, Object> b = map(o);
            if (brandId == null) {
                out.add(m("id", b.get("id"), "brand_name", b.get("brand_name"), "subscription", "0",
                        "brand_image", img(str(b.get("color")), 300, 190), "parent_brand_id", b.get("parent_brand_id")));
            } else if (brandId.equals(str(b.get("id")))) {
                for (Object amount : list(b.get("amounts"))) {
                    // "10-100" is a range: the app offers it as its other amount
                    String a = str(amount), cents = String.valueOf(100 * num(a.split("-")[0])), most = String.valueOf(100 * num(a.substring(a.indexOf('-') + 1)));
                    out.add(m("id", b.get("id") + "-" + a, "brand_id", b.get("id"), "product_name", b.get("brand_name") + " $" + a,
                            "product_sku", b.get("id") + "-" + a, "min_amount", cents, "max_amount", most, "currency_code", "USD",
                            "is_digital", "1", "description", b.get("description"), "disabled", "0", "deleted", "0",
                            "assets", List.of(m("type", "cardimage", "href", img(str(b.get("color")), 300, 190)),
                                    m("type", "termsconditions", "text", "Gift card terms apply."))));
                }
            }
        }
        return out;
    }
}
