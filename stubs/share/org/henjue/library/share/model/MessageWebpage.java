/*
 * Stand-in for the social share library: a web page to share. The share sheet takes no image, so
 * the image is not kept.
 */
package org.henjue.library.share.model;

public class MessageWebpage {
    private final String title;
    private final String content;
    private final String url;

    public MessageWebpage(String title, String content, String url, String image) {
        this.title = title;
        this.content = content;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
