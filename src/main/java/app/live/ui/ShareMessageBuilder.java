/*
 * Holds the fields of a share and builds one kind of message from them, chosen by type. Type 10 is
 * turned into an image message built from imagePath; any other type becomes a ShareMessageV2 from
 * the other fields. Each builder returns null for the type the other one handles.
 */
package app.live.ui;

import com.bilibili.bilibililive.im.business.message.ImageMessage;
import com.bilibili.bilibililive.im.business.message.ShareMessageV2;

public class ShareMessageBuilder{
    public String url;
    public int type;
    public String avatar;
    public String cover;
    public String desc;
    public String title;
    public long roomId;
    public String imagePath;

    public ShareMessageBuilder(String title, String cover, String url, int type, String avatar, long roomId, String desc, String imagePath) {
        this.url = url;
        this.desc = desc;
        this.title = title;
        this.cover = cover;
        this.type = type;
        this.roomId = roomId;
        this.avatar = avatar;
        this.imagePath = imagePath;
    }

    public ShareMessageV2 toShareMessage() {
        // Type 10 yields null here and a value from toImageMessage; any other type works the other
        // way round.
        if (isPlaceholderType())
            return null;

        ShareMessageV2 shareMessage = MessageFactory.createShareMessageV2(title, cover, url, type, avatar, roomId, desc);
        // An invalid share content keeps the message but has its content text emptied.
        if (!shareMessage.getContent().isValid()) {
            shareMessage.getContent().content = "";
        }
        return shareMessage;
    }

    public ImageMessage toImageMessage(){
        if (isPlaceholderType()) {
            // Builds an ImageSendRequest from the local path and copies its url, width, height and
            // size into the image message.
            ImageSendRequest request = new ImageRequestBuilder(imagePath).build();
            return MessageFactory.createImageMessage(request.url, request.width, request.height, request.size);
        }
        return null;
    }

    /**
     * Only type 10 counts.
     */
    public boolean isPlaceholderType() {
        if (type == 10) {
            return true;
        }
        return false;
    }
}
