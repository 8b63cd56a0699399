/*
 * Checks that a JsonConfig from JsonConfigHolder applies the json-lib value processors it was
 * given, which are keyed by class name. Dates come out in the configured pattern, and a
 * PaginationList becomes an object with its total and rows. The second test sends many dates
 * through one config on eight threads at once.
 */
package com.iflytek.framework.jstd.util.json;

import static org.junit.Assert.assertEquals;

import com.iflytek.framework.jstd.OnManyThreads;
import com.iflytek.framework.jstd.util.pagination.PaginationList;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.processors.JsonValueProcessor;

import org.junit.Test;

/**
 * J8: a JsonConfig from JsonConfigHolder with the date and pagination-list processors.
 */
public class JsonConfigHolderTest {

    @Test
    public void datesAndPaginationListsSerialise() throws Exception {
        DateProcessor dates = new DateProcessor();
        dates.setDateFormat("yyyy-MM-dd");
        Map<String, JsonValueProcessor> processors = new HashMap<String, JsonValueProcessor>();
        processors.put("java.util.Date", dates);
        processors.put(PaginationList.class.getName(), new PaginationListProcessor());
        JsonConfigHolder holder = new JsonConfigHolder();
        holder.setJsonValueProcessors(processors);

        // LinkedHashMap keeps insertion order, so the keys appear in a fixed order and the output
        // can be compared as one exact string.
        Map<String, Object> rowOne = new LinkedHashMap<String, Object>();
        // The yyyy-MM-dd pattern drops the 08:30 time. This date sits inside a row of the list, so
        // the processors are expected to reach nested values too.
        rowOne.put("born", new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("1990-03-07 08:30"));
        Map<String, Object> value = new LinkedHashMap<String, Object>();
        value.put("day", new SimpleDateFormat("yyyy-MM-dd").parse("2020-01-02"));
        // rows holds two entries while total says 7, and the expected JSON reports 7, taken from
        // total rather than from the list size.
        value.put("page", new PaginationList<Object>(Arrays.<Object>asList(rowOne, "b"), 7));

        assertEquals("{\"day\":\"2020-01-02\",\"page\":{\"total\":7,\"rows\":[{\"born\":\"1990-03-07\"},\"b\"]}}",
                JSONObject.fromObject(value, holder.getJsonConfig()).toString());
    }

    /** One JsonConfig, and so one DateProcessor, serves every thread. */
    @Test
    public void datesSerialiseOnManyThreadsAtOnce() throws Exception {
        JsonConfigHolder holder = new JsonConfigHolder();
        // No date format is set here, and the expected output is the full yyyy-MM-dd HH:mm:ss.SSS
        // text.
        holder.setJsonValueProcessors(Collections.<String, JsonValueProcessor>singletonMap("java.util.Date",
                new DateProcessor()));
        final JsonConfig config = holder.getJsonConfig();
        OnManyThreads.run(new OnManyThreads.Body() {
            public void run(int thread) throws Exception {
                for (int i = 1; i <= 500; i++) {
                    // Each thread uses its own month (1 to 8) and each step a different year, so
                    // every date string is distinct and a mixed-up result fails the equality
                    // check.
                    String text = String.format("%04d-%02d-%02d 10:20:30.400", 1900 + i, thread + 1, i % 28 + 1);
                    Object day = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(text);
                    assertEquals("{\"day\":\"" + text + "\"}",
                            JSONObject.fromObject(Collections.singletonMap("day", day), config).toString());
                }
            }
        });
    }
}
