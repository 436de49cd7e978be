/*
 * Holder for a keyed entry: string attributes, a count and an enabled flag, written and read
 * through plain accessors with no checks.
 */
package com.zoho.zanalytics;

class UInfo {
    private String value, key, type, title, tag, description, source, note;
    private int count;
    private boolean enabled;

    String getValue() {
        return value;
    }

    String getType() {
        return type;
    }

    String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object obj) {
        UInfo ui = (UInfo) obj;
        return this.key.equals(ui.key);
    }

    String getTitle() {
        return title;
    }

    int getCount() {
        return count;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    void setValue(String value) {
        this.value = value;
    }

    void setType(String type) {
        this.type = type;
    }

    void setKey(String key) {
        this.key = key;
    }

    void setTitle(String title) {
        this.title = title;
    }

    void setCount(int count) {
        this.count = count;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
