package com.iflytek.framework.jstd.util.json;

import static org.junit.Assert.assertEquals;

import com.iflytek.framework.jstd.util.pagination.PaginationList;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.json.JSONObject;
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

        Map<String, Object> rowOne = new LinkedHashMap<String, Object>();
        rowOne.put("born", new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("1990-03-07 08:30"));
        Map<String, Object> value = new LinkedHashMap<String, Object>();
        value.put("day", new SimpleDateFormat("yyyy-MM-dd").parse("2020-01-02"));
        value.put("page", new PaginationList<Object>(Arrays.<Object>asList(rowOne, "b"), 7));

        assertEquals("{\"day\":\"2020-01-02\",\"page\":{\"total\":7,\"rows\":[{\"born\":\"1990-03-07\"},\"b\"]}}",
                JSONObject.fromObject(value, holder.getJsonConfig()).toString());
    }
}
