/*
 * Stand-in: part of the backend stand-in for the JSF HTTP gateway and the services behind it.
 * The services' data, in memory, seeded from stubs/data/backend.json.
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

    static Store load() throws IOException {
        String path = System.getProperty(DATA_PROPERTY, "stubs/data/backend.json");
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = new File(System.getProperty("user.dir"), path);
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new Store(JSON.parseObject(text, Feature.OrderedField));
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
