package com.pelbezo.wz_coach.model;

/**
 * EventBus消息: opt is the event code, content the text, id the ids, areaid the area ids.
 */
public class Event {
    private int opt;
    private String content;
    private String id;
    private String areaid;

    public Event(int opt, String content, String id) {
        this.opt = opt;
        this.content = content;
        this.id = id;
    }

    public Event(int opt, String content, String id, String areaid) {
        this.opt = opt;
        this.content = content;
        this.id = id;
        this.areaid = areaid;
    }

    public int getOpt() {
        return opt;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getAreaid() {
        return areaid;
    }
}
