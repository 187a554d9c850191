/*
 * Stand-in for the book API server that the app reads (rankings, categories, book info, sources,
 * chapter lists, chapter pages, shelf recovery, hot words, suggestions and search), which cannot be
 * had. It listens on 127.0.0.1 only; port 0 picks a free port. Every answer is computed from the
 * data set books.json beside this file; an unknown id gets 404 and a missing parameter 400.
 * Start it from Java with BookServer.start(port), or from the command line (optional port):
 *   mvn -q compile exec:java -Dexec.mainClass=com.dallalin.bookreader.bookserver.BookServer -Dexec.args=8080
 */
package com.dallalin.bookreader.bookserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Serves a local HTTP API over a book data set read once from a classpath resource. One handler
 * merges query and POST form parameters, routes the path segments through answer and bookAnswer,
 * and writes the result as JSON, an HTML page or a PNG. The constructor builds the book list and
 * the newest update instant, and the request methods only read them afterwards. Lookups that miss
 * and absent path segments throw exceptions that become 404, while other runtime errors, such as a
 * missing parameter or a bad number, become 400. List answers are built with filter, an optional
 * descending sort and brief, which drops chapters and adds cover and last-chapter fields.
 */
public final class BookServer {

    /**
     * Page length that page uses when the request has no limit parameter.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Separator between title and author in each entry that recover reads; the split quotes it
     * because $ and ( are regex metacharacters.
     */
    private static final String RECOVER_SEPARATOR = "$#@(";

    private final HttpServer server;
    private final JsonObject data;
    /**
     * Books in data-set order; every list answer keeps this order unless it sorts a copy
     * afterwards.
     */
    private final List<JsonObject> books = new ArrayList<>();
    /**
     * Latest "updated" instant over all books; period rankings count back from it instead of from
     * the clock, so their answers stay fixed for a fixed data set.
     */
    private Instant newest = Instant.EPOCH;

