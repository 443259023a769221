/*
 * Lists tracked event kinds, each bound to the short string id that getEventId returns, and
 * isExsited checks whether a string matches any of those ids.
 */
package com.quavolin.android.client.component.bean;

public enum EventType {
    /**
     * Several constant names differ from their ids (GoBack is "back", TakePhoto is "photo",
     * SearchResult is "searchRes", TopAllocated is "top"), so match incoming ids through
     * getEventId, not valueOf.
     */
    Expose("expose"),
    Click("click"),
    Install("install"),
    Uninstall("uninstall"),
    Upgrade("upgrade"),
    Download("download"),
    Jump("jump"),
    Sync("sync"),
    Upload("upload"),
    SearchResult("searchRes"),
    Book("book"),
    Unbook("unbook"),
    Follow("follow"),
    Exception("exception"),
    Push("push"),
    Sort("sort"),
    SwitchDesktop("switchDesktop"),
    Remove("remove"),

    Open("open"),
    Unopen("unopen"),
    Close("close"),
    GoBack("back"),
    SwitchMode("switchMode"),
    Connect("connect"),
    Share("share"),
    SwitchMessage("switchMess"),
    SwitchApp("switchApp"),
    Set("set"),

    Intercept("intercept"),
    Reminder("reminder"),

    Receive("receive"),
    Mute("mute"),

    AnswerPhone("answer"),  //接听电话
    Hangup("hangup"),
    LoseConnect("loseConn"),
    Callback("callback"),

    Shortcut("shortcut"),

    TakePhoto("photo"),
    Record("record"),
    PhotoFilter("filter"),
    Unlock("unlock"),
    ShowNoticebar("showNoticebar"),
    ClearMemory("clearMemory"),

    Timeout("timeout"),

    Comment("comment"),
    Up("up"),
    Down("down"),
    Popup("popup"),
    TopAllocated("top"),

    Add("add"),
    CallOut("callout"),

    Copy("copy"),
    Move("move"),
    Send("send"),
    Delete("delete"),
    Compress("compress"),
    Decompress("decompress"),
    Rename("rename"),
    Create("create"),
    Switch("switch"),
    Subscrible("subscrible"),
    Unsubscrible("unsubscrible"),
    Accept("accept"),
    Refuse("refuse"),
    NotSure("notsure"),
    Play("play"),
    Update("update"),
    Refresh("refresh"),
	Glide("glide"),
	acStart("acStart"),
	acEnd("acEnd"),
	Invoke("invoke");


    /**
     * Set once by the constructor; every listed id is distinct, so an id maps to at most one
     * constant.
     */
    private String id;

    private EventType(String id) {
        this.id = id;
    }

    public String getEventId() {
        return id;
    }

    /**
     * Scans values() in declaration order and stops at the first match; the comparison is
     * case-sensitive, so "click" matches but "Click" does not, and a null id matches nothing
     * because String.equals(null) is false.
     */
    public static boolean isExsited(String id) {
        boolean eventExsited = false;
        EventType[] values = EventType.values();
        for (EventType event : values) {
            if (event.getEventId().equals(id)) {
                eventExsited = true;
                break;
            }
        }
        return eventExsited;
    }
}
