// Stand-in for the quiz server's PHP API (getChaptersWithNoOfQuestions, get5randomquestion,
// getProblems): a small JDK HttpServer on 127.0.0.1 answering from the JSON data file
// stubs/quiz-server.json (or the file named by the "quizserver.data" property). The app reaches
// it through the JVM proxy settings http.proxyHost/http.proxyPort, so requests carry the absolute
// address; only the last path segment and the query are looked at.
package quizserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class QuizServer {

    /** System property naming the data file; default stubs/quiz-server.json under the working folder. */
    public static final String DATA_PROPERTY = "quizserver.data";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private QuizServer() {
    }

    /** Starts a server on 127.0.0.1:{@code port} (0: any free port) and returns its port. */
    public static synchronized int start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            server.start();
            return server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the quiz server on port " + port, e);
        }
    }

    /** Runs the server on the port given as the first argument (default 8080) until killed. */
    public static void main(String[] args) {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("quiz server on 127.0.0.1:" + port + " (data: " + dataFile() + ")");
        System.out.println("run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port);
    }

    static File dataFile() {
        String property = System.getProperty(DATA_PROPERTY);
        return new File(property != null && !property.trim().isEmpty() ? property.trim() : "stubs/quiz-server.json");
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        Object answer;
        switch (endpoint) {
            case "getChaptersWithNoOfQuestions.php":
                answer = chapters(load(), query.get("subjectId"));
                break;
            case "get5randomquestion.php":
                answer = randomProblems(load(), query.get("subjectId"), 5);
                break;
            default: // getProblems.php
                answer = problems(load(), query.get("chapterId"), query.get("noOfQuestions"));
        }
        send(exchange, answer);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> load() throws IOException {
        Map<String, Object> root = MAPPER.readValue(dataFile(), Map.class);
        Object chapters = root.get("chapters");
        return chapters instanceof List ? (List<Map<String, Object>>) chapters : new ArrayList<Map<String, Object>>();
    }

    /** Every chapter of the subject as id, name, numberOfQuestions. */
    private static List<Map<String, Object>> chapters(List<Map<String, Object>> data, String subjectId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> chapter : data) {
            if (same(chapter.get("subjectId"), subjectId)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", chapter.get("id"));
                row.put("name", chapter.get("name"));
                row.put("numberOfQuestions", problemsOf(chapter).size());
                out.add(row);
            }
        }
        return out;
    }

    /** {@code count} problems picked at random from the subject's chapters (all if fewer). */
    private static List<Map<String, Object>> randomProblems(List<Map<String, Object>> data, String subjectId, int count) {
        List<Map<String, Object>> pool = new ArrayList<>();
        for (Map<String, Object> chapter : data) {
            if (same(chapter.get("subjectId"), subjectId)) {
                pool.addAll(problemsOf(chapter));
            }
        }
        Collections.shuffle(pool);
        return new ArrayList<>(pool.subList(0, Math.min(count, pool.size())));
    }

    /** The first {@code noOfQuestions} problems of the chapter (all if fewer). */
    private static List<Map<String, Object>> problems(List<Map<String, Object>> data, String chapterId,
                                                      String noOfQuestions) {
        int limit = Integer.parseInt(noOfQuestions);
        for (Map<String, Object> chapter : data) {
            if (same(chapter.get("id"), chapterId)) {
                List<Map<String, Object>> all = problemsOf(chapter);
                return new ArrayList<>(all.subList(0, Math.min(limit, all.size())));
            }
        }
        return new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> problemsOf(Map<String, Object> chapter) {
        Object problems = chapter.get("problems");
        return problems instanceof List ? (List<Map<String, Object>>) problems : new ArrayList<Map<String, Object>>();
    }

    private static boolean same(Object value, String parameter) {
        return String.valueOf(value).equals(parameter);
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> out = new HashMap<>();
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return out;
    }

    private static void send(HttpExchange exchange, Object body) throws IOException {
        byte[] bytes = MAPPER.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
