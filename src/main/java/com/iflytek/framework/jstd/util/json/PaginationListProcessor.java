/*
 * Serialises a PaginationList for json-lib as a JSON object that holds the total count and the
 * current page of rows.
 */
package com.iflytek.framework.jstd.util.json;

import com.iflytek.framework.jstd.util.pagination.PaginationList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.processors.JsonValueProcessor;

public class PaginationListProcessor implements JsonValueProcessor {

    @Override
    public Object processArrayValue(Object value, JsonConfig config) {
        return process(value, config);
    }

    @Override
    public Object processObjectValue(String name, Object value, JsonConfig config) {
        return process(value, config);
    }

    private Object process(Object value, JsonConfig config) {
        // Any other value type fails here with a ClassCastException.
        PaginationList list = (PaginationList) value;
        
        JSONObject json = new JSONObject();
        json.put("total", list.getTotal());
        
        // Rows are converted with the same config, so its excludes and other value processors
        // apply to each row.
        JSONArray array = JSONArray.fromObject(list.getRows(), config);
        
        json.put("rows", array);
        
        return json;
    }
}
