// Stand-in for the purchasing backend (it can't be had here): a small working server for every v1/
// path the app calls, on the JDK's HttpServer. Its state lives in memory, seeded from
// stubs/server/data.json (a second data file given to start() overrides top-level keys of it); it
// checks each request's sign with the app's own MD5Util rule and each user request's token, and
// serves the placeholder images and the apk itself. Run alone:
//   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.talnovex.stubserver.StubServer -Dexec.args="8080 [data file]"
package com.talnovex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talnovex.purchasing.utils.MD5Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StubServer {

    /** The apk is sent in pieces with a pause between (about 2 s in all), so its download shows progress. */
    private static final int FILE_CHUNK = 8192;
    private static final long FILE_CHUNK_PAUSE_MS = 100;
    private static final long TOKEN_LIFETIME_MS = 7L * 24 * 3600 * 1000;

    private final File dir;
    private final HttpServer http;
    private final Gson gson = new Gson();
    private final Data data;
    private int nextId = 1000;

    static class Data {
        String wxAppId;
        String qqkey;
        int post;
        int postfree;
        Version version;
        List<Classify> classify;
        List<Product> products;
        List<Integer> carousel;
        List<Integer> recommend;
        List<User> users;
        List<Address> addresses;
        List<Order> orders;
    }

    static class Version {
        int versionCode;
        String versionName;
        String description;
        String apk;
        int isForce;
    }

    static class Classify {
        int id;
        String name;
    }

    static class Product {
        int id;
        int classifyId;
        String title;
        String description;
        int price;
        int poundage;
        String summaryImg;
        List<String> images;
        List<IntroImage> introImages;
        String officalWebsite;
    }

    static class IntroImage {
        String url;
        int width;
        int height;
    }

    static class User {
        int id;
        String phone;
        String nickname;
        String token;
        long tokenExpireTime;
        List<Integer> collects = new ArrayList<>();
        List<Integer> footprints = new ArrayList<>();
        List<int[]> footprintIds = new ArrayList<>();
        List<CartItem> cart = new ArrayList<>();
    }

    static class CartItem {
        int id;
        int productId;
        int number;
    }

    static class Address {
        int id;
        int userId;
        String phone;
        String name;
        String area;
        String address;
        int isDefault;
        int postage;
    }

    static class Order {
        int id;
        int userId;
        String phone;
        String status;
        int addressId;
        long payTime;
        long sendTime;
        int logisticsCosts;
        String logisticsCompany;
        String logisticsNumber;
        float amount;
        List<Item> items;
    }

    static class Item {
        int productId;
        int number;
        int price;
        int poundage;
    }

    /** A refused request: its code and msg go back to the app. */
    static class Refused extends Exception {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public StubServer(int port, File overrides) throws IOException {
        dir = new File(System.getProperty("stub.dir", "stubs/server"));
        JsonObject json = JsonParser.parseString(read(new File(dir, "data.json"))).getAsJsonObject();
        if (overrides != null) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(read(overrides)).getAsJsonObject().entrySet()) {
                json.add(entry.getKey(), entry.getValue());
            }
        }
        data = gson.fromJson(json, Data.class);
        try {
            seed();
        } catch (Refused e) {
            throw new IOException("the data file names an unknown product", e);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/purchasing/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    public static StubServer start(int port, File overrides) throws IOException {
        return new StubServer(port, overrides);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/purchasing/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port, args.length > 1 ? new File(args[1]) : null);
        System.out.println("stub purchasing backend at " + server.getBaseUrl());
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private void seed() throws Refused {
        for (User user : data.users) {
            user.id = nextId++;
            for (int productId : user.footprints) {
                user.footprintIds.add(new int[]{nextId++, productId});
            }
            user.footprints = null;
        }
        for (Address address : data.addresses) {
            address.id = nextId++;
            address.userId = userByPhone(address.phone).id;
            address.postage = data.post;
        }
        long now = System.currentTimeMillis();
        for (Order order : data.orders) {
            User user = userByPhone(order.phone);
            order.id = nextId++;
            order.userId = user.id;
            order.logisticsCosts = data.post;
            order.payTime = now - 3 * 24 * 3600 * 1000L;
            order.sendTime = "waitForSend".equals(order.status) ? 0 : now - 24 * 3600 * 1000L;
            for (Address address : data.addresses) {
                if (address.userId == user.id) {
                    order.addressId = address.id;
                }
            }
            for (Item item : order.items) {
                Product product = product(item.productId);
                item.price = product.price;
                item.poundage = product.poundage * item.number;
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/purchasing/".length());
        if (path.startsWith("images/") || path.startsWith("files/")) {
            sendFile(exchange, path);
            return;
        }
        Map<String, List<String>> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        InputStream in = exchange.getRequestBody();
        parse(new String(readAll(in), StandardCharsets.UTF_8), params);
        Object answer;
        try {
            String timestamp = one(params, "timestamp");
            if (timestamp == null || !MD5Util.getSign(timestamp).equals(one(params, "sign"))) {
                throw new Refused(1, "签名错误");
            }
            synchronized (this) {
                answer = route(path, params);
            }
        } catch (Refused refused) {
            answer = ret(refused.code, refused.getMessage(), null);
        } catch (RuntimeException e) {
            answer = ret(9, "参数错误: " + e.getMessage(), null);
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private void sendFile(HttpExchange exchange, String path) throws IOException {
        String name = path.substring(path.indexOf('/') + 1);
        File file = new File(path.startsWith("images/") ? new File(dir, "images") : dir, name);
        if (name.contains("/") || name.startsWith(".") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().add("Content-Type", name.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        for (int offset = 0; offset < bytes.length; offset += FILE_CHUNK) {
            out.write(bytes, offset, Math.min(FILE_CHUNK, bytes.length - offset));
            out.flush();
            if (name.endsWith(".apk")) {
                pause();
            }
        }
        out.close();
    }

    private static void pause() {
        try {
            Thread.sleep(FILE_CHUNK_PAUSE_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        return bytes.toByteArray();
    }

    /** Query strings and form bodies are both URL-encoded. */
    private static void parse(String text, Map<String, List<String>> params) {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String value;
            try {
                value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            params.computeIfAbsent(pair.substring(0, eq), k -> new ArrayList<>()).add(value);
        }
    }

    private static String one(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values == null ? null : values.get(0);
    }

    private static int number(Map<String, List<String>> params, String name) {
        String value = one(params, name);
        if (value == null) {
            throw new IllegalArgumentException(name);
        }
        return (int) Float.parseFloat(value);
    }

    private static Map<String, Object> ret(int code, String msg, Object data) {
        Map<String, Object> ret = new LinkedHashMap<>();
        ret.put("code", code);
        ret.put("msg", msg);
        ret.put("data", data);
        return ret;
    }

    private static Map<String, Object> ok(Object data) {
        return ret(0, "ok", data);
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private User userByPhone(String phone) {
        for (User user : data.users) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private Product product(int id) throws Refused {
        for (Product product : data.products) {
            if (product.id == id) {
                return product;
            }
        }
        throw new Refused(3, "商品不存在");
    }

    /** The user named by idParam, when the request's token is that user's and still valid. */
    private User user(Map<String, List<String>> params, String idParam) throws Refused {
        int id = number(params, idParam);
        for (User user : data.users) {
            if (user.id == id && user.token != null && user.token.equals(one(params, "token"))) {
                if (user.tokenExpireTime < System.currentTimeMillis()) {
                    break;
                }
                return user;
            }
        }
        throw new Refused(2, "登录已过期，请重新登录");
    }

    private User userById(int id) {
        for (User user : data.users) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    private Address address(User user, int id) throws Refused {
        for (Address address : data.addresses) {
            if (address.id == id && address.userId == user.id) {
                return address;
            }
        }
        throw new Refused(4, "收货地址不存在");
    }

    private static <T> List<T> page(List<T> list, Map<String, List<String>> params) {
        int from = Math.min(number(params, "currentNum"), list.size());
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + number(params, "getNum"))));
    }

    private Object route(String path, Map<String, List<String>> p) throws Refused {
        switch (path) {
            case "v1/app-upgrade":
                Version version = data.version;
                return ok(version.versionCode <= number(p, "versionCode") ? null : map("versionCode", version.versionCode,
                        "versionName", version.versionName, "description", version.description,
                        "apkUrl", getBaseUrl() + "files/" + version.apk, "isForce", version.isForce));
            case "v1/config":
                return ok(map("classifyList", data.classify, "qqkey", data.qqkey, "imageDomain", getBaseUrl() + "images/",
                        "postfree", data.postfree, "post", data.post));
            case "v1/home":
                return home();
            case "v1/classify":
                return classify(p);
            case "v1/search":
                return search(one(p, "keyword"));
            case "v1/getProduct":
                return productDetail(product(number(p, "productId")), userById(number(p, "uid")));
            case "v1/login":
                return login(one(p, "phone"));
            default:
                return userRoute(path, p);
        }
    }

    private Object userRoute(String path, Map<String, List<String>> p) throws Refused {
        switch (path) {
            case "v1/addCollect": {
                User user = user(p, "uid");
                int productId = product(number(p, "productId")).id;
                if (!user.collects.contains(productId)) {
                    user.collects.add(0, productId);
                }
                return ok(null);
            }
            case "v1/deleteCollect":
                user(p, "uid").collects.remove(Integer.valueOf(number(p, "productId")));
                return ok(null);
            case "v1/addShoppingCar":
                return addShoppingCar(user(p, "uid"), product(number(p, "productId")), number(p, "number"));
            case "v1/addFootprint": {
                User user = user(p, "uid");
                int productId = product(number(p, "productId")).id;
                user.footprintIds.removeIf(footprint -> footprint[1] == productId);
                user.footprintIds.add(0, new int[]{nextId++, productId});
                return ok(null);
            }
            case "v1/userInfo":
                return userInfo(user(p, "id"));
            case "v1/updateNickname": {
                User user = user(p, "id");
                String nickname = one(p, "nickname");
                if (nickname == null || nickname.trim().isEmpty()) {
                    throw new Refused(5, "昵称不能为空");
                }
                user.nickname = nickname;
                return ok(null);
            }
            case "v1/getAddress":
                return getAddress(user(p, "uid"));
            case "v1/addAddress":
            case "v1/updateAddress":
                return saveAddress(user(p, "uid"), path.equals("v1/addAddress") ? null : number(p, "id"), p);
            case "v1/setDefaultAddress": {
                User user = user(p, "uid");
                Address chosen = address(user, number(p, "id"));
                for (Address address : data.addresses) {
                    if (address.userId == user.id) {
                        address.isDefault = 0;
                    }
                }
                chosen.isDefault = number(p, "status") > 0 ? 1 : 0;
                return ok(null);
            }
            case "v1/deleteAddress": {
                User user = user(p, "uid");
                data.addresses.remove(address(user, number(p, "id")));
                return ok(null);
            }
            case "v1/getAddressById": {
                Address address = address(user(p, "uid"), number(p, "id"));
                return ok(map("name", address.name, "phone", address.phone, "area", address.area, "address", address.address));
            }
            case "v1/getCollect":
                return getCollect(user(p, "uid"), p);
            case "v1/getFootprint":
                return getFootprint(user(p, "uid"), p);
            case "v1/deleteFootprint": {
                int id = number(p, "id");
                user(p, "uid").footprintIds.removeIf(footprint -> footprint[0] == id);
                return ok(null);
            }
            case "v1/getShoppingCar":
                return getShoppingCar(user(p, "uid"), p);
            case "v1/updateShoppingCar":
                return updateShoppingCar(user(p, "uid"), number(p, "shoppingId"), number(p, "number"));
            case "v1/deleteShoppingCar": {
                User user = user(p, "uid");
                List<String> ids = p.getOrDefault("shoppingId", new ArrayList<String>());
                user.cart.removeIf(item -> ids.contains(String.valueOf(item.id)));
                return ok(null);
            }
            case "v1/unifiedOrder":
                return unifiedOrder(p);
            case "v1/getOrder":
                return getOrder(user(p, "uid"), one(p, "status"), p);
            default:
                return null;
        }
    }

    private Object home() throws Refused {
        List<Object> carousel = new ArrayList<>();
        for (int id : data.carousel) {
            carousel.add(map("productId", id, "imageUrl", product(id).images.get(0)));
        }
        List<Object> recommend = new ArrayList<>();
        for (int id : data.recommend) {
            Product product = product(id);
            recommend.add(map("productId", id, "imageUrl", product.summaryImg, "description", product.title,
                    "price", product.price, "poundage", product.poundage));
        }
        return ok(map("carouselList", carousel, "recommendList", recommend));
    }

    private Map<String, Object> listProduct(Product product) {
        return map("id", product.id, "_id", product.id, "title", product.title, "summaryImg", product.summaryImg,
                "price", product.price, "poundage", product.poundage);
    }

    private Object classify(Map<String, List<String>> p) {
        int classifyId = number(p, "id");
        List<Object> products = new ArrayList<>();
        for (Product product : data.products) {
            if (product.classifyId == classifyId) {
                products.add(listProduct(product));
            }
        }
        return ok(map("productList", page(products, p)));
    }

    private Object search(String keyword) {
        List<Object> found = new ArrayList<>();
        String word = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        for (Product product : data.products) {
            if (!word.isEmpty() && (product.title + " " + product.description).toLowerCase(Locale.ROOT).contains(word)) {
                found.add(map("productId", product.id, "title", product.title, "imageUrl", product.summaryImg,
                        "price", product.price, "poundage", product.poundage));
            }
        }
        return ok(found);
    }

    private Object productDetail(Product product, User user) {
        List<Object> images = new ArrayList<>();
        for (String image : product.images) {
            images.add(map("imageUrl", image));
        }
        List<Object> intro = new ArrayList<>();
        for (IntroImage image : product.introImages) {
            intro.add(map("introImageUrl", image.url, "width", image.width, "height", image.height));
        }
        boolean onCar = false;
        if (user != null) {
            for (CartItem item : user.cart) {
                onCar |= item.productId == product.id;
            }
        }
        return ok(map("product", map("title", product.title, "price", product.price, "poundage", product.poundage,
                "officalWebsite", product.officalWebsite), "productImages", images, "introImages", intro,
                "isCollect", user != null && user.collects.contains(product.id), "isOnShoppingCar", onCar));
    }

    private Object login(String phone) throws Refused {
        if (phone == null || !phone.matches("\\d{11}")) {
            throw new Refused(6, "手机号码有误");
        }
        User user = userByPhone(phone);
        if (user == null) {
            user = new User();
            user.id = nextId++;
            user.phone = phone;
            user.nickname = "用户" + phone.substring(7);
            data.users.add(user);
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        user.tokenExpireTime = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        return ok(map("id", user.id, "nickname", user.nickname, "phone", user.phone,
                "headUrl", getBaseUrl() + "images/avatar.png", "token", user.token, "tokenExpireTime", user.tokenExpireTime));
    }

    private Object userInfo(User user) {
        Map<String, Integer> counts = new HashMap<>();
        for (Order order : data.orders) {
            if (order.userId == user.id) {
                counts.merge(order.status, 1, Integer::sum);
            }
        }
        return ok(map("collectNum", user.collects.size(), "footprintNum", user.footprintIds.size(),
                "waitForSendNum", counts.getOrDefault("waitForSend", 0),
                "waitForReceiveNum", counts.getOrDefault("waitForReceive", 0),
                "waitForReviewNum", counts.getOrDefault("waitForReview", 0)));
    }

    private Object addShoppingCar(User user, Product product, int number) {
        for (CartItem item : user.cart) {
            if (item.productId == product.id) {
                item.number += number;
                return ok(null);
            }
        }
        CartItem item = new CartItem();
        item.id = nextId++;
        item.productId = product.id;
        item.number = number;
        user.cart.add(item);
        return ok(null);
    }

    private Object getAddress(User user) {
        List<Object> list = new ArrayList<>();
        for (Address address : data.addresses) {
            if (address.userId == user.id) {
                list.add(map("id", address.id, "name", address.name, "phone", address.phone, "area", address.area,
                        "address", address.address, "isDefault", address.isDefault, "postage", address.postage));
            }
        }
        return ok(list);
    }

    private Object saveAddress(User user, Integer id, Map<String, List<String>> p) throws Refused {
        String name = one(p, "name");
        String phone = one(p, "phone");
        String area = one(p, "area");
        String detail = one(p, "address");
        for (String value : new String[]{name, phone, area, detail}) {
            if (value == null || value.trim().isEmpty()) {
                throw new Refused(7, "请填写完整的收货地址");
            }
        }
        Address address;
        if (id == null) {
            address = new Address();
            address.id = nextId++;
            address.userId = user.id;
            address.postage = data.post;
            data.addresses.add(address);
        } else {
            address = address(user, id);
        }
        address.name = name;
        address.phone = phone;
        address.area = area;
        address.address = detail;
        return ok(null);
    }

    private Object getCollect(User user, Map<String, List<String>> p) throws Refused {
        List<Object> list = new ArrayList<>();
        for (int productId : page(user.collects, p)) {
            list.add(map("product", listProduct(product(productId))));
        }
        return ok(list);
    }

    private Object getFootprint(User user, Map<String, List<String>> p) throws Refused {
        List<Object> list = new ArrayList<>();
        for (int[] footprint : page(user.footprintIds, p)) {
            list.add(map("footprint", map("id", footprint[0]), "product", listProduct(product(footprint[1]))));
        }
        return ok(list);
    }

    private Object getShoppingCar(User user, Map<String, List<String>> p) throws Refused {
        List<Object> list = new ArrayList<>();
        for (CartItem item : page(user.cart, p)) {
            list.add(map("shoppingCart", map("id", item.id, "number", item.number), "product", listProduct(product(item.productId))));
        }
        return ok(list);
    }

    private Object updateShoppingCar(User user, int id, int number) throws Refused {
        if (number < 1) {
            throw new Refused(8, "数量有误");
        }
        for (CartItem item : user.cart) {
            if (item.id == id) {
                item.number = number;
                return ok(null);
            }
        }
        throw new Refused(8, "购物车中没有这件商品");
    }

    private Object unifiedOrder(Map<String, List<String>> p) throws Refused {
        User user = userById(number(p, "userId"));
        if (user == null) {
            throw new Refused(2, "用户不存在");
        }
        Order order = new Order();
        order.userId = user.id;
        order.addressId = address(user, number(p, "addressId")).id;
        order.items = new ArrayList<>();
        for (String id : p.getOrDefault("shoppingCarId", new ArrayList<String>())) {
            for (CartItem cartItem : user.cart) {
                if (String.valueOf(cartItem.id).equals(id)) {
                    Product product = product(cartItem.productId);
                    Item item = new Item();
                    item.productId = product.id;
                    item.number = cartItem.number;
                    item.price = product.price;
                    item.poundage = product.poundage * cartItem.number;
                    order.items.add(item);
                }
            }
        }
        if (order.items.isEmpty()) {
            throw new Refused(8, "请选择要购买的商品");
        }
        order.id = nextId++;
        order.status = "noPay";
        order.amount = Float.parseFloat(one(p, "amount"));
        order.logisticsCosts = number(p, "post");
        order.payTime = System.currentTimeMillis();
        data.orders.add(order);
        for (Item item : order.items) {
            user.cart.removeIf(cartItem -> cartItem.productId == item.productId);
        }
        // The prepay_id is built here from the order id and random characters, and no WeChat Pay
        // order is created; a real WeChat Pay prepay_id comes from WeChat's unified order API. The
        // order therefore stays "noPay".
        return ok(map("appId", data.wxAppId, "prepay_id", "wx" + order.id + UUID.randomUUID().toString().substring(0, 8),
                "nonceStr", UUID.randomUUID().toString().replace("-", "")));
    }

    private Object getOrder(User user, String status, Map<String, List<String>> p) throws Refused {
        List<Order> orders = new ArrayList<>();
        for (Order order : data.orders) {
            if (order.userId == user.id && (status == null || status.equals(order.status))) {
                orders.add(order);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Order order : page(orders, p)) {
            List<Object> products = new ArrayList<>();
            for (Item item : order.items) {
                Product product = product(item.productId);
                products.add(map("orderProduct", map("number", item.number, "price", item.price, "poundage", item.poundage),
                        "product", map("title", product.title, "summaryImg", product.summaryImg)));
            }
            list.add(map("userOrder", map("id", order.id, "addressId", order.addressId, "status", order.status,
                    "payTime", order.payTime, "sendTime", order.sendTime, "logisticsCosts", order.logisticsCosts,
                    "logisticsCompany", order.logisticsCompany, "logisticsNumber", order.logisticsNumber),
                    "productBeanList", products));
        }
        return ok(list);
    }
}
