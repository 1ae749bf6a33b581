/*
 * Stand-in: part of the backend stand-in for the JSF HTTP gateway and the services behind it.
 * The services' data, in memory, seeded from stubs/data/backend.json and the other .json files
 * beside it (one per part of the app; lists of the same name are joined).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Named lists of JSON records (engineers, netdots, ...). Writes change only the memory copy; a new
 * start reseeds from the file.
 */
public final class Store {

    /**
     * System property naming the data file; by default stubs/data/backend.json under the working
     * directory.
     */
    public static final String DATA_PROPERTY = "wangmaster.backend.data";

    private final JSONObject data;

    private Store(JSONObject data) {
        this.data = data;
    }

    /** The data file that DATA_PROPERTY names. */
    static File dataFile() {
        String path = System.getProperty(DATA_PROPERTY, "stubs/data/backend.json");
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = new File(System.getProperty("user.dir"), path);
        }
        return file;
    }

    static Store load() throws IOException {
        File file = dataFile();
        JSONObject data = read(file);
        File[] more = file.getAbsoluteFile().getParentFile().listFiles();
        if (more != null) {
            Arrays.sort(more);
            for (File other : more) {
                if (other.getName().endsWith(".json") && !other.getName().equals(file.getName())) {
                    for (Map.Entry<String, Object> entry : read(other).entrySet()) {
                        if (data.get(entry.getKey()) instanceof JSONArray && entry.getValue() instanceof JSONArray) {
                            data.getJSONArray(entry.getKey()).addAll((JSONArray) entry.getValue());
                        } else {
                            data.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
        }
        return new Store(data);
    }

    private static JSONObject read(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return JSON.parseObject(text, Feature.OrderedField);
    }

    /**
     * A stored or sent value as text: empty for none.
     */
    static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * A bill's buttonDisabled codes (comma separated), as a list that the caller may extend.
     */
    static List<String> disabledCodes(JSONObject bill) {
        List<String> codes = new ArrayList<String>();
        for (String code : text(bill.getString("buttonDisabled")).split("\\s*,\\s*")) {
            if (!code.isEmpty()) {
                codes.add(code);
            }
        }
        return codes;
    }

    /**
     * The list of that name; an empty one is made if the data has none.
     */
    public synchronized JSONArray list(String name) {
        JSONArray list = data.getJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            data.put(name, list);
        }
        return list;
    }

    /**
     * The first record of the list whose key equals value (compared as text), or null.
     */
    public synchronized JSONObject find(String name, String key, Object value) {
        if (value == null) {
            return null;
        }
        for (Object item : list(name)) {
            JSONObject record = (JSONObject) item;
            if (String.valueOf(value).equals(record.getString(key))) {
                return record;
            }
        }
        return null;
    }
}
