package com.mellario.appstore.data.log;

/**
 * One push statistics record: which push (id), how it was shown (type, position), what the user
 * got (content: 1 download, 2 web page, 3 app opened, 5 install) and how. Values of 0 are left
 * out of the log.
 */
public class PushLog {
    private int id;
    private int type;
    private int position;
    private int content;
    private int downloadway;
    private int installdway;
    /** Click way; no caller sets it yet, so it stays 0 and is not logged. */
    private int clickway;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getContent() {
        return content;
    }

    public void setContent(int content) {
        this.content = content;
    }

    public int getDownloadway() {
        return downloadway;
    }

    public void setDownloadway(int downloadway) {
        this.downloadway = downloadway;
    }

    public int getInstalldway() {
        return installdway;
    }

    public void setInstalldway(int installdway) {
        this.installdway = installdway;
    }

    public int getClickway() {
        return clickway;
    }

    /**
     * Queues the record in the action log under the given access path.
     */
    public void save(String path) {
        ActionLogger.buildPushJSONObject(path, this);
    }
}
