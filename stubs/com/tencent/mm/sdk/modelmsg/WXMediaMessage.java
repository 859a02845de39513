package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's share message: title, description, thumbnail and one media
 * object.
 */
public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    /**
     * The content of a message: an image or a web page.
     */
    public interface IMediaObject {
    }
}