    private BookServer(int port) throws IOException {
        // The resource is looked up beside this class; if it is absent the stream is null and the
        // InputStreamReader constructor throws NullPointerException.
        try (InputStream in = BookServer.class.getResourceAsStream("books.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement element : data.getAsJsonArray("books")) {
            JsonObject book = element.getAsJsonObject();
            books.add(book);
            // Instant.parse needs ISO-8601 instant text ending in Z, so a book with any other date
            // format stops the server from being built.
            Instant updated = Instant.parse(book.get("updated").getAsString());
            newest = updated.isAfter(newest) ? updated : newest;
        }
        // Binding the loopback address means only this machine can connect; a backlog of 0 takes
        // the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // A single context at "/" sends every path to handle, which does its own routing.
        server.createContext("/", this::handle);
    }

    /**
     * Starts a server on 127.0.0.1; port 0 takes a free port, which getPort() then tells.
     */
    public static BookServer start(int port) throws IOException {
        BookServer bookServer = new BookServer(port);
        // The constructor only binds the socket; requests are answered once start has run.
        bookServer.server.start();
        return bookServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        // The optional first argument is the port, and without it a free port is chosen; joining
        // the current thread blocks forever so the process keeps serving until it is killed.
        BookServer bookServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Book server listening at " + bookServer.getUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        try {
            // Form fields from a POST body are merged after the query parameters, so a body field
            // overrides a query field of the same name.
            Map<String, String> params = parseParams(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parseParams(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            // The Host header is the base for every link in an answer, so cover and chapter links
            // point at whatever host and port the client used.
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            // The leading slash is cut before splitting, so "/book/abc/recommend" gives ["book",
            // "abc", "recommend"], while "/" gives [""], which answer rejects with 404.
            Object answer = answer(exchange.getRequestURI().getPath().substring(1).split("/"), params, base);
            // Byte arrays are PNG covers and Strings are HTML chapter pages; any other value is a
            // JSON element serialised with toString.
            if (answer instanceof byte[]) {
                type = "image/png";
                body = (byte[]) answer;
            } else {
                type = answer instanceof String ? "text/html; charset=utf-8" : type;
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (NoSuchElementException | IndexOutOfBoundsException e) {
            status = 404;
        } catch (RuntimeException e) {
            // Anything else, such as a missing parameter from need, a non-numeric start, limit or
            // chapter index, or malformed JSON in recover, becomes 400.
            status = 400;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpExchange there is no body; error replies take this path and
        // still carry the JSON content type.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String[] path, Map<String, String> params, String base) throws IOException {
        switch (path[0]) {
            case "ranking":
                // "ranking/gender" lists every ranking, and any other second segment is taken as a
                // ranking id, with an optional -month or -total suffix.
                return "gender".equals(path[1]) ? rankings() : rankingBooks(path[1], base);
            case "cats":
                return categories(base);
            case "atoc":
                // "atoc?book=id" lists the book's two sources, while "atoc/{sourceId}" gives one
                // source with its chapter links.
                return path.length == 1 ? sources(book(need(params, "book")), base) : sourceDetail(path[1], base);
            case "mix-atoc":
                // The segment here is a bare book id, and the answer is always its html source
                // wrapped under "toc".
                return one("toc", sourceDetail(path[1] + "-html", base));
            case "chapter":
                // A non-numeric index gives 400, and an index past the last chapter gives 404.
                return chapter(path[1], Integer.parseInt(path[2]));
            case "cover":
                return cover(book(path[1]));
            case "book":
                return bookAnswer(path, params, base);
            default:
                throw new NoSuchElementException(path[0]);
        }
    }

    private Object bookAnswer(String[] path, Map<String, String> params, String base) {
        // The fixed second segments name operations; any other value is taken as a book id.
        switch (path[1]) {
            case "by-categories":
                return categoryBooks(params, base);
            case "accurate-search":
                String author = need(params, "author");
                // Matches the author exactly and returns every match without paging.
                return one("books", briefs(filter(b -> author.equals(text(b, "author"))), base));
            case "fuzzy-search":
                return search(need(params, "query"), params, base);
            case "auto-suggest":
                return suggest(need(params, "query"));
            case "hot-word":
                return hotWords();
            case "updated":
                // The id parameter is comma-separated; unknown ids are skipped, and the answer is
                // a bare array.
                return updates(need(params, "id").split(","), base);
            case "recover":
                // The books parameter must hold a JSON array of strings.
                return recover(need(params, "books"), base);
            default:
                JsonObject book = book(path[1]);
                // "book/{id}" with nothing after it gives that book's brief.
                if (path.length == 2) {
                    return brief(book, base);
                }
                // Books of the same category, most followed first, and books of the same gender,
                // newest first (paged).
                String id = text(book, "_id");
                if ("recommend".equals(path[2])) {
                    // Leaves out the requested book itself; the same applies to the latest list
                    // below.
                    List<JsonObject> similar = filter(b -> !id.equals(text(b, "_id")) && text(b, "major").equals(text(book, "major")));
                    similar.sort(descending("latelyFollower"));
                    return one("books", briefs(similar, base));
                }
                if ("latest".equals(path[2])) {
                    List<JsonObject> latest = filter(b -> !id.equals(text(b, "_id")) && text(b, "gender").equals(text(book, "gender")));
                    latest.sort(descending("updated"));
                    return page(latest, params, base);
                }
                // Any other third segment gives 404.
                throw new NoSuchElementException(path[2]);
        }
    }

    /**
     * Every gender list is present; a ranking with periods names its month and total variants.
     */
    private JsonObject rankings() {
        JsonObject out = new JsonObject();
        // The four gender keys are added first so that empty genders still appear as empty arrays;
        // a ranking with another gender finds no array here and ends in a 400.
        for (String gender : new String[]{"male", "female", "epub", "picture"}) {
            out.add(gender, new JsonArray());
        }
        for (JsonElement element : data.getAsJsonArray("rankings")) {
            // Works on a copy so that the added monthRank and totalRank fields never reach the
            // shared data, which ranking() later returns.
            JsonObject ranking = element.getAsJsonObject().deepCopy();
            if (ranking.has("periods")) {
                ranking.addProperty("monthRank", text(ranking, "_id") + "-month");
                ranking.addProperty("totalRank", text(ranking, "_id") + "-total");
            }
            out.getAsJsonArray(text(ranking, "gender")).add(ranking);
        }
        return out;
    }

    /**
     * The books of a gender sorted by the ranking's key. A ranking with periods counts, under its
     * own id, the books updated within 7 days of the newest book (30 days for "-month", all for
     * "-total"); "over" keeps finished books only.
     */
    private JsonObject rankingBooks(String id, String base) {
        // Strips the period suffix to find the stored ranking, so "r1-month" looks up "r1".
        JsonObject ranking = ranking(id.replaceFirst("-(month|total)$", ""));
        // The || binds tighter than ?:, so "x-month" gives 30, "x-total" gives -1, a plain id
        // whose ranking has no periods gives -1 (no time limit), and a plain id with periods gives
        // 7.
        int days = id.endsWith("-month") ? 30 : id.endsWith("-total") || !ranking.has("periods") ? -1 : 7;
        // When days is -1, since lies one day after newest, but the date test below is skipped
        // because days < 0 short-circuits it.
        Instant since = newest.minus(Duration.ofDays(days));
        List<JsonObject> list = filter(b -> text(b, "gender").equals(text(ranking, "gender"))
                && (!ranking.has("over") || !b.get("isSerial").getAsBoolean())
                && (days < 0 || !Instant.parse(text(b, "updated")).isBefore(since)));
        // The ranking's "sort" field names the book key to order by, highest first.
        list.sort(descending(text(ranking, "sort")));
        JsonObject out = new JsonObject();
        // Echoes the requested id with its suffix, so month and total answers stay distinct.
        out.addProperty("_id", id);
        out.addProperty("title", text(ranking, "title"));
        out.addProperty("shortTitle", text(ranking, "shortTitle"));
        out.add("books", briefs(list, base));
        return one("ranking", out);
    }

    /**
     * Returns the stored object itself, not a copy, so callers must not modify it; an unknown id
     * gives 404.
     */
    private JsonObject ranking(String id) {
        for (JsonElement element : data.getAsJsonArray("rankings")) {
            if (id.equals(text(element.getAsJsonObject(), "_id"))) {
                return element.getAsJsonObject();
            }
        }
        throw new NoSuchElementException(id);
    }

    /**
     * The categories of each gender, with their book counts and covers, in data order.
     */
    private JsonObject categories(String base) {
        JsonObject out = new JsonObject();
        for (String gender : new String[]{"male", "female", "picture", "press"}) {
            out.add(gender, new JsonArray());
        }
        // Keyed by gender and major, so one category name under two genders stays separate. Each
        // entry is created when its first book is seen, so categories keep the order of their
        // first book.
        Map<String, JsonObject> categories = new HashMap<>();
        for (JsonObject book : books) {
            JsonObject category = categories.computeIfAbsent(text(book, "gender") + "/" + text(book, "major"), key -> {
                JsonObject created = new JsonObject();
                created.addProperty("name", text(book, "major"));
                created.addProperty("bookCount", 0);
                created.add("bookCover", new JsonArray());
                out.getAsJsonArray(text(book, "gender")).add(created);
                return created;
            });
            category.addProperty("bookCount", category.get("bookCount").getAsInt() + 1);
            // Each book adds one cover link, so bookCover always has bookCount entries.
            category.getAsJsonArray("bookCover").add(base + "/cover/" + text(book, "_id"));
        }
        return out;
    }

    /**
     * Type "hot" sorts by followers, "new" by update time, "over" keeps finished books; no type
     * keeps data order.
     */
    private JsonObject categoryBooks(Map<String, String> params, String base) {
        String gender = need(params, "gender");
        String major = need(params, "major");
        // Optional, unlike gender and major.
        String type = params.get("type");
        List<JsonObject> list = filter(b -> gender.equals(text(b, "gender")) && major.equals(text(b, "major"))
                && (!"over".equals(type) || !b.get("isSerial").getAsBoolean()));
        // "over" both filters to finished books and sorts by followers; an unknown type keeps data
        // order.
        if ("hot".equals(type) || "over".equals(type)) {
            list.sort(descending("latelyFollower"));
        } else if ("new".equals(type)) {
            list.sort(descending("updated"));
        }
        return page(list, params, base);
    }

    private JsonArray sources(JsonObject book, String base) {
        JsonArray out = new JsonArray();
        // Each book gets exactly two sources, html first and then json.
        out.add(source(book, "html", base));
        out.add(source(book, "json", base));
        return out;
    }

    private JsonObject source(JsonObject book, String type, String base) {
        JsonArray chapters = book.getAsJsonArray("chapters");
        JsonObject source = new JsonObject();
        source.addProperty("_id", text(book, "_id") + "-" + type);
        source.addProperty("book", text(book, "_id"));
        source.addProperty("source", type + "-site");
        source.addProperty("host", base.substring("http://".length()));
        source.addProperty("contentType", type);
        // Needs at least one chapter: an empty chapters array throws IndexOutOfBoundsException
        // here, which becomes 404.
        source.addProperty("lastChapter", text(chapters.get(chapters.size() - 1).getAsJsonObject(), "title"));
        source.addProperty("chaptersCount", chapters.size());
        source.addProperty("updated", text(book, "updated"));
        return source;
    }

    /**
     * A source id is the book id and the content type; its chapter links point back at this
     * server, and its content rule is JSON text for the app's parsers.
     */
    private JsonObject sourceDetail(String sourceId, String base) {
        // The type is checked before the book is looked up, so an id without a valid suffix fails
        // with 404 at once.
        String type = sourceType(sourceId);
        JsonObject book = sourceBook(sourceId);
        JsonObject detail = source(book, type, base);
        JsonObject rule = new JsonObject();
        if (type.equals("html")) {
            rule.addProperty("title", "h1");
            rule.addProperty("content", "#content");
            JsonArray filters = new JsonArray();
            // The filter holds the same ad line that chapter() appends to html pages, so the app's
            // parser can drop it.
            filters.add(text(data, "ad"));
            rule.add("filters", filters);
            // The rule is stored as JSON text inside a string field rather than as a nested
            // object.
            detail.addProperty("contentCssSelector", rule.toString());
        } else {
            rule.addProperty("title", "$.chapter.title");
            rule.addProperty("content", "$.chapter.body");
            detail.addProperty("jsonPath", rule.toString());
        }
        JsonArray chapters = new JsonArray();
        JsonArray bookChapters = book.getAsJsonArray("chapters");
        for (int i = 0; i < bookChapters.size(); i++) {
            JsonObject chapter = new JsonObject();
            chapter.addProperty("title", text(bookChapters.get(i).getAsJsonObject(), "title"));
            // The link ends in the chapter's position i, which chapter() reads back as its index.
            chapter.addProperty("link", base + "/chapter/" + sourceId + "/" + i);
            chapters.add(chapter);
        }
        detail.add("chapters", chapters);
        return detail;
    }

    /**
     * An html page (with the data set's ad line, which the html rule filters out) or a JSON page.
     */
    private Object chapter(String sourceId, int index) {
        String type = sourceType(sourceId);
        // A negative index or one past the end throws IndexOutOfBoundsException, which becomes
        // 404.
        JsonObject chapter = sourceBook(sourceId).getAsJsonArray("chapters").get(index).getAsJsonObject();
        String title = text(chapter, "title");
        List<String> lines = new ArrayList<>();
        chapter.getAsJsonArray("text").forEach(line -> lines.add(line.getAsString()));
        if (type.equals("json")) {
            JsonObject page = new JsonObject();
            page.addProperty("title", title);
            page.addProperty("body", String.join("\n", lines));
            return one("chapter", page);
        }
        // The ad line is appended only to html pages, after all the text lines.
        lines.add(text(data, "ad"));
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><div id=\"content\"><p>" + String.join("</p><p>", lines) + "</p></div></body></html>";
    }

    private static String sourceType(String sourceId) {
        // The type is whatever follows the last hyphen, so "abc-1-html" gives type "html" and book
        // "abc-1", and book ids may contain hyphens. An id without a hyphen yields the whole id as
        // its type and is rejected.
        String type = sourceId.substring(sourceId.lastIndexOf('-') + 1);
        if (!type.equals("html") && !type.equals("json")) {
            throw new NoSuchElementException(sourceId);
        }
        return type;
    }

    private JsonObject sourceBook(String sourceId) {
        return book(sourceId.substring(0, sourceId.lastIndexOf('-')));
    }

    private JsonArray updates(String[] ids, String base) {
        // Results keep data order rather than the order of the ids, and a repeated id still yields
        // its book once.
        return briefs(filter(b -> List.of(ids).contains(text(b, "_id"))), base);
    }

    /**
     * Finds each "title$#@(author" entry among the books; answers in the envelope of POSTs.
     */
    private JsonObject recover(String entries, String base) {
        JsonArray found = new JsonArray();
        // Malformed JSON or a non-array value throws a runtime exception, which becomes 400.
        for (JsonElement entry : JsonParser.parseString(entries).getAsJsonArray()) {
            // A split limit of 2 lets the author contain the separator; an entry without the
            // separator gives one part and matches nothing.
            String[] parts = entry.getAsString().split(Pattern.quote(RECOVER_SEPARATOR), 2);
            // Every matching book is added, so a repeated entry gives repeated results.
            for (JsonObject book : filter(b -> parts.length == 2 && parts[0].equals(text(b, "title")) && parts[1].equals(text(b, "author")))) {
                found.add(one("book", brief(book, base)));
            }
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("ok", true);
        envelope.addProperty("code", 0);
        envelope.addProperty("msg", "");
        envelope.add("data", found);
        return envelope;
    }

    private JsonObject hotWords() {
        // Sorts a copy so the shared book order is left unchanged.
        List<JsonObject> list = new ArrayList<>(books);
        list.sort(descending("searchCount"));
        JsonArray words = new JsonArray();
        for (JsonObject book : list) {
            // Each book adds one word, so two books with the same title give the same word twice.
            words.add(one("word", new JsonPrimitive(text(book, "title"))));
        }
        return one("hotWords", words);
    }

    private JsonObject suggest(String query) {
        Map<String, String> found = new LinkedHashMap<>();
        for (JsonObject book : books) {
            // Pairs of a book field and the tag reported when that field matches.
            String[][] candidates = {{"title", "bookname"}, {"author", "bookauthor"}, {"major", "cat"}};
            for (String[] candidate : candidates) {
                if (text(book, candidate[0]).contains(query)) {
                    // With putIfAbsent and a LinkedHashMap, identical texts appear once, in order
                    // of first appearance and with the first tag found; e.g. an author name equal
                    // to an earlier title keeps "bookname".
                    found.putIfAbsent(text(book, candidate[0]), candidate[1]);
                }
            }
        }
        JsonArray keywords = new JsonArray();
        found.forEach((text, tag) -> {
            JsonObject keyword = one("text", new JsonPrimitive(text));
            keyword.addProperty("tag", tag);
            keywords.add(keyword);
        });
        return one("keywords", keywords);
    }

    /**
     * Books whose title or author holds the query, each with the parts to highlight.
     */
    private JsonObject search(String query, Map<String, String> params, String base) {
        // Paging comes before highlighting, so only the returned page gets highlight fields, while
        // total counts every match.
        JsonObject result = page(filter(b -> text(b, "title").contains(query) || text(b, "author").contains(query)), params, base);
        for (JsonElement element : result.getAsJsonArray("books")) {
            JsonObject highlight = new JsonObject();
            for (String key : new String[]{"title", "author"}) {
                JsonArray parts = new JsonArray();
                if (text(element.getAsJsonObject(), key).contains(query)) {
                    // Each field's highlight holds the query once, however often it occurs in that
                    // field.
                    parts.add(query);
                }
                highlight.add(key, parts);
            }
            element.getAsJsonObject().add("highlight", highlight);
        }
        return result;
    }

    /**
     * A plain cover in a colour of its own for each book.
     */
    private byte[] cover(JsonObject book) throws IOException {
        BufferedImage image = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
        // The hue comes from the low 8 bits of the id's hash, so there are 256 possible hues; a
        // given id always gets the same colour, but two ids can share one.
        Color color = Color.getHSBColor((text(book, "_id").hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The PNG is re-encoded on every request; nothing is cached.
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * A book as lists show it: all its fields but the chapters, with its cover link and last
     * chapter.
     */
    private JsonObject brief(JsonObject book, String base) {
        // Works on a copy so that removing the chapters leaves the data set intact; like source,
        // it needs at least one chapter.
        JsonObject brief = book.deepCopy();
        JsonArray chapters = brief.remove("chapters").getAsJsonArray();
        brief.addProperty("cover", base + "/cover/" + text(book, "_id"));
        brief.addProperty("lastChapter", text(chapters.get(chapters.size() - 1).getAsJsonObject(), "title"));
        brief.addProperty("chaptersCount", chapters.size());
        return brief;
    }

    private JsonArray briefs(List<JsonObject> list, String base) {
        JsonArray out = new JsonArray();
        list.forEach(book -> out.add(brief(book, base)));
        return out;
    }

    private JsonObject page(List<JsonObject> list, Map<String, String> params, String base) {
        // start is clamped to the list size. With 45 books, start=40 and limit=20, the page is
        // subList(40, 45), 5 books, while total stays 45. A negative start makes subList throw
        // IndexOutOfBoundsException (404), and a negative limit makes the end fall before start,
        // which gives IllegalArgumentException (400).
        int start = Math.min(Integer.parseInt(params.getOrDefault("start", "0")), list.size());
        int limit = Integer.parseInt(params.getOrDefault("limit", String.valueOf(PAGE_SIZE)));
        JsonObject out = new JsonObject();
        out.addProperty("total", list.size());
        out.add("books", briefs(list.subList(start, Math.min(start + limit, list.size())), base));
        return out;
    }

    /**
     * Linear scan by _id; if two books share an id, the first in data order wins, and an unknown
     * id gives 404.
     */
    private JsonObject book(String id) {
        for (JsonObject book : books) {
            if (text(book, "_id").equals(id)) {
                return book;
            }
        }
        throw new NoSuchElementException(id);
    }

    private List<JsonObject> filter(Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        // Returns a new mutable list so callers can sort it without touching books.
        books.stream().filter(test).forEach(out::add);
        return out;
    }

    private static Comparator<JsonObject> descending(String key) {
        return (a, b) -> {
            JsonPrimitive x = a.getAsJsonPrimitive(key);
            JsonPrimitive y = b.getAsJsonPrimitive(key);
            // Whether to compare as numbers is decided by the first object's value alone. Strings
            // compare lexically, which orders uniform ISO instants by time. A book lacking the key
            // makes this throw and the request end in 400.
            return x.isNumber() ? Double.compare(y.getAsDouble(), x.getAsDouble()) : y.getAsString().compareTo(x.getAsString());
        };
    }

    private static JsonObject one(String key, JsonElement value) {
        JsonObject out = new JsonObject();
        out.add(key, value);
        return out;
    }

    private static String text(JsonObject object, String key) {
        // A missing key throws NullPointerException, which becomes 400; numeric values come back
        // as their text.
        return object.get(key).getAsString();
    }

    private static String need(Map<String, String> params, String key) {
        String value = params.get(key);
        // An empty value counts as missing.
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("missing " + key);
        }
        return value;
    }

    private static Map<String, String> parseParams(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                // The split limit of 2 lets a value contain "="; a key without "=" maps to "", and
                // a repeated key keeps its last value. URLDecoder also turns "+" into a space.
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }
}
