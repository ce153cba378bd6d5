/*
 * Holds a logger's settings as plain mutable fields that are read back through getters. The shown
 * code only stores values and does no validation, so the setters accept null and any int.
 */
package com.oplus.log;

import com.oplus.log.writer.LogWriter;

public class LogConfig {

    /**
     * Supplies a tag on demand. None is set until setTagProvider is called, so getTagProvider
     * returns null by default.
     */
    public interface TagProvider {
        String getTag();
    }

    /**
     * Three-part text provider. The default instance returns empty strings for header, body and
     * footer, so getSource is non-null until setSource stores something else.
     */
    public interface StringSource {
        String getHeader();
        String getBody();
        String getFooter();
    }

    /**
     * String settings start empty rather than null, so callers can use them without a null check
     * unless a setter stores null.
     */
    private String tag = "";
    private String message = "";
    private String suffix = "";
    private String path = "";
    private String domain = "";
    /**
     * Level and threshold both default to 1, and capacity defaults to 7.
     */
    private int level = 0x01;
    private int threshold = 0x01;
    private int capacity = 0x07;
    /**
     * Null until setLogWriter is called.
     */
    private LogWriter logWriter;
    private StringSource source = new StringSource() {
        @Override public String getHeader() {
            return "";
        }
        @Override public String getBody() {
            return "";
        }
        @Override public String getFooter() {
            return "";
        }
    };
    private TagProvider tagProvider;

    public LogConfig() {

    }

    public void setTag(final String tag) {
        this.tag = tag;
    }

    public void setSuffix(final String suffix) {
        this.suffix = suffix;
    }

    public void setSource(final StringSource source) {
        this.source = source;
    }

    public void setLevel(final int level) {
        this.level = level;
    }

    public void setThreshold(final int threshold) {
        this.threshold = threshold;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    public void setDomain(final String domain) {
        this.domain = domain;
    }

    public void setCapacity(final int capacity) {
        this.capacity = capacity;
    }

    public void setLogWriter(final LogWriter logWriter) {
        this.logWriter = logWriter;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public void setTagProvider(final TagProvider tagProvider) {
        this.tagProvider = tagProvider;
    }

    public String getPath() {
        return path;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getDomain() {
        return domain;
    }

    public String getTag() {
        return tag;
    }

    public LogWriter getLogWriter() {
        return logWriter;
    }

    public String getMessage() {
        return message;
    }

    public StringSource getSource() {
        return source;
    }

    public int getCapacity() {
        return capacity;
    }

    public int getLevel() {
        return level;
    }

    public int getThreshold() {
        return threshold;
    }

    public TagProvider getTagProvider() {
        return this.tagProvider;
    }
}
