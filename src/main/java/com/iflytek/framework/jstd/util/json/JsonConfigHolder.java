/*
 * Builds a json-lib JsonConfig from bean-style properties and returns the same instance on later
 * calls. Setters take effect only if they are called before the first successful getJsonConfig;
 * after that the config is cached and later setter calls do not change it. Processor map keys are
 * class names resolved with Class.forName.
 */
package com.iflytek.framework.jstd.util.json;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.sf.json.JsonConfig;
import net.sf.json.processors.JsonValueProcessor;
import net.sf.json.util.CycleDetectionStrategy;

import org.apache.log4j.Logger;

public class JsonConfigHolder {

    private static final Logger LOG = Logger.getLogger(JsonConfigHolder.class);
    
    /**
     * Null until the first successful getJsonConfig call.
     */
    private JsonConfig jsonConfig = null;

    public boolean isIgnoreDefaultExcludes() {
        return ignoreDefaultExcludes;
    }

    public void setIgnoreDefaultExcludes(boolean ignoreDefaultExcludes) {
        this.ignoreDefaultExcludes = ignoreDefaultExcludes;
    }

    public CycleDetectionStrategy getCycleDetectionStrategy() {
        return cycleDetectionStrategy;
    }

    public void setCycleDetectionStrategy(CycleDetectionStrategy cycleDetectionStrategy) {
        this.cycleDetectionStrategy = cycleDetectionStrategy;
    }

    public String[] getExcludes() {
        return excludes;
    }

    public void setExcludes(String[] excludes) {
        this.excludes = excludes;
    }

    public Map<String, JsonValueProcessor> getJsonValueProcessors() {
        return jsonValueProcessors;
    }

    public void setJsonValueProcessors(Map<String, JsonValueProcessor> jsonValueProcessors) {
        this.jsonValueProcessors = jsonValueProcessors;
    }

    public JsonConfig getJsonConfig() throws ClassNotFoundException {
        if (jsonConfig == null) {
            LOG.info("init json config");
            
            // Built in a local and kept only once complete, so a class that fails to load is
            // reported again on the next call instead of leaving a partial config.
            JsonConfig jsonConfig = new JsonConfig();
            
            jsonConfig.setIgnoreDefaultExcludes(ignoreDefaultExcludes);
            jsonConfig.setCycleDetectionStrategy(cycleDetectionStrategy);
            jsonConfig.setExcludes(excludes);

            // With no processor map, no value processors are registered.
            if (jsonValueProcessors != null) {
                Set<Map.Entry<String, JsonValueProcessor>> set = jsonValueProcessors.entrySet();
                for (Iterator<Map.Entry<String, JsonValueProcessor>> it = set.iterator(); it.hasNext();) {
                    Map.Entry<String, JsonValueProcessor> entry = it.next();
                    // Each key must be a fully qualified class name that Class.forName can load;
                    // its processor then handles values of that class, for example DateProcessor
                    // for a date type.
                    jsonConfig.registerJsonValueProcessor(Class.forName(entry.getKey()), entry.getValue());
                }
            }
            this.jsonConfig = jsonConfig;
        }
        
        // Here the name refers to the cached field, since the local copy is out of scope.
        return jsonConfig;
    }

    private boolean ignoreDefaultExcludes;

    private CycleDetectionStrategy cycleDetectionStrategy;

    private String[] excludes;

    /**
     * Keyed by class name rather than by Class; a null map is allowed.
     */
    private Map<String, JsonValueProcessor> jsonValueProcessors;
}
